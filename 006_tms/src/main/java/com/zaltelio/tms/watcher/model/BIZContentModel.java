/*
 * Holds five strings for one piece of content (template code, body, attachment JSON, subject and a
 * resend message) behind plain getters and void setters. Lombok builds toString, equals and
 * hashCode from all five fields.
 */
package com.zaltelio.tms.watcher.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality compares every field, so two separate instances holding the same strings are equal and
 * hash alike.
 */
@ToString
@EqualsAndHashCode
public class BIZContentModel {
	String template_code;
	String	content;
	String	attachment_json;
	String subject;
	String	resend_mt_message;
	
	public String getTemplate_code() {
		return template_code;
	}
	public String getContent() {
		return content;
	}
	public String getAttachment_json() {
		return attachment_json;
	}
	public String getSubject() {
		return subject;
	}
	public String getResend_mt_message() {
		return resend_mt_message;
	}
	public void setTemplate_code(String template_code) {
		this.template_code = template_code;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setAttachment_json(String attachment_json) {
		this.attachment_json = attachment_json;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setResend_mt_message(String resend_mt_message) {
		this.resend_mt_message = resend_mt_message;
	}
	
}
