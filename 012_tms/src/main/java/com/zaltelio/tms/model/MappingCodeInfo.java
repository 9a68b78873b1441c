/*
 * Plain data holder for a mapping code entry; Lombok @Data generates getters, setters, equals,
 * hashCode and toString for its nine fields.
 */
package com.zaltelio.tms.model;

import lombok.Data;

@Data
public class MappingCodeInfo {
	private int id;
	private String seq;
	private String imgFileName;
	private String mappingName;
	private String memberColumnName;
	private String titleMapping;
	private String dUseYn;
	private String regDate;
	private String regId;

}
