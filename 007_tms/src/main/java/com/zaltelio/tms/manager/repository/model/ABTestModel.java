/*
 * Lombok data holder for one A/B test entry: ids, comparison type, interval, counts and a computed
 * rate.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.Data;

@Data
public class ABTestModel {
	String abType;
	long sendId;
	long contentId;
	long pSendId;
	long sendAddId;
	String compareType;

	int interValMinute;

	int successCnt;
	int openCnt;
	int clickCnt;
	/**
	 * Starts at 0 until a rate is assigned.
	 */
	double calRate = 0;

}
