package com.zaltelio.tms.sender.common;

/**
 * Constants shared by the sender parts.
 */
public class TmsSenderConstants {

	/**
	 * Kind of send: AUTO (instant/auto campaigns) or MASS (bulk campaigns).
	 */
	public enum SenderType {
		AUTO, MASS
	}
}
