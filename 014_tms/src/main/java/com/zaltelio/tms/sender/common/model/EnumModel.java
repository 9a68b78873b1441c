/*
 * Contract for models exposing a column, value and key, each as a string.
 */
package com.zaltelio.tms.sender.common.model;

public interface EnumModel {

	String getColumn();

	String getValue();
	
	String getKey();

}
