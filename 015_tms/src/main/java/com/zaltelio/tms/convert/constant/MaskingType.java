/*
 * Masking styles selectable through Masking.type(), which defaults to ALL.
 */
package com.zaltelio.tms.convert.constant;

public enum MaskingType {
    ALL, EMAIL, PHONE, IP, NAME
}
