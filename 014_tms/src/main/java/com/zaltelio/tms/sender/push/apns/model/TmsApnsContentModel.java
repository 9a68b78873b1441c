package com.zaltelio.tms.sender.push.apns.model;

import lombok.Data;

/**
 * Content of one APNs message: text, link, title and content type.
 */
@Data
public class TmsApnsContentModel {

	private String content;
	private String linkUrl;
	private String subject;
	private String contentType;
}
