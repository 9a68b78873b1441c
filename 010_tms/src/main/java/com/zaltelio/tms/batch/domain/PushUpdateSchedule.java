/*
 * Extends Schedule with a minId and maxId pair of longs, both 0 until set through the chained
 * setters. The constants name their upper-case keys.
 */
package com.zaltelio.tms.batch.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <pre> 
 * 푸시 업데이트 스케줄 결과
 * </pre>
 *
 */
@Setter
@Getter
@Accessors(chain = true)
@RequiredArgsConstructor
@ToString
@EqualsAndHashCode
public class PushUpdateSchedule extends Schedule {
	public static final String MIN_ID = "MIN_ID";
	public static final String MAX_ID = "MAX_ID";

	private long minId;
	private long maxId;

}
