/*
 * Turns a user fatigue row into a UserFatigue, picking which columns to read from the result's
 * column count.
 */
package com.zaltelio.tms.batch.mapper;

import com.zaltelio.tms.batch.domain.UserFatigue;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class UserFatigueRowMapper implements RowMapper<UserFatigue> {

    @Override
    public UserFatigue mapRow(ResultSet rs, int rowNum) throws SQLException {

        UserFatigue userFatigue = new UserFatigue();
        // Three columns means a key-only select of channel, site and member. Any other count
        // expects all six columns, including SEQ and the day and month sent counts, which are read
        // as strings.
        if(rs.getMetaData().getColumnCount()==3) {
            userFatigue.setChannelType(rs.getString("CHANNEL_TYPE"))
            .setSiteId(rs.getInt("SITE_ID"))
            .setMemberId(rs.getString("MEMBER_ID"));
        }else {
            userFatigue.setChannelType(rs.getString("CHANNEL_TYPE"))
            .setSiteId(rs.getInt("SITE_ID"))
            .setSeq(rs.getInt("SEQ"))
            .setMemberId(rs.getString("MEMBER_ID"))
            .setSentCntDay(rs.getString("SENT_CNT_DAY"))
            .setSentCntMonth(rs.getString("SENT_CNT_MONTH"));
        }

        return userFatigue;
    }
}
