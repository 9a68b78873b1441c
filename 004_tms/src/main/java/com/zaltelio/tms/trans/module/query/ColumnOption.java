/*
 * Callback letting callers rename each column and add columns to a result map.
 */
package com.zaltelio.tms.trans.module.query;

import java.util.Map;

public interface ColumnOption {
    String option(String channelType, String next);
    void ifNecessaryAddColumn(String channelType, Map<String, Object> result);
}
