/*
 * Builds a KakaoSwSmsUpdateModel from the current row of a JDBC result by copying ten columns by
 * label. Spring calls mapRow once per row with the cursor already placed, so the method must not
 * advance the cursor itself.
 */
package com.zaltelio.tms.batch.custom.mapper;

import com.zaltelio.tms.batch.custom.domain.KakaoSwSmsUpdateModel;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class KakaoSwSmsUpdateRowMapper implements RowMapper<KakaoSwSmsUpdateModel> {


	@Override
	public KakaoSwSmsUpdateModel mapRow(ResultSet rs, int rownum) throws SQLException {

		KakaoSwSmsUpdateModel data = new KakaoSwSmsUpdateModel();
		
		data.setId(rs.getLong("id"));
		data.setMember_id(rs.getString("member_id"));
		data.setList_table(rs.getString("list_table"));
		data.setSend_type(rs.getString("send_type"));
		data.setPost_id(rs.getString("post_id"));
		data.setError_code(rs.getString("error_code"));
		// A SQL NULL in either count column is stored as 0, not null, because getLong returns 0
		// for NULL.
		data.setFail_cnt(rs.getLong("fail_cnt"));
		data.setPushed_cnt(rs.getLong("pushed_cnt"));
		data.setDeliver_time(rs.getString("deliver_time"));
		data.setRow_id(rs.getString("row_id"));
		return data;
	}

}
