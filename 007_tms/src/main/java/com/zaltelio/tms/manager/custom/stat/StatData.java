/*
 * Contract for one statistics pass: fetch rows, convert each, validate, and write by insert or
 * update, with work as the entry point.
 */
package com.zaltelio.tms.manager.custom.stat;

import java.util.List;
import java.util.Map;

public interface StatData {
    List<Map<String,Object>> getStatData();
    Map<String, Object> convertStatData(Map<String, Object> statData);
    boolean validationCheck();
    int updateTargetTable(Map<String, Object> convertData);
    int insertTargetTable(Map<String, Object> convertData);
    void work();
}
