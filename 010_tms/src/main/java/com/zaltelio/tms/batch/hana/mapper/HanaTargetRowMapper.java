/*
 * Maps the current row of a JDBC result set into a new HntMaTargetInfo. Each column is copied by
 * name into the setter of the same name: camp_id, msg_id, post_id, member_id, group_id, field1
 * through field32, channel_type and reg_id.
 */
package com.zaltelio.tms.batch.hana.mapper;

import com.zaltelio.tms.batch.hana.model.HntMaTargetInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * 타겟 데이터 처리
 * mapper
 */
public class HanaTargetRowMapper implements RowMapper<HntMaTargetInfo> {

	@Override
	public HntMaTargetInfo mapRow(final ResultSet rs, int rowNum) throws SQLException {
		HntMaTargetInfo hntMaTargetInfo = new HntMaTargetInfo();
        // Every column is read with getString, so SQL NULL becomes null and numeric or date
        // columns arrive as strings. A column absent from the query makes getString throw
        // SQLException, which leaves mapRow unchanged.
        hntMaTargetInfo.setCamp_id(rs.getString("camp_id"));
        hntMaTargetInfo.setMsg_id(rs.getString("msg_id"));
        hntMaTargetInfo.setPost_id(rs.getString("post_id"));
        hntMaTargetInfo.setMember_id(rs.getString("member_id"));
        hntMaTargetInfo.setGroup_id(rs.getString("group_id"));
        // field1 to field32 map one to one; a new field needs both the column in the query and a
        // setter call here.
        hntMaTargetInfo.setField1(rs.getString("field1"));
        hntMaTargetInfo.setField2(rs.getString("field2"));
        hntMaTargetInfo.setField3(rs.getString("field3"));
        hntMaTargetInfo.setField4(rs.getString("field4"));
        hntMaTargetInfo.setField5(rs.getString("field5"));
        hntMaTargetInfo.setField6(rs.getString("field6"));
        hntMaTargetInfo.setField7(rs.getString("field7"));
        hntMaTargetInfo.setField8(rs.getString("field8"));
        hntMaTargetInfo.setField9(rs.getString("field9"));
        hntMaTargetInfo.setField10(rs.getString("field10"));
        hntMaTargetInfo.setField11(rs.getString("field11"));
        hntMaTargetInfo.setField12(rs.getString("field12"));
        hntMaTargetInfo.setField13(rs.getString("field13"));
        hntMaTargetInfo.setField14(rs.getString("field14"));
        hntMaTargetInfo.setField15(rs.getString("field15"));
        hntMaTargetInfo.setField16(rs.getString("field16"));
        hntMaTargetInfo.setField17(rs.getString("field17"));
        hntMaTargetInfo.setField18(rs.getString("field18"));
        hntMaTargetInfo.setField19(rs.getString("field19"));
        hntMaTargetInfo.setField20(rs.getString("field20"));
        hntMaTargetInfo.setField21(rs.getString("field21"));
        hntMaTargetInfo.setField22(rs.getString("field22"));
        hntMaTargetInfo.setField23(rs.getString("field23"));
        hntMaTargetInfo.setField24(rs.getString("field24"));
        hntMaTargetInfo.setField25(rs.getString("field25"));
        hntMaTargetInfo.setField26(rs.getString("field26"));
        hntMaTargetInfo.setField27(rs.getString("field27"));
        hntMaTargetInfo.setField28(rs.getString("field28"));
        hntMaTargetInfo.setField29(rs.getString("field29"));
        hntMaTargetInfo.setField30(rs.getString("field30"));
        hntMaTargetInfo.setField31(rs.getString("field31"));
        hntMaTargetInfo.setField32(rs.getString("field32"));
        hntMaTargetInfo.setChannel_type(rs.getString("channel_type"));
        hntMaTargetInfo.setReg_id(rs.getString("reg_id"));

        // A fresh object is built for every row, so rows share no state.
        return hntMaTargetInfo;
	}
}
