package com.zaltelio.tms.constrants;

/**
 * Content type of a channel message (CONTENT_TYPE: T text, H html). A rich (html) push keeps its
 * popup and in-app content in one file, split by the push delimiter.
 */
public enum ContentType {
	TEXT_PUSH("T"),
	RICH_PUSH("H");

	private final String code;

	ContentType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * True when the given value is this content type's code or its name.
	 */
	public boolean same(String value) {
		// Case-sensitive; "T" and "TEXT_PUSH" match, "t" and null do not.
		return code.equals(value) || name().equals(value);
	}
}
