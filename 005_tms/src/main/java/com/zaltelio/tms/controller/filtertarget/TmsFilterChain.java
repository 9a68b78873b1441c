/*
 * Contract for running a filter chain over run info and one target row map.
 */
package com.zaltelio.tms.controller.filtertarget;

import java.util.HashMap;

public interface TmsFilterChain {
	/**
	 * doFilter Chain
	 */
    public HashMap<String, String> doFilterChain(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST);
}
