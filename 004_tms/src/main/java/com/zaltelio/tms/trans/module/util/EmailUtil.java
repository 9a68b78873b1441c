package com.zaltelio.tms.trans.module.util;

/**
 * 이메일 주소 도구
 */
public class EmailUtil {

	/**
	 * '@' 뒤의 도메인. null 이거나 '@' 가 없으면 "".
	 */
	public static String getDomain(final String email) {
		if (email == null) { return ""; }
		int index = email.indexOf('@');
		if (index < 0) { return ""; }
		// Splits at the first '@', so "a@b@c" gives "b@c". An address ending in '@' gives "".
		return email.substring(index + 1);
	}
}
