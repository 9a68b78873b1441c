package com.zaltelio.tms.trans.module.batch;

import org.springframework.batch.item.ItemProcessor;

/**
 * 배치 대상 처리기의 공통 상위 클래스
 *
 * @param <I> 읽은 항목
 * @param <O> 쓰기 항목
 */
public abstract class BatchProcessor<I, O> implements ItemProcessor<I, O> {
}
