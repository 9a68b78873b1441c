/*
 * Lists push parameters, each pairing a column name, equal to the constant's own name, with a
 * default value; every default is empty except PUSH_RICH_CONTENT, which defaults to N.
 */
package com.zaltelio.tms.sender.push.google.model;

import com.zaltelio.tms.sender.common.model.EnumModel;

public enum GcmHttpParam implements EnumModel{

	PUSH_NOTI_MSG("PUSH_NOTI_MSG",""),
	PUSH_NOTI_TITLE("PUSH_NOTI_TITLE",""),
	PUSH_NOTI_IMG("PUSH_NOTI_IMG",""),
	MSG_TYPE("MSG_TYPE",""),
	MSG_ID("MSG_ID",""),
	PUSH_RICH_CONTENT("PUSH_RICH_CONTENT", "N");
	
	private String column;

	private String defaultValue;

	GcmHttpParam(String column, String defaultValue){
		this.column = column;
		this.defaultValue = defaultValue;
	}
	
	public String getColumn(){
		return this.column;
	}
	
	/**
	 * Returns the fixed default set in the constructor.
	 */
	public String getValue(){
		return this.defaultValue;
	}
	
	public String getKey(){
		return this.name();
	}
	
}
