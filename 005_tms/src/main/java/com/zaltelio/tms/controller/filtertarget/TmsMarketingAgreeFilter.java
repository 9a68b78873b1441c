/*
 * Contract for a marketing agreement filter step, taking run info and one target row.
 */
package com.zaltelio.tms.controller.filtertarget;

import java.util.HashMap;

public interface TmsMarketingAgreeFilter {
	/**
	 * Filter marketing agree
	 */
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST);
}
