/*
 * Turns one fatigue query row into a FatigueRaw, so one mapper serves both a key-only select and a
 * full-row select.
 */
package com.zaltelio.tms.batch.mapper;

import com.zaltelio.tms.batch.domain.FatigueRaw;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class FatigueRawRowMapper implements RowMapper<FatigueRaw> {
    private static final Logger log = LoggerFactory.getLogger( FatigueRawRowMapper.class );
    @Override
    public FatigueRaw mapRow(ResultSet rs, int rowNum) throws SQLException {
        FatigueRaw fatigueRaw = new FatigueRaw();

        // A result with exactly one column is taken as a SEQ-only select and fills just seq. Any
        // other column count reads all seven named columns, and a missing one makes the getter
        // throw SQLException.
        if(rs.getMetaData().getColumnCount()==1) {
            fatigueRaw.setSeq(rs.getInt("SEQ"));
        }else {
            fatigueRaw.setChannelType(rs.getString("CHANNEL_TYPE"))
                    .setSiteId(rs.getInt("SITE_ID"))
                    .setSeq(rs.getInt("SEQ"))
                    .setSend_date(rs.getString("SEND_DATE"))
                    .setRegType(rs.getString("REG_TYPE"))
                    .setMemberId(rs.getString("MEMBER_ID"))
                    .setCheck_flag(rs.getString("CHECK_FLAG"));
        }
        return fatigueRaw;
    }
}
