package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

/**
 * One filter of the upload readers: its order, the site and the update indicator.
 */
@Data
public class RdbFilterStand {
	/**
	 * Primitive ints, so a missing order or site reads as 0.
	 */
	private int orderNum;
	private int sitId;
	private String uptIndi;
}
