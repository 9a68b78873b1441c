package com.zaltelio.tms.util;

/**
 * No members; nothing here to call.
 */
public class PushResponseConverToCodeUtil {

}
