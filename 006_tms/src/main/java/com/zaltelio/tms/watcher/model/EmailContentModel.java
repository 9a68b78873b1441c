/*
 * Stores a content body with its full URL and full path as three strings with void setters;
 * Lombok-generated toString, equals and hashCode cover all three fields.
 */
package com.zaltelio.tms.watcher.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class EmailContentModel {
	String full_content_url;
	String full_cotent_path;
	String content;
	public String getFull_content_url() {
		return full_content_url;
	}
	public String getFull_cotent_path() {
		return full_cotent_path;
	}
	public String getContent() {
		return content;
	}
	public void setFull_content_url(String full_content_url) {
		this.full_content_url = full_content_url;
	}
	public void setFull_cotent_path(String full_cotent_path) {
		this.full_cotent_path = full_cotent_path;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
