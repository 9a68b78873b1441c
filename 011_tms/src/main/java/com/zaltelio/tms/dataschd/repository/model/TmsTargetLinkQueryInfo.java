/*
 * Data holder for one query record linked to a target, carrying its database, file and link ids,
 * query text and target-file output settings.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.sql.Timestamp;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, so accessors keep the
 * upper-case names, such as getQUERY_ID.
 */
@Data
public class TmsTargetLinkQueryInfo {
	/**
	 * Unset int ids read as zero, not null.
	 */
	private int QUERY_ID;
	private int DB_ID;
	private int FILE_ID;
	private int TARGET_LINK_ID;
	private String DB_TYPE;
	
	private String QUERY_TYPE;
	private String ENCRYPT_YN;
	private String QUERY;
	private String TEST_QUERY;
	private String APPEND;
	
	private String QUERY_NAME;
	private String FIXED_FLAG;
	private String TARGET_FILE_HEAD_FLAG;
	private String TARGET_FILE_DELIM;
	private String TARGET_FILE_IDX;
	
	private String TARGET_FILE_NAME;
	private String MAPPING_HEADER;
	private String TARGET_TYPE;
	private String REG_ID;
	private Timestamp REG_DATE;
	private Timestamp UPT_DATE;
	
	

}
