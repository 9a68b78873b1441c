package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

/**
 * 발송부하 객체
 */
@Data
public class TmsFatigueInfo {

	/* 발송부하 시간단위 */
	private int HOUR_LIMIT;

	/* 발송부하 일단위 */
	private int DAY_LIMIT;

	/* 발송부하 주단위 */
	private int WEEK_LIMIT;

	/* 발송부하 월단위 */
	private int MON_LIMIT;
}
