/*
 * Adds a sender email and content type to PInfoVo, with Lombok accessors.
 */
package com.zaltelio.tms.send.repository.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString(callSuper = true)
public class KaPInfoVo extends PInfoVo {
	private String fromEmail;
	private String contentType;
}
