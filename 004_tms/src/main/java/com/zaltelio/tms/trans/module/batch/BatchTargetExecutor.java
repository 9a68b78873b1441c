package com.zaltelio.tms.trans.module.batch;

/**
 * 배치 대상 실행기의 공통 상위 클래스
 *
 * @param <T> 실행기가 받는 대상 정보
 */
public abstract class BatchTargetExecutor<T> {
}
