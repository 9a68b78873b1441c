/*
 * Holds one mapping code row: image file name, member column, title mapping and use flag; Lombok
 * setters return this, so calls chain.
 */
package com.zaltelio.tms.model.system;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TmsMappingCodeInfo {
	
	private String seq;
	private String imgFileName;
	private String mappingName;
	private String memberColumnName;
	private String titleMapping;
	private String useYn;
	private Date registerD;
	private String registerId;

}
