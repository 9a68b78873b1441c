/*
 * Copies ten distinct columns of the current JDBC row into a new SwKakaoUpdateModel. The mapper
 * keeps no state between calls, so one instance can be reused for every row.
 */
package com.zaltelio.tms.batch.custom.mapper;

import com.zaltelio.tms.batch.custom.domain.SwKakaoUpdateModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class SwKakaoUpdateRowMapper implements RowMapper<SwKakaoUpdateModel> {


	@Override
	public SwKakaoUpdateModel mapRow(ResultSet rs, int rownum) throws SQLException {

		SwKakaoUpdateModel data = new SwKakaoUpdateModel();
		
		data.setId(rs.getLong("id"));
		data.setMember_id(rs.getString("member_id"));
		data.setList_table(rs.getString("list_table"));
		data.setSend_type(rs.getString("send_type"));
		data.setPost_id(rs.getString("post_id"));
		data.setError_code(rs.getString("error_code"));
		data.setFail_cnt(rs.getLong("fail_cnt"));
		data.setPushed_cnt(rs.getLong("pushed_cnt"));
		data.setMember_id(rs.getString("member_id"));
		// deliver_time and row_id stay strings in the form the driver returns them, with no
		// parsing or formatting here.
		data.setDeliver_time(rs.getString("deliver_time"));
		data.setRow_id(rs.getString("row_id"));
		return data;
	}

}
