package com.zaltelio.tms.dataschd.module.batch;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * File target: the file and how its lines are split and mapped.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BatchFileTargetInfo extends BatchTargetInfo {

    private String TARGET_FILE_NAME;
    private String MAPPING_HEADER;
    private String TARGET_FILE_DELIM;
    private String TARGET_FILE_HEAD_FLAG;
    private String TARGET_FILE_IDX;
    private boolean ENCRYPT;

    /**
     * Always false, so a check on isDB_TARGET treats every instance of this class as a file
     * target.
     */
    @Override
    public boolean isDB_TARGET() {
        return false;
    }
}
