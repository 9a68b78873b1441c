/*
 * Contract for the basic filter step, taking run info and one target row.
 */
package com.zaltelio.tms.controller.filtertarget;

import java.util.HashMap;

public interface TmsBasicFilter {
	/**
	 * Filter basic
	 */
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST);
}
