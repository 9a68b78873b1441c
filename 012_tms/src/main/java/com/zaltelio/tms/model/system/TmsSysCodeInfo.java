/*
 * Holds one system code entry: type, code, name, five extra values and registration data. It can
 * be built or updated from a string map, where only present values overwrite fields.
 */
package com.zaltelio.tms.model.system;

import com.zaltelio.tms.common.util.StringUtils;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsSysCodeInfo {
	private String codeType;
	private String codeCode;
	private String codeName;
	private String code1;
	private String code2;
	private String code3;
	private String code4;
	private String code5;
	private String regId;
	private java.util.Date regDate;
	private java.util.Date uptDate;

	public TmsSysCodeInfo(){
		
	}
	
	/**
	 * Starts with every field null, so any key the map does not supply stays null.
	 */
	public TmsSysCodeInfo(Map<String,String>params) {
		setPropetiesWithMap(params);
	}
	
	/**
	 * A null map throws NullPointerException. A key judged empty by StringUtils.isNull leaves its
	 * field unchanged: {code_type=A} on an object with codeName B sets codeType to A and keeps B.
	 */
	public void setPropetiesWithMap(Map<String,String>params) {
		this.codeType =  StringUtils.isNull(params.get("code_type")) ? this.codeType : params.get("code_type");
		this.codeCode =  StringUtils.isNull(params.get("code_code")) ? this.codeCode : params.get("code_code");
		this.codeName =  StringUtils.isNull(params.get("code_name")) ? this.codeName : params.get("code_name");
		this.code1 =  StringUtils.isNull(params.get("code1")) ? this.code1 : params.get("code1");
		this.code2 =  StringUtils.isNull(params.get("code2")) ? this.code2 : params.get("code2");
		this.code3 =  StringUtils.isNull(params.get("code3")) ? this.code3 : params.get("code3");
		this.code4 =  StringUtils.isNull(params.get("code4")) ? this.code4 : params.get("code4");
		this.code5 =  StringUtils.isNull(params.get("code5")) ? this.code5 : params.get("code5");
		// This key is camelCase, unlike the others, and regDate and uptDate are never set from the
		// map.
		this.regId =  StringUtils.isNull(params.get("regId")) ? this.regId : params.get("regId");
	}
	
	public String toString() {
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
		return tsb.toString();
	}
}
