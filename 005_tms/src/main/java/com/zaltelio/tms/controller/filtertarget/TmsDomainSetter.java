/*
 * Contract for a step that sets a value on one target row using run info.
 */
package com.zaltelio.tms.controller.filtertarget;

import java.util.HashMap;

public interface TmsDomainSetter {
	/**
	 * SET domain
	 */
    public HashMap<String, String> doSetter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST);
}
