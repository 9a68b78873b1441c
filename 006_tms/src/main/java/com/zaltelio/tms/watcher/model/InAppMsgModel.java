/*
 * Holds the title, message, value, image and type of a push, plus an in-app message text, as six
 * strings. Setters return this so one expression can fill several fields, and Lombok derives
 * equality and toString from all six.
 */
package com.zaltelio.tms.watcher.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class InAppMsgModel{
	String PUSH_TITLE;
	String PUSH_MSG;
	String PUSH_VALUE;
	String PUSH_IMG;
	String PUSH_TYPE;
	String INAPP_MSG;
	
	public String getPUSH_TITLE() {
		return PUSH_TITLE;
	}
	public String getPUSH_MSG() {
		return PUSH_MSG;
	}
	public String getPUSH_VALUE() {
		return PUSH_VALUE;
	}
	public String getPUSH_IMG() {
		return PUSH_IMG;
	}
	public String getPUSH_TYPE() {
		return PUSH_TYPE;
	}
	public String getINAPP_MSG() {
		return INAPP_MSG;
	}
	
	/**
	 * No setter copies or checks its argument; a null is stored as given, and the generated equals
	 * treats it as null.
	 */
	public InAppMsgModel setPUSH_TITLE(String PUSH_TITLE) {
		this.PUSH_TITLE = PUSH_TITLE;
		return this;
	}
	public InAppMsgModel setPUSH_MSG(String PUSH_MSG) {
		this.PUSH_MSG = PUSH_MSG;
		return this;
	}
	public InAppMsgModel setPUSH_VALUE(String PUSH_VALUE) {
		this.PUSH_VALUE = PUSH_VALUE;
		return this;
	}
	public InAppMsgModel setPUSH_IMG(String PUSH_IMG) {
		this.PUSH_IMG = PUSH_IMG;
		return this;
	}
	public InAppMsgModel setPUSH_TYPE(String PUSH_TYPE) {
		this.PUSH_TYPE = PUSH_TYPE;
		return this;
	}
	public InAppMsgModel setINAPP_MSG(String INAPP_MSG) {
		this.INAPP_MSG = INAPP_MSG;
		return this;
	}
}
