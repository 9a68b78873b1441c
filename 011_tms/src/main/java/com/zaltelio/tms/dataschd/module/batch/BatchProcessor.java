package com.zaltelio.tms.dataschd.module.batch;

import org.springframework.batch.item.ItemProcessor;

/**
 * Processor of a batch targeting job: turns one read row into one target.
 */
public abstract class BatchProcessor<I, O> implements ItemProcessor<I, O> {
}
