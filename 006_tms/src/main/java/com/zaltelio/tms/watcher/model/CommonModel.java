/*
 * Pairs a key with a detail string; the Lombok builder passes both to this constructor.
 */
package com.zaltelio.tms.watcher.model;

import lombok.Builder;

@Builder
public class CommonModel {

	CommonModel(String key, String detail) {
		this.key = key;
		this.detail = detail;
	}

	String key;
	String detail;
}
