/*
 * Marker annotation with no members; without @Retention it is not visible through runtime
 * reflection.
 */
package com.zaltelio.tms.convert.aop;

public @interface ConvertTarget {

}
