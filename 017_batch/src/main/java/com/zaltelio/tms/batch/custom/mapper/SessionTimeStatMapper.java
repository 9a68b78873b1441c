/*
 * Maps one row of a session count query, keyed by app group, workday, data type and value, to a
 * SessionTimeStat by reading seven upper-case column labels.
 */
package com.zaltelio.tms.batch.custom.mapper;

import com.zaltelio.tms.batch.custom.domain.SessionTimeStat;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class SessionTimeStatMapper implements RowMapper<SessionTimeStat> {
    @Override
    public SessionTimeStat mapRow(ResultSet rs, int rowNum) throws SQLException {

        SessionTimeStat sessionTimeStat = new SessionTimeStat();
        sessionTimeStat.setAppGrpId(rs.getLong("APP_GRP_ID"));
        sessionTimeStat.setWorkday(rs.getString("WORKDAY"));
        sessionTimeStat.setDataType(rs.getString("DATA_TYPE"));
        sessionTimeStat.setDataValue(rs.getString("DATA_VALUE"));
        // The counts and APP_GRP_ID are read with getLong, so a NULL becomes 0 and cannot be told
        // apart from a real zero.
        sessionTimeStat.setSessCnt(rs.getLong("SESS_CNT"));
        sessionTimeStat.setUqSessCnt(rs.getLong("UQ_SESS_CNT"));
        sessionTimeStat.setOs(rs.getString("OS"));

        return sessionTimeStat;
    }
}
