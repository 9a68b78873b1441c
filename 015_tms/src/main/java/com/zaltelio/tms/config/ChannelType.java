package com.zaltelio.tms.config;

/**
 * Channels with their code (CHANNEL_TYPE, e.g. EM) and name (CHANNEL_TYPE_SUB of the SMS kinds,
 * e.g. LMS).
 */
public enum ChannelType {
	EMAIL("EM", "EMAIL"),
	SMS("SM", "SMS"),
	LMS("LM", "LMS"),
	MMS("MM", "MMS"),
	PUSH("PU", "PUSH"),
	KAKAO("KA", "KAKAO"),
	LN("LN", "LINE");

	private final String code;
	/**
	 * Differs from the enum's own name() for LN: LN.name() is LN, getName() is LINE.
	 */
	private final String name;

	ChannelType(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return true when the text is this channel's code or name
	 */
	public boolean same(String codeOrName) {
		// Case-sensitive; null answers false. Both LM and LMS match LMS.
		return code.equals(codeOrName) || name.equals(codeOrName);
	}
}
