package com.zaltelio.tms.dataschd.module.batch;

import lombok.Data;

/**
 * Read side of a batch targeting job: the job name, the counted targets and the chunk size.
 * Its subclasses tell a DB target from a file target.
 */
@Data
public abstract class BatchTargetInfo {

    protected String JOB_NAME;
    protected long TARGET_COUNT;
    protected int CHUNK_UNIT;

    /**
     * Each subclass answers with a constant: true for a DB target, false for a file target.
     */
    public abstract boolean isDB_TARGET();
}
