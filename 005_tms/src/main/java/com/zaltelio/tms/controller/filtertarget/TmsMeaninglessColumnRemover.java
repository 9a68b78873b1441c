/*
 * Contract for a step that filters columns of one target row, without run info.
 */
package com.zaltelio.tms.controller.filtertarget;

import java.util.HashMap;

public interface TmsMeaninglessColumnRemover {
	/**
	 * Filter meaningless column 
	 */
    public HashMap<String, String> doFilter(HashMap<String, String> mapTLIST);
}
