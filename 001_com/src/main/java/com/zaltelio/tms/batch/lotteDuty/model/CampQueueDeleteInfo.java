/*
 * Holds one SEQ string; Lombok generates getSEQ and a setSEQ that returns this, as
 * CampQueueRowMapper uses.
 */
package com.zaltelio.tms.batch.lotteDuty.model;

import lombok.Data;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Accessors(chain = true)
public class CampQueueDeleteInfo {
	
	private static final Logger log = LoggerFactory.getLogger(CampQueueDeleteInfo.class);
	
	private String SEQ;

	
	
}
