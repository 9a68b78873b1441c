/*
 * Holds process-wide charset names for the system, file, web and database paths, and converts
 * strings between them by encoding with one charset and decoding the bytes with another.
 * initialize fills every name from a Properties object. It then derives the boolean flags that let
 * each to/from method return its input untouched when its two charsets match. All state is public
 * static and shared by every caller; initialize is synchronized, but the conversion methods read
 * the fields without locking. Each conversion maps null to an empty string and returns the input
 * unchanged if encoding or decoding throws.
 */
package com.zaltelio.tms.common.lang;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Locale {

	private final static Logger log = LoggerFactory.getLogger(Locale.class);
	
	/**
	 * Each field below copies CHAR_SET once, when the class loads; a later change to CHAR_SET does
	 * not reach them until initialize reassigns them.
	 */
	public static String CHAR_SET = "KSC5601";
	public static String FILE_IN_CHAR_SET = Locale.CHAR_SET;
	public static String FILE_OUT_CHAR_SET = Locale.CHAR_SET;
	public static String WEB_IN_CHAR_SET = Locale.CHAR_SET;
	public static String WEB_OUT_CHAR_SET = Locale.CHAR_SET;
	public static String WEB_DOWNLOAD_CHAR_SET = Locale.CHAR_SET;
	public static String DB_BASE_CHAR_SET = Locale.CHAR_SET;
	public static String DB_IN_CHAR_SET = Locale.CHAR_SET;
	public static String DB_OUT_CHAR_SET = Locale.CHAR_SET;
	
	public static String RESPONSE_CONTENT_TYPE = "text/html; charset=euc-kr";
	public static String RESPONSE_CHARSET = Locale.CHAR_SET;
	public static String REQUEST_CHARSET = Locale.CHAR_SET;
	
	// a flag is true when the two charsets are equal, i.e. no conversion is needed
	public static boolean FILE_IN_CONVERT_FLAG = false;
	/**
	 * Until initialize runs every flag stays false, so each conversion method performs the
	 * encode/decode round trip even though all charsets start with the same name.
	 */
	public static boolean FILE_OUT_CONVERT_FLAG = false;
	public static boolean WEB_IN_CONVERT_FLAG = false;
	public static boolean WEB_OUT_CONVERT_FLAG = false;
	public static boolean DB_IN_CONVERT_FLAG = false;
	public static boolean DB_OUT_CONVERT_FLAG = false;
	public static boolean UNICODE_CONVERT_FLAG = false;

	/**
	 * Any argument that is not a Properties throws. Missing keys fall back this way:
	 * system.charset to KSC5601, the file, web and DB names to the CHAR_SET just read, and the
	 * response/request values to their current values. For example, a file setting only
	 * system.charset=UTF-8 makes all eight derived names UTF-8 and every flag true except
	 * UNICODE_CONVERT_FLAG.
	 */
	public synchronized static void initialize(Object obj) throws Exception {
		if (obj instanceof Properties) {
			Properties prop = (Properties) obj;
			// Must be read first, because the lookups after it use it as their default.
			CHAR_SET = prop.getProperty("system.charset", "KSC5601");
			FILE_IN_CHAR_SET = prop.getProperty("file.in.charset", CHAR_SET);
			FILE_OUT_CHAR_SET = prop.getProperty("file.out.charset", CHAR_SET);
			WEB_IN_CHAR_SET = prop.getProperty("web.in.charset", CHAR_SET);
			WEB_OUT_CHAR_SET = prop.getProperty("web.out.charset", CHAR_SET);

			WEB_DOWNLOAD_CHAR_SET = prop.getProperty("web.download.charset", CHAR_SET);
			
			DB_BASE_CHAR_SET = prop.getProperty("db.base.charset", CHAR_SET);
			DB_IN_CHAR_SET = prop.getProperty("db.in.charset", CHAR_SET);
			DB_OUT_CHAR_SET = prop.getProperty("db.out.charset", CHAR_SET);

			RESPONSE_CONTENT_TYPE = prop.getProperty("response.content.type", RESPONSE_CONTENT_TYPE);

			RESPONSE_CHARSET = prop.getProperty("response.charset", RESPONSE_CHARSET);
			REQUEST_CHARSET = prop.getProperty("request.charset", REQUEST_CHARSET);
			
			// Prints to standard output, and only when the logger's debug level is on.
			if(log.isDebugEnabled()) {
				System.out.println("action content type :" + RESPONSE_CONTENT_TYPE);
			}
			
			// The flags are computed only here; the setters further down change names but leave
			// these flags as the last initialize set them.
			FILE_IN_CONVERT_FLAG = CHAR_SET.equalsIgnoreCase(FILE_IN_CHAR_SET);
			FILE_OUT_CONVERT_FLAG = CHAR_SET.equalsIgnoreCase(FILE_OUT_CHAR_SET);
			WEB_IN_CONVERT_FLAG = CHAR_SET.equalsIgnoreCase(WEB_IN_CHAR_SET);
			WEB_OUT_CONVERT_FLAG = CHAR_SET.equalsIgnoreCase(WEB_OUT_CHAR_SET);
			// The database pair compares against DB_BASE_CHAR_SET, not CHAR_SET.
			DB_IN_CONVERT_FLAG = DB_BASE_CHAR_SET.equalsIgnoreCase(DB_IN_CHAR_SET);
			DB_OUT_CONVERT_FLAG = DB_BASE_CHAR_SET.equalsIgnoreCase(DB_OUT_CHAR_SET);
			// Case-insensitive, so "8859_1" in any case makes toUnicode return its input as is.
			UNICODE_CONVERT_FLAG = CHAR_SET.equalsIgnoreCase("8859_1");
		} else {
			throw new Exception("wrongly used, argument should be 'Properties'");
		}
	}
	
	/**
	 * Web 으로 나갈때
	 */
	public static String toWeb (String src) {
		if (src == null) {
			return "";
		}
		if (WEB_OUT_CONVERT_FLAG) {
			return src;
		}
		try {
			// Encodes the text with the system charset and reads those bytes back as the web
			// output charset.
			return new String(src.getBytes(CHAR_SET), WEB_OUT_CHAR_SET);
		} catch (Exception e) {
			return src;
		}
	}
	
	/**
	 * Web 에서 들어올때
	 */
	public static String fromWeb (String src) {
		if (src == null) {
			return "";
		}
		if (WEB_IN_CONVERT_FLAG) {
			return src;
		}
		try {
			// The reverse direction: bytes taken in the web input charset are reread as the system
			// charset.
			return new String(src.getBytes(WEB_IN_CHAR_SET), CHAR_SET);
		} catch (Exception e) {
			return src;
		}
	}
	
	/**
	 * DB 에 write 할때, convert
	 */
	public static String toDb (String src) {
		// The echo is gated on the DB output flag, while the conversion below is gated on the DB
		// input flag.
		if (log.isDebugEnabled() && !DB_OUT_CONVERT_FLAG) {
			System.out.println("db to convert src:" + src);
		}
		if (src == null) {
			return "";
		}
		if (DB_IN_CONVERT_FLAG) {
			return src;
		}
		try {
			// This branch computes the same conversion as the return below only so it can print
			// the result.
			if (log.isDebugEnabled()) {
				String returnValue = new String(src.getBytes(DB_IN_CHAR_SET), DB_BASE_CHAR_SET);
				System.out.println("db to convert result:" + returnValue);
				return returnValue;
			}
			return new String(src.getBytes(DB_IN_CHAR_SET), DB_BASE_CHAR_SET);
		} catch (Exception e) {
			return src;
		}
	}
	/**
	 * DB 에서 read 할때, convert
	 */
	public static String fromDb (String src) {
		if (log.isDebugEnabled() && !DB_IN_CONVERT_FLAG) {
			System.out.println("db from convert src:" + src);
		}
		if (src == null) {
			return "";
		}
		if (DB_OUT_CONVERT_FLAG) {
			return src;
		}
		try {
			if (log.isDebugEnabled()) {
				String returnValue = new String(src.getBytes(DB_BASE_CHAR_SET), DB_OUT_CHAR_SET);
				System.out.println("db from convert result:" + returnValue);
				return returnValue;
			}
			return new String(src.getBytes(DB_BASE_CHAR_SET), DB_OUT_CHAR_SET);
		} catch (Exception e) {
			return src;
		}
	}

	/**
	 * File 로 나갈때
	 */
	public static String toFile (String src) {
		if (src == null) {
			return "";
		}
		if (FILE_OUT_CONVERT_FLAG) {
			return src;
		}
		try {
			return new String(src.getBytes(CHAR_SET), FILE_OUT_CHAR_SET);
		} catch (Exception e) {
			return src;
		}
	}
	
	/**
	 * File 에서 들어올때
	 */
	public static String fromFile (String src) {
		if (src == null) {
			return "";
		}
		if (FILE_IN_CONVERT_FLAG) {
			return src;
		}
		try {
			return new String(src.getBytes(FILE_IN_CHAR_SET), CHAR_SET);
		} catch (Exception e) {
			return src;
		}
	}

	/**
	 * Unicode 로 나갈때
	 */
	public static String toUnicode (String src) {
		if (src == null) {
			return "";
		}
		if (UNICODE_CONVERT_FLAG) {
			return src;
		}
		try {
			// ISO-8859-1 turns each byte into one char in the range 0–255, so a character that
			// CHAR_SET encodes as two bytes comes out as two chars.
			return new String(src.getBytes(CHAR_SET), "8859_1");
		} catch (Exception e) {
			return src;
		}
	}

	/**
	 * Lists only the system, file and web/DB in/out names; the download, base and response values
	 * are left out.
	 */
	public static String debugString() {
		StringBuffer sb = new StringBuffer();
		sb.append(" CHAR_SET = ").append(CHAR_SET);
		sb.append(" , FILE_IN_CHAR_SET = ").append(FILE_IN_CHAR_SET);
		sb.append(" , FILE_OUT_CHAR_SET = ").append(FILE_OUT_CHAR_SET);
		sb.append(" , WEB_IN_CHAR_SET = ").append(WEB_IN_CHAR_SET);
		sb.append(" , WEB_OUT_CHAR_SET = ").append(WEB_OUT_CHAR_SET);
		sb.append(" , DB_IN_CHAR_SET = ").append(DB_IN_CHAR_SET);
		sb.append(" , DB_OUT_CHAR_SET = ").append(DB_OUT_CHAR_SET);
		return sb.toString();
	}

    public static String getCHAR_SET() {
        return CHAR_SET;
    }

    public static String getDB_IN_CHAR_SET() {
        return DB_IN_CHAR_SET;
    }

    public static String getDB_OUT_CHAR_SET() {
        return DB_OUT_CHAR_SET;
    }

    public static String getFILE_IN_CHAR_SET() {
        return FILE_IN_CHAR_SET;
    }

    public static String getFILE_OUT_CHAR_SET() {
        return FILE_OUT_CHAR_SET;
    }
    
    public static String getWEB_IN_CHAR_SET() {
        return WEB_IN_CHAR_SET;
    }
    
    public static String getWEB_OUT_CHAR_SET() {
        return WEB_OUT_CHAR_SET;
    }

    /**
     * Each setter changes one name and recomputes no convert flag.
     */
    public static void setCHAR_SET(String charSet) {
        CHAR_SET = charSet;
    }

    public static void setDB_IN_CHAR_SET(String charSet) {
        DB_IN_CHAR_SET = charSet;
    }

    public static void setDB_OUT_CHAR_SET(String charSet) {
        DB_OUT_CHAR_SET = charSet;
    }

    public static void setFILE_IN_CHAR_SET(String charSet) {
        FILE_IN_CHAR_SET = charSet;
    }

    public static void setFILE_OUT_CHAR_SET(String charSet) {
        FILE_OUT_CHAR_SET = charSet;
    }

    public static void setWEB_IN_CHAR_SET(String charSet) {
        WEB_IN_CHAR_SET = charSet;
    }
    
    public static void setWEB_OUT_CHAR_SET(String charSet) {
        WEB_OUT_CHAR_SET = charSet;
    }
}
