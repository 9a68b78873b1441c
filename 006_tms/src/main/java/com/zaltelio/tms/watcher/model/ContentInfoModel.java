/*
 * Carries the subject, content path and URL, language, push fields, template code and switch flag
 * of one content item as nullable strings. Each setter returns the same instance so calls can
 * chain, and Lombok builds toString, equals and hashCode from all ten fields.
 */
package com.zaltelio.tms.watcher.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class ContentInfoModel {
	/**
	 * Fields are package-private, so code in this package can read or set them without the
	 * accessors.
	 */
	String	SUBJECT;
	String	CONTENT_PATH;
	String	CONTENT_URL;
	String  NLS_LANG;
	String	PUSH_MSG;
	String	PUSH_IMG;
	String  PUSH_VALUE;
	String  PUSH_TYPE;
	String  TEMPLATE_CODE;
	String  SWITCH_FLAG;
	
	public String getSUBJECT() {
		return SUBJECT;
	}
	public String getCONTENT_PATH() {
		return CONTENT_PATH;
	}
	public String getCONTENT_URL() {
		return CONTENT_URL;
	}
	public String getNLS_LANG() {
		return NLS_LANG;
	}
	public String getPUSH_MSG() {
		return PUSH_MSG;
	}
	public String getPUSH_IMG() {
		return PUSH_IMG;
	}
	public String getPUSH_VALUE() {
		return PUSH_VALUE;
	}
	public String getPUSH_TYPE() {
		return PUSH_TYPE;
	}
	public String getTEMPLATE_CODE() {
		return TEMPLATE_CODE;
	}
	public String getSWITCH_FLAG() {
		return SWITCH_FLAG;
	}
	/**
	 * Returning this allows chaining, as in new ContentInfoModel().setSUBJECT(s).setNLS_LANG(l),
	 * where both calls change the one object.
	 */
	public ContentInfoModel setSUBJECT(String SUBJECT) {
		this.SUBJECT = SUBJECT;
		return this;
	}
	public ContentInfoModel setCONTENT_PATH(String CONTENT_PATH) {
		this.CONTENT_PATH = CONTENT_PATH;
		return this;
	}
	public ContentInfoModel setCONTENT_URL(String CONTENT_URL) {
		this.CONTENT_URL = CONTENT_URL;
		return this;
	}
	public ContentInfoModel setNLS_LANG(String NLS_LANG) {
		this.NLS_LANG = NLS_LANG;
		return this;
	}
	public ContentInfoModel setPUSH_MSG(String PUSH_MSG) {
		this.PUSH_MSG = PUSH_MSG;
		return this;
	}
	public ContentInfoModel setPUSH_IMG(String PUSH_IMG) {
		this.PUSH_IMG = PUSH_IMG;
		return this;
	}
	
	public ContentInfoModel setPUSH_VALUE(String PUSH_VALUE) {
		this.PUSH_VALUE = PUSH_VALUE;
		return this;
	}
	public ContentInfoModel setPUSH_TYPE(String PUSH_TYPE) {
		this.PUSH_TYPE = PUSH_TYPE;
		return this;
	}
	public ContentInfoModel setTEMPLATE_CODE(String TEMPLATE_CODE) {
		this.TEMPLATE_CODE = TEMPLATE_CODE;
		return this;
	}
	/**
	 * The flag's value is not checked; any string, or null, is stored as given.
	 */
	public ContentInfoModel setSWITCH_FLAG(String SWITCH_FLAG) {
		this.SWITCH_FLAG = SWITCH_FLAG;
		return this;
	}	
}
