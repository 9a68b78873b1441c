package com.zaltelio.tms.batch.domain;

import lombok.Data;

/**
 * In-app message of a push queue row.
 */
@Data
public class InAppMessage {

	private String inAppContent;
}
