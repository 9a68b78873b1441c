/*
 * Extends the batch Schedule with a post id and a sequence number, exposed through chainable
 * Lombok getters and setters.
 */
package com.zaltelio.tms.batch.lotteDuty.domain;

import com.zaltelio.tms.batch.domain.Schedule;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@EqualsAndHashCode
@Getter
@Setter
@Accessors(chain = true)
public class SmsPrioritySendSchedule extends Schedule{

	public static final String POST_ID 		= "POST_ID";
	public static final String SEQ_NO 		= "SEQ_NO";
	
	private String postId;
	private String seqNo;
}
