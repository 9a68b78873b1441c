/*
 * Contract for a hard bounce filter step, taking run info and one target row.
 */
package com.zaltelio.tms.controller.filtertarget;

import java.util.HashMap;

public interface TmsHardBounceFilter {
	/**
	 * Filter bounce
	 */
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST);
}
