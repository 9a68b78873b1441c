/*
 * Gives an implementing type one String name that can be read and replaced.
 */
package com.zaltelio.tms.mapper.util;

public interface NameInterface {
	public String getName();
	public void setName(String name);
}
