package com.zaltelio.tms.trans.module.batch;

import lombok.Data;

/**
 * <pre>
 * 배치 대상 읽기 정보의 공통 부분
 * 작업 이름, 대상 건수, 청크 단위를 가지며 DB 대상인지 파일 대상인지를 알려준다.
 * </pre>
 */
@Data
public abstract class BatchTargetInfo {

    protected String JOB_NAME;
    /**
     * Held as a long, so counts above Integer.MAX_VALUE still fit.
     */
    protected long TARGET_COUNT;
    protected int CHUNK_UNIT;

    /**
     * DB 대상이면 true, 파일 대상이면 false
     */
    public abstract boolean isDB_TARGET();
}
