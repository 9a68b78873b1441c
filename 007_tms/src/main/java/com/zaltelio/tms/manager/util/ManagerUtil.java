package com.zaltelio.tms.manager.util;

import java.io.UnsupportedEncodingException;

import org.springframework.util.StringUtils;

public class ManagerUtil {
	public static Long parseLong(String value) {
		return (StringUtils.isEmpty(value) ? -1L : Long.parseLong(value));
	};

	/**
	 * Empty or null gives 0, unlike parseLong which gives -1; non-numeric text still throws
	 * NumberFormatException.
	 */
	public static int parseInt(String value) {
		return (StringUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
	}
	
	public static String isSplitListByte(String str, int limitByte) {
		byte[] bytes = null;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = str.getBytes();
		}
		
		if (bytes != null) {
			// The limit is compared against this estimated width, not the real UTF-8 byte count.
			int totalLength = checkByteEnKrEtc(str);
			
			if (totalLength > limitByte) {
				String spliteString;
				try {
					// Cuts the UTF-8 bytes at limitByte, which can split a multi-byte character,
					// and throws if limitByte exceeds the byte length.
					spliteString = new String(bytes, 0, limitByte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					spliteString = new String(bytes, 0, limitByte);
				}
				
				return spliteString;
			} else {
				return str;
			} 
		}
		
		return str;
	}

	// ASCII characters count as one byte, all other characters as two
	public static int checkByteEnKrEtc(String target) {
		int en = 0;
		int ko = 0;
		int etc = 0;

		char[] txtChar = target.toCharArray();

		for (int j = 0; j < txtChar.length; j++) {
			// Char 0 is not counted as ASCII, so it falls through and counts as two.
			if (txtChar[j] > 0 && txtChar[j] <= 127) {
				en++;
			} else if (Character.getType(txtChar[j]) == 5) {
				ko++;
				ko++;
			} else {
				etc++;
				etc++;
			}
		}

		int totalLength = en + ko + etc;

		return totalLength;
	}	
}
