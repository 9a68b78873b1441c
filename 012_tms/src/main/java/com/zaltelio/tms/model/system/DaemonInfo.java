/*
 * Lombok generates accessors, equals, hashCode and toString; setters return this so calls can
 * chain.
 */
package com.zaltelio.tms.model.system;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DaemonInfo {

	String codeType;
	String codeCode;
	String codeName;
	String code1;
	String regDate;
	String uptDate;		
	
}
