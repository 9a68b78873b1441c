package com.zaltelio.tms.dataschd.module.batch;

import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;

/**
 * What a batch targeting job is built from.
 */
public interface BatchTargetInfomation {

    String jobName();

    int chunkUnit();

    long groupDivisionUnit();

    long targetCount();

    boolean isFromDB();

    /**
     * The reader and writer are raw types, leaving the item type to each implementation.
     */
    ItemReader reader();

    ItemWriter writer();
}
