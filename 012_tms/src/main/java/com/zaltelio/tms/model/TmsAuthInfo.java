/*
 * Lombok data holder of four strings; generated setters return the object for chaining.
 */
package com.zaltelio.tms.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain=true)
public class TmsAuthInfo {
	private String authId;
	private String authName;
	private String authDesc;
	private String regId;

}
