/*
 * Adds an MQ send time to the MapperSendInfo send result; the Lombok equals and hashCode compare
 * only this field and ignore every inherited one.
 */
package com.zaltelio.tms.send.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper=false)
@ToString(callSuper = true)
public class MapperPushSendInfo extends MapperSendInfo {
	private static final long serialVersionUID = 1L;

	private String mq_send_time;
}
