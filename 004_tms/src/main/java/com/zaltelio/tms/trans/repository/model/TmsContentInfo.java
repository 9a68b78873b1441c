/*
 * Plain mutable holder of nineteen string values with no logic of its own, read and written only
 * through the accessors Lombok generates.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

/**
 * Lombok builds accessor names from the upper-case field names as written, so SUBJECT gets
 * getSUBJECT and setSUBJECT.
 */
@Data
public class TmsContentInfo {

	private String TEMPLATE_WIDTH;
	private String SUBJECT;
	private String CONTENT_PATH;
	private String CONTENT_TYPE;
	private String CONTENT_ROOT;
	private String CONTENT_URL;
	private String NLS_LANG;
	private String FROM_EMAIL;
	private String FROM_NUMBER;
	private String RETURN_PATH;
	private String FROM_NAME;
	private String SWITCH_FLAG;
	private String PUSH_IMG;
	private String PUSH_VALUE;
	private String PUSH_TYPE;
	private String PUSH_MSG;
	private String TEMPLATE_CODE;
	private String SENDER_KEY;
	private String CONTENT_REUSE;
	
}
