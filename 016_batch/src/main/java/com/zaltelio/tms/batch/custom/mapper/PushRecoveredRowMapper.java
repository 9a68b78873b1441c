/*
 * Turns one JDBC result row into a PushRecoveredList that holds only the row's ID, so the reading
 * query needs to supply just an ID column.
 */
package com.zaltelio.tms.batch.custom.mapper;

import com.zaltelio.tms.batch.custom.domain.PushRecoveredList;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class PushRecoveredRowMapper implements RowMapper<PushRecoveredList> {

    private static final Logger log = LoggerFactory.getLogger(PushRecoveredRowMapper.class);

    @Override
    public PushRecoveredList mapRow(ResultSet rs, int rownum) throws SQLException {

        PushRecoveredList recoveredPushIdList = new PushRecoveredList();

        // A null ID makes toString throw NullPointerException, so the query must return non-null
        // IDs.
        recoveredPushIdList.setId(rs.getString("ID").toString());

        return recoveredPushIdList;
    }

}
