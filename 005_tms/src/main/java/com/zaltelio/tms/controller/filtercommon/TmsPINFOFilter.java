/*
 * Single-method contract for a step that takes a column-name map of send data and returns the
 * resulting map.
 */
package com.zaltelio.tms.controller.filtercommon;

import java.util.HashMap;

public interface TmsPINFOFilter {
    HashMap<String, Object> execute(HashMap<String, Object> mapPINFO);
}
