/*
 * Fills a SwSmsUpdateModel from the current result row using ten columns. min_id, max_id, the sum
 * counters, workday, seqno and member_id_seq are never set here and keep their defaults of 0 or
 * null.
 */
package com.zaltelio.tms.batch.custom.mapper;

import com.zaltelio.tms.batch.custom.domain.SwSmsUpdateModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class SwSmsUpdateRowMapper implements RowMapper<SwSmsUpdateModel> {



	@Override
	public SwSmsUpdateModel mapRow(ResultSet rs, int rownum) throws SQLException {

		SwSmsUpdateModel data = new SwSmsUpdateModel();
		
		data.setId(rs.getLong("id"));
		data.setMember_id(rs.getString("member_id"));
		data.setList_table(rs.getString("list_table"));
		data.setSend_type(rs.getString("send_type"));
		data.setPost_id(rs.getString("post_id"));
		data.setError_code(rs.getString("error_code"));
		// NULL counts become 0 through getLong.
		data.setFail_cnt(rs.getLong("fail_cnt"));
		data.setPushed_cnt(rs.getLong("pushed_cnt"));
		data.setDeliver_time(rs.getString("deliver_time"));
		data.setRow_id(rs.getString("row_id"));
		return data;
	}

}
