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
			// The limit is compared against the real UTF-8 byte count.
			int totalLength = bytes.length;
			
			if (totalLength > limitByte) {
				String splitString;
				int cut = limitByte;
				while (cut > 0 && (bytes[cut] & 0xC0) == 0x80) {
					cut--;
				}
				try {
					// Cuts the UTF-8 bytes at the last character boundary within limitByte.
					splitString = new String(bytes, 0, cut, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					splitString = new String(bytes, 0, cut);
				}
				
				return splitString;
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
			} else if (Character.getType(txtChar[j]) == Character.OTHER_LETTER) {
				ko++;
				ko++;
			} else {
				etc++;
				etc++;
			}
		}

		return en + ko + etc;
	}	
}
