/*
 * Static factory that starts a ResultBuilder chain. Its private constructor forbids instances.
 */
package com.zaltelio.tms.sender.result;

public final class TmsResult {
    private TmsResult() {
		throw new AssertionError("Uninstantiable class");
	}
    
    public static ResultBuilder newResult(String resultType) {
    		return new ResultBuilder(resultType);
    }
}
