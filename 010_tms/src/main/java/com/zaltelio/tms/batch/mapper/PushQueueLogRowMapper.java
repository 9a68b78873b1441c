/*
 * Turns one push result-log row into a `PushResultLog`, always tagged with the PUSH channel type,
 * copying the columns field by field. For click results (`RTN_TYPE` "C") it then splits the `DATA`
 * text at the first "^^" into a click id and a click URL.
 */
package com.zaltelio.tms.batch.mapper;

import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.domain.PushResultLog;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class PushQueueLogRowMapper implements RowMapper<PushResultLog> {


    @Override
    public PushResultLog mapRow(ResultSet rs, int rownum) throws SQLException {

        PushResultLog pushResultLog = new PushResultLog();

        pushResultLog.setChannelType(ChannelType.PUSH);
        pushResultLog.setId(rs.getString("ID"));
        pushResultLog.setErrorCode(rs.getString("ERROR_CODE"));
        // JDBC `getInt` returns 0 for SQL NULL, so a missing app group id is stored as 0.
        pushResultLog.setAppGrpId(rs.getInt("APP_GRP_ID"));
        pushResultLog.setRtnType(rs.getString("RTN_TYPE"));
        pushResultLog.setResultData(rs.getString("DATA"));
        pushResultLog.setReqUid(rs.getString("REQ_UID"));
        pushResultLog.setCustId(rs.getString("CUST_ID"));
        pushResultLog.setPostId(rs.getString("POST_ID"));
        pushResultLog.setListTable(rs.getString("LIST_TABLE"));
        pushResultLog.setMemberId(StringUtils.validString(rs.getString("MEMBER_ID")));
        // `Enum.valueOf` needs the exact constant name. Unknown text throws
        // `IllegalArgumentException` and NULL throws `NullPointerException`, either of which fails
        // the mapping of this row.
        pushResultLog.setChannelSendType(ChannelSendType.valueOf(rs.getString("CHANNEL_SEND_TYPE")));
        pushResultLog.setTdate(rs.getString("T_DATE"));
        pushResultLog.setDeliverTime(rs.getString("DELIVER_TIME"));
        pushResultLog.setAppOs(rs.getString("OS"));
        pushResultLog.setType(rs.getString("TYPE"));
        pushResultLog.setMonthDay(rs.getString("MMDD"));
        pushResultLog.setHour(rs.getString("HH24"));
        pushResultLog.setSendTime(rs.getString("sendTime"));
        pushResultLog.setNewMappingId(rs.getString("newMappingId"));
        pushResultLog.setServerId(rs.getString("SERVER_ID"));


        // Putting the literal first keeps a null return type from throwing; only click rows are
        // parsed.
        if("C".equals(pushResultLog.getRtnType())){
            int idx = pushResultLog.getResultData().indexOf("^^");

            // The id before the separator must be non-empty: if "^^" is missing (-1) or at the
            // start (0), both click fields stay unset. For example, "12^^/promo" gives click id
            // "12" and URL "/promo".
            if(idx > 0){
                pushResultLog.setClickId(pushResultLog.getResultData().substring(0, idx));
                pushResultLog.setClickUrl(pushResultLog.getResultData().substring(idx+2));
            }

        }

        return pushResultLog;
    }

}
