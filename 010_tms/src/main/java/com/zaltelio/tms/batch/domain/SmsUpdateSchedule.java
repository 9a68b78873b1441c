/*
 * Schedule subtype that adds a lower and an upper record id, with the key names those ids are
 * passed under.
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
public class SmsUpdateSchedule extends Schedule {

	public static final String MIN_ID = "MIN_ID";
	public static final String MAX_ID = "MAX_ID";

	private long minId;
	private long maxId;
}
