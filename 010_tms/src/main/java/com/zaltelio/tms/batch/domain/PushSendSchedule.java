/*
 * Extends Schedule with a post id, app group key and message id. Its postId and msgId fields and
 * Lombok accessors override Schedule's, so values set through this class are read back from these
 * fields.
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
 * PUSH 발송 스케줄 객체
 * </pre>
 *
 */
@Setter
@Getter
@Accessors(chain = true)
@RequiredArgsConstructor
@ToString
@EqualsAndHashCode
public class PushSendSchedule extends Schedule {
	public static final String POST_ID = "POST_ID";
	public static final String MSG_ID = "MSG_ID";
	public static final String APP_GRP_KEY = "APP_GRP_KEY";

	private String postId;
	private String appGrpKey;
	private String msgId;
}
