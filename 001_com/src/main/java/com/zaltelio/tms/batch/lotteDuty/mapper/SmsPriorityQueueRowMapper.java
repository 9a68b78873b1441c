/*
 * Builds one SmsPriorityQueue per JDBC result row by copying seventeen columns, each read as a
 * string by its label, into the matching field. The chained calls need each setter to return an
 * object that has the next setter.
 */
package com.zaltelio.tms.batch.lotteDuty.mapper;

import com.zaltelio.tms.batch.lotteDuty.domain.SmsPriorityQueue;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class SmsPriorityQueueRowMapper implements RowMapper<SmsPriorityQueue>{

    private static final Logger log = LoggerFactory.getLogger(SmsPriorityQueueRowMapper.class);
    @Override
    public SmsPriorityQueue mapRow(ResultSet rs, int rowNum) throws SQLException {
        SmsPriorityQueue smsPriorityQueue = new SmsPriorityQueue();
        // A column label missing from the query makes getString throw SQLException, so the SELECT
        // must provide all seventeen names. SQL NULLs come through as null strings, and non-text
        // columns arrive in their string form.
        smsPriorityQueue
                .setSeq(rs.getString("SEQ"))
                .setReqUid(rs.getString("REQ_UID"))
                .setBillCode(rs.getString("BILL_CODE"))
                .setSystem(rs.getString("SYSTEM"))
                .setSendWorkId(rs.getString("SEND_WORK_ID"))
                .setSysCode(rs.getString("SYS_CODE"))
                .setIfCode(rs.getString("IF_CODE"))
                .setFromName(rs.getString("FROM_NAME"))
                .setFromPhone(rs.getString("FROM_PHONE"))
                .setToId(rs.getString("TO_ID"))
                .setToName(rs.getString("TO_NAME"))
                .setNaCode(rs.getString("NA_CODE"))
                .setToPhone(rs.getString("TO_PHONE"))
                .setSmSubject(rs.getString("SM_SUBJECT"))
                .setSmContent(rs.getString("SM_CONTENT"))
                .setSendType(rs.getString("SEND_TYPE"))
                .setListTable(rs.getString("LIST_TABLE"));
        return smsPriorityQueue;
    }
}
