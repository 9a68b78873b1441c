/*
 * Holds one domain entry's limit time, engine type, server, registrant and dates; Lombok generates
 * accessors whose setters return this for chaining.
 */
package com.zaltelio.tms.model.system;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsDomainFltInfo {
	private String limitTime;
	private String domain;
	private String engType;
	private String serverId;
	private String registerId;
	private String id;
	private java.util.Date regDate;
	private java.util.Date uptDate;
	
	/**
	 * Replaces Lombok's toString and dumps every field by reflection, one per line.
	 */
	public String toString() {
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
		return tsb.toString();
	}
}
