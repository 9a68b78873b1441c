package com.zaltelio.tms.constrants;

/**
 * Reaction a follow-up step of an optimized (multi-step) send targets; compared by name.
 */
public enum OptmzTargetType {
	/**
	 * Values are compared by name, so renaming a constant breaks values already passed or stored.
	 */
	SUCCESS,
	FAIL,
	OPEN,
	CLICK
}
