package com.zaltelio.tms.dataschd.module.batch;

/**
 * Runs a batch targeting job for a target description of type T.
 */
public abstract class BatchTargetExecutor<T> {
}
