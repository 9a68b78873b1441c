/*
 * Turns one JDBC result row into a new CampIfList by copying each column by name. RowMapper
 * implementations are called once per row, so each call builds its own object. ID and MEMBER_ID
 * must be non-null. All other columns are copied as they are and may be null; the send processor
 * checks them later.
 */
package com.zaltelio.tms.batch.custom.mapper;

import com.zaltelio.tms.batch.custom.domain.CampIfList;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class CampIfListRowMapper implements RowMapper<CampIfList> {

    private static final Logger log = LoggerFactory.getLogger(CampIfListRowMapper.class);

    @Override
    public CampIfList mapRow(ResultSet rs, int rownum) throws SQLException {

        CampIfList campIfList = new CampIfList();

        // Calling toString on a null ID or MEMBER_ID throws NullPointerException, so the query
        // must return non-null values for both columns.
        campIfList.setId(rs.getString("ID").toString());
        campIfList.setMemberId(rs.getString("MEMBER_ID").toString());
        // These columns are not checked here. Nulls and malformed values are caught later by the
        // send processor.
        campIfList.setMemberName(rs.getString("MEMBER_NAME"));
        campIfList.setMemberEmail(rs.getString("MEMBER_EMAIL"));
        campIfList.setMemberPhone(rs.getString("MEMBER_PHONE"));
        campIfList.setMap1(rs.getString("MAP1"));
        campIfList.setMap2(rs.getString("MAP2"));
        campIfList.setMap3(rs.getString("MAP3"));
        campIfList.setMap4(rs.getString("MAP4"));
        campIfList.setMap5(rs.getString("MAP5"));
        campIfList.setMap6(rs.getString("MAP6"));
        campIfList.setMap7(rs.getString("MAP7"));
        campIfList.setMap8(rs.getString("MAP8"));
        campIfList.setBarValue(rs.getString("BAR_VALUE"));
        campIfList.setSendMtFlag(rs.getString("SEND_MT_FLAG"));
        campIfList.setSendEmailFlag(rs.getString("SEND_EMAIL_FLAG"));

        return campIfList;
    }

}
