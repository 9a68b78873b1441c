/*
 * Plain value holder for a scheduled send's type, site, app group, message, post and channel type.
 * Lombok generates chained setters that return this, plus equality and hash code over all six
 * instance fields, so two schedules with the same values compare equal. The upper-case constants
 * are not referenced here.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.constrants.ChannelType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
public class Schedule {
	public static final String SEND_TYPE = "SEND_TYPE";
	public static final String POST_ID = "POST_ID";
	public static final String MSG_ID = "MSG_ID";
	public static final String CHN_TYPE = "CHN_TYPE";
	public static final String APP_GRP_ID = "APP_GRP_ID";
	public static final String SITE_ID = "SITE_ID";

	private String sendType;
	protected int siteId;
	protected int appGrpId;
	private String msgId;
	private String postId;
	private ChannelType channelType;
}
