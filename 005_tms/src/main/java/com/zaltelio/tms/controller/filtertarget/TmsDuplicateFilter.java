/*
 * Contract for a duplicate filter step, taking run info and one target row map.
 */
package com.zaltelio.tms.controller.filtertarget;

import java.util.HashMap;

public interface TmsDuplicateFilter {
	/**
	 * Filter duplication
	 */
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST);
}
