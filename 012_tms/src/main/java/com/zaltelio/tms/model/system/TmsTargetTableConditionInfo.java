/*
 * Mutable Lombok bean for one condition row of a target table, with setters that return the
 * instance for chaining and a reflective multi-line toString.
 */
package com.zaltelio.tms.model.system;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsTargetTableConditionInfo {
	/**
	 * Every field starts as an empty string, so getters return null only after a setter is given
	 * null.
	 */
	private String tableId ="";
	private String mstSeq ="" ;
	private String dtlSeq="";
	private String operation= "";
	private String columnField ="";
	private String columnName ="";
	private String inputType ="";
	private String regDate = "";
	private String uptDate = "";
	private String valueField = "";
	private String valueName = "";
	private String regId = "";
	private String uptId = "";
	
	
	public String toString(){
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this,style);
		return tsb.toString();
	}
}
