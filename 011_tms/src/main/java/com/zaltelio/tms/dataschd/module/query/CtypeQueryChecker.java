/*
 * Static checks for whether a type code is exactly C1 or C2 after trimming; null or empty input
 * gives false.
 */
package com.zaltelio.tms.dataschd.module.query;

import org.apache.commons.lang.StringUtils;

public class CtypeQueryChecker {
    public static boolean c1typeChecker(String ctype){
         if(StringUtils.isEmpty(ctype)) return false;
         return "C1".equals(ctype.trim());
    }
    public static boolean c2typeChecker(String ctype){
        if(StringUtils.isEmpty(ctype)) return false;
        return "C2".equals(ctype.trim());
    }

}
