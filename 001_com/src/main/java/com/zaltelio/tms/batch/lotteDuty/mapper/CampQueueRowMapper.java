/*
 * Turns one JDBC result row into a CampQueueDeleteInfo that carries only the row's SEQ value.
 */
package com.zaltelio.tms.batch.lotteDuty.mapper;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class CampQueueRowMapper implements RowMapper<CampQueueDeleteInfo> {

	/**
	 * Column label read by getString; a SQL NULL there leaves SEQ null.
	 */
	private static final String SEQ = "SEQ";
	
	@Override
	public CampQueueDeleteInfo mapRow(ResultSet rs, int rownum) throws SQLException {
		CampQueueDeleteInfo delInfo = new CampQueueDeleteInfo();
		delInfo.setSEQ(rs.getString(SEQ));
		return delInfo;
	}

	
}
