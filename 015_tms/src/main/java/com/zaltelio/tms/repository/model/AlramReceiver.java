package com.zaltelio.tms.repository.model;

import lombok.Data;

/**
 * Receiver of a monitor alarm.
 */
@Data
public class AlramReceiver {

	private String name;
	private String channel;
	private String address;
}
