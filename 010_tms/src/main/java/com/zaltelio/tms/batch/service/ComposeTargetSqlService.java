package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.common.model.target.TargetInfo;

import org.springframework.batch.item.ExecutionContext;

/**
 * Builds the condition-targeting SQL of a message, puts it into the job's execution context and
 * answers the number of targets it selects.
 */
public interface ComposeTargetSqlService {

	/**
	 * The composed SQL lands in executionContext, so later steps of the job can read it.
	 */
	public int getCondTargetCount(String msgId, String chnnelType, TargetInfo targetInfo, ExecutionContext executionContext);
}
