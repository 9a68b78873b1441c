/*
 * Plain channel record of id, type, sub-type and company; Lombok generates accessors, equals,
 * hashCode and toString.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 채널정보
 *
 */
@Data
@EqualsAndHashCode
@ToString
public class TmsChannelInfo {
	private long CHANNEL_ID;
	private String CHANNEL_TYPE;
	private String CHANNEL_TYPE_SUB;
	private String COMPANY;
}
