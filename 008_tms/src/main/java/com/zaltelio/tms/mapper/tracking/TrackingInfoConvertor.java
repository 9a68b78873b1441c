/*
 * Static helpers that Base64-encode "NAME=value" strings for tracking parameters, for example
 * enc_CID("12") encodes "CID=12". Each enc_ method differs only in the fixed prefix it adds.
 * decode reverses the encoding but returns its input unchanged when decoding fails.
 */
package com.zaltelio.tms.mapper.tracking;

import com.zaltelio.tms.mapper.util.BASE64;
import com.zaltelio.tms.mapper.util.Log;

public class TrackingInfoConvertor implements Log
{
    /**
     * Prefixes built as the name plus "=", so every encoded value contains "=", which decode
     * relies on.
     */
    private static final String ATTENDTION_TR_MAIL_ID = "SCHD_ID".concat("=");
    private static final String ATTENDTION_TR_MEMBER_ID = "M_ID".concat("=");
    private static final String ATTENDTION_TR_CLOSE = "TC".concat("=");
    private static final String ATTENDTION_TR_CID = "CID".concat("=");
    private static final String ATTENDTION_TR_KIND = "KIND".concat("=");
    private static final String ATTENDTION_TR_SEND_TYPE = "STYPE".concat("=");

    
    private static final String ATTENDTION_TR_LOG_LIST_TABLE = "LIST_TABLE".concat("=");
	private static final String ATTENDTION_TR_EMAIL = "M_EMAIL".concat("=");

    public static final String encode(String s)
    {
        return BASE64.encode(s);
    }

    public static final String decode(String s)
    {
        String result = "";
        try
        {
            // Decoded text without "=" is treated as not one of these encoded values, and the
            // original input is returned instead; an exception while decoding is handled the same
            // way.
            result = BASE64.decode(s);

            if (result.indexOf("=") < 0)
                result = s;
        }
        catch (Exception e)
        {
            result = s;
        }

        return result;
    }

    public static final String enc_MAIL_ID(String s)
    {
        return BASE64.encode(ATTENDTION_TR_MAIL_ID.concat(s));
    }

    public static final String enc_MEMBER_ID(String s)
    {
        return BASE64.encode(ATTENDTION_TR_MEMBER_ID.concat(s));
    }

    public static final String enc_MEMBER_EMAIL(String s)
    {
        return BASE64.encode(ATTENDTION_TR_EMAIL.concat(s));
    } 

    public static final String enc_CLOSE(String s)
    {
        return BASE64.encode(ATTENDTION_TR_CLOSE.concat(s));
    }

    public static final String enc_CID(String s)
    {
        return BASE64.encode(ATTENDTION_TR_CID.concat(s));
    }

    public static final String enc_KIND(String s)
    {
        return BASE64.encode(ATTENDTION_TR_KIND.concat(s));
    }

    public static final String enc_SEND_TYPE(String s)
    {
        return BASE64.encode(ATTENDTION_TR_SEND_TYPE.concat(s));
    }

    public static final String enc_LIST_TABLE(String s)
    {
        return BASE64.encode(ATTENDTION_TR_LOG_LIST_TABLE.concat(s));
    }
}
