/*
 * Character set constants: UTF-8 for general use and for file input and output, a separate charset
 * for mail bodies, and DEFAULT_HEADER, whose X-Mailer and MIME-Version entries are filled in once
 * when the class loads.
 */
package com.zaltelio.tms.mapper.util;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class eMsLocale {
	private static final Logger log = LoggerFactory.getLogger(eMsLocale.class);
	public static final String 	CHAR_SET							="UTF-8";
	public static final String 	FILE_SYSTEM_IN_CHAR_SET				="UTF-8";
	public static final String 	FILE_SYSTEM_OUT_CHAR_SET			="UTF-8";
	
	public static final String MAIL_BASE_CHAR_SET = "euc-kr";
	
	public static final Properties DEFAULT_HEADER = new Properties();
	
	static{
		DEFAULT_HEADER.setProperty("X-Mailer",		"TMS_SMTP Ver5.0");
		DEFAULT_HEADER.setProperty("MIME-Version",	"1.0");
	}


}
