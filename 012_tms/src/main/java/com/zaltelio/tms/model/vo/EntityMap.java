package com.zaltelio.tms.model.vo;

import java.util.LinkedHashMap;

/**
 * Row or parameter map of the MyBatis statements. Keys keep their insertion order, which the Excel
 * export uses as the column order.
 */
public class EntityMap extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    /** The value as text, or null when absent. */
    public String getString(String key) {
        Object value = get(key);
        // Any value type is turned into text with String.valueOf.
        return value == null ? null : String.valueOf(value);
    }

    /** The value as an int; 0 when absent or empty. */
    public int getInt(String key) {
        Object value = get(key);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = String.valueOf(value).trim();
        // Blank text gives 0, and non-numeric text throws NumberFormatException. A Number is
        // truncated, so 3.9 gives 3.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
