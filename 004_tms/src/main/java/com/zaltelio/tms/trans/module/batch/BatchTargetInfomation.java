/*
 * Contract for a batch target: its naming, chunk and group units, count, DB-or-file origin, reader
 * and writer.
 */
package com.zaltelio.tms.trans.module.batch;

import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;

/**
 * 배치 대상 정보가 알려주는 항목
 */
public interface BatchTargetInfomation {

    String jobName();

    int chunkUnit();

    long groupDivisionUnit();

    long targetCount();

    boolean isFromDB();

    ItemReader reader();

    ItemWriter writer();
}
