package com.zaltelio.tms.constrants;

/**
 * Send channel. The code is the CHN_TYPE / CHANNEL_TYPE value stored in the TMS tables
 * (EM, SM, LM, KA, PU); TOTAL stands for all channels of a message.
 */
public enum ChannelType {
	EMAIL("EM"),
	SMS("SM"),
	LMS("LM"),
	KAKAO("KA"),
	PUSH("PU"),
	/**
	 * TO is no single channel, yet valueOfCode("TO") still answers TOTAL.
	 */
	TOTAL("TO");

	private final String code;

	ChannelType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * True when the given value is this channel's code or its name.
	 */
	public boolean same(String value) {
		// Case-sensitive; "EM" and "EMAIL" match, "em" and null do not.
		return code.equals(value) || name().equals(value);
	}

	/**
	 * The channel of a code, or null for an unknown code.
	 */
	public static ChannelType valueOfCode(String code) {
		for (ChannelType type : values()) {
			// A null code answers null, as equals(null) is false.
			if (type.code.equals(code)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The channel name of a code, or null for an unknown code.
	 */
	public static String findName(String code) {
		ChannelType type = valueOfCode(code);
		return type == null ? null : type.name();
	}
}
