/*
 * Read settings for a file target: file name, header mapping, delimiter, header flag, index and an
 * encrypt flag, all handed to the file item reader.
 */
package com.zaltelio.tms.trans.module.batch;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * <pre>
 * 파일 대상 읽기 정보 (TMS_TARGET_LINK_QUERY_INFO 의 파일 항목)
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class BatchFileTargetInfo extends BatchTargetInfo {

    private String TARGET_FILE_NAME;
    private String MAPPING_HEADER;
    private String TARGET_FILE_DELIM;
    private String TARGET_FILE_HEAD_FLAG;
    private String TARGET_FILE_IDX;
    private boolean ENCRYPT;

    /**
     * Fixed false, the value the base contract gives a file target.
     */
    @Override
    public boolean isDB_TARGET() {
        return false;
    }
}
