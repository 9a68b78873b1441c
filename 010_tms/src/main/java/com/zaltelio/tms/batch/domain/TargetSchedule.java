/*
 * Schedule subtype that adds a message id, a target type and a deduplication flag, with the key
 * names those three values are passed under.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode(callSuper = false)
@Data
@Accessors(chain = true)
@ToString
public class TargetSchedule extends Schedule {

	public static final String MSG_ID = "MSG_ID";
	public static final String TARGET_TYPE = "TARGET_TYPE";
	public static final String DEDUPLICATION_YN = "DEDUPLICATION_YN";

	private String targetType;
	private String msgId;
	private String deduplicationYn;
}
