/*
 * Picks the fatigue list table for a channel code: push, email and Kakao each have their own
 * table, SMS and LMS share one, and any other code gives null. The two-argument overload adds an
 * underscore and a period suffix to that name.
 */
package com.zaltelio.tms.common.util;

import com.zaltelio.tms.constrants.ChannelType;

public class FatigueListTableNameUtil {
	
	public static final String PUSH_LIST = "TMS_FATIGUE_PUSH_LIST";
	public static final String SMS_LIST = "TMS_FATIGUE_SMS_LIST";
	public static final String EMAIL_LIST = "TMS_FATIGUE_EMAIL_LIST";
	public static final String KAKAO_LIST = "TMS_FATIGUE_KAKAO_LIST";
	
	public static String getFatigueListTableName(String channelType) {
		ChannelType.findName(channelType);
		
		// Codes are matched with String equals against each ChannelType code, so only an exact,
		// case-sensitive match selects a table.
		if (ChannelType.PUSH.getCode().equals(channelType)) {
			return FatigueListTableNameUtil.PUSH_LIST;
		} else if (ChannelType.SMS.getCode().equals(channelType) 
				|| ChannelType.LMS.getCode().equals(channelType)) {
			return FatigueListTableNameUtil.SMS_LIST;
		} else if (ChannelType.EMAIL.getCode().equals(channelType)) {
			return FatigueListTableNameUtil.EMAIL_LIST;
		} else if (ChannelType.KAKAO.getCode().equals(channelType)) {
			return FatigueListTableNameUtil.KAKAO_LIST;
		} else {
			return null;
		}
	}

	/**
	 * The channel's fatigue list table of a period (DAY / MONTH), e.g. TMS_FATIGUE_PUSH_LIST_DAY;
	 * null for an unmatched channel code.
	 */
	public static String getFatigueListTableName(String channelType, String period) {
		String tableName = getFatigueListTableName(channelType);
		// The period is appended as given, with no check against any list of periods.
		return tableName == null ? null : tableName + "_" + period;
	}
}
