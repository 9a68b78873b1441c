/*
 * Lombok data holder for one dated message entry and its list of TmsSchdInfo records, with chained
 * setters and a multi-line reflective toString.
 */
package com.zaltelio.tms.model;

import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain=true)
public class TmsCalendar {
	private String date;
	private String msgNo;
	private String msgName;
	private String channelType;
	private String campId;
	private String msgCount;
	private List<TmsSchdInfo> campInfoList;
	
	@Override
	public String toString() {
		// Lombok keeps this hand-written toString instead of generating one, and each field prints
		// on its own line.
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
		return tsb.toString();
	}

}
