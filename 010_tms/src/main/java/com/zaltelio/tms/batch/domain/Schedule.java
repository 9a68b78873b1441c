/*
 * Base schedule record holding send type, site id, app group id, message id, post id and channel
 * type. Setters return this for chaining. @RequiredArgsConstructor yields a no-argument
 * constructor because no field is final. siteId and appGrpId are protected for subclass access.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.constrants.ChannelType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Setter
@Getter
@Accessors(chain = true)
@RequiredArgsConstructor
@EqualsAndHashCode
@ToString
public class Schedule {
	public static final String SEND_TYPE = "SEND_TYPE";
	public static final String POST_ID = "POST_ID";
	public static final String MSG_ID = "MSG_ID";
	public static final String CHN_TYPE = "CHN_TYPE";
	public static final String APP_GRP_ID = "APP_GRP_ID";
	public static final String SITE_ID = "SITE_ID";
	
	@Getter
	private String sendType;
	@Getter
	protected int siteId;
	@Getter
	protected int appGrpId;

	private String msgId;
	private String postId;
	private ChannelType channelType;
	
}
