package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

/**
 * An e-mail address refused for hard bounce.
 */
@Data
public class Hardbounce {
	/**
	 * Lombok builds equals from this one field, so the match is exact and case-sensitive.
	 */
	private String errEmail;
}
