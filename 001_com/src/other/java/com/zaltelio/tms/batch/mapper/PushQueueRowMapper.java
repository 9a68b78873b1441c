/*
 * Maps one JDBC result row to a PushQueue, filling the delivery and recipient columns on the queue
 * object and the message content columns on a separate PushMessage, which is attached to the queue
 * just before it is returned. The ROW_ID column is read only when the injected database type is
 * ORACLE, so queries for other databases can leave it out of their select list.
 */
package com.zaltelio.tms.batch.mapper;

import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.RowMapper;

public class PushQueueRowMapper implements RowMapper<PushQueue> {

    private static final Logger log = LoggerFactory.getLogger(PushQueueRowMapper.class);

    
    /**
     * The type comes from the dbConfig bean through a Spring expression; if it is not injected it
     * stays null, and equalsIgnoreCase(null) returns false, so ROW_ID is skipped.
     */
    @Value("#{dbConfig['tms.jdbc.type']}")
    protected String dbType;
    
    @Override
    public PushQueue mapRow(ResultSet rs, int rownum) throws SQLException {

        PushQueue pushQueue = new PushQueue();

        // Each setter returns its object, which lets the calls chain; getLong and getInt return 0
        // for SQL NULL, so a null PUSH_ID, APP_ID or DEVICE_ID becomes 0 rather than null.
        pushQueue.setPushId(rs.getLong("PUSH_ID"))
                .setAppGrpId(rs.getInt("APP_GRP_ID"))
                .setAppId(rs.getInt("APP_ID"))
                .setNotiFlag(rs.getString("NOTI_FLAG"))
                .setMktFlag(rs.getString("MKT_FLAG"))
                .setAppGrpKey(rs.getString("APP_GRP_KEY"))
                .setReqUid(rs.getString("REQ_UID"))
                .setCustId(rs.getString("CUST_ID"))
                .setDeviceId(rs.getInt("DEVICE_ID"))
                .setPushToken(rs.getString("PUSH_TOKEN"))
                .setPushType(rs.getString("PUSH_TYPE"))
                .setRcvName(rs.getString("RCV_NAME"))
                .setRcvPhone(rs.getString("RCV_PHONE"))
                .setSendStatus(rs.getString("SEND_STATUS"))
                .setErrorCode(rs.getString("ERROR_CODE"));

        PushMessage pushMessage = new PushMessage();
        
        pushMessage.setPushTitle(rs.getString("PUSH_TITLE"))
                .setExpireDate(rs.getString("EXPIRE_DATE"))
                .setPushMsg(rs.getString("PUSH_MSG"))
                .setMsgType(rs.getString("MSG_TYPE"))
                .setMsgUid(rs.getString("MSG_UID"))
                .setInAppContent(rs.getString("INAPP_CONTENT"))
                .setPopupContent(rs.getString("POPUP_CONTENT"))
                .setPushImg(rs.getString("PUSH_IMG"))
                .setPushKey(rs.getString("PUSH_KEY"))
                .setPushValue(rs.getString("PUSH_VALUE"))
                .setEtc1(rs.getString("ETC1"))
                .setEtc2(rs.getString("ETC2"))
                .setEtc3(rs.getString("ETC3"))
                .setEtc4(rs.getString("ETC4"))
                .setEtc5(rs.getString("ETC5"))
                .setEtc6(rs.getString("ETC6"))
                .setMsgGrpCd(rs.getString("MSG_GRP_CD"));

        // The comparison ignores case, so a value of "oracle" also selects this branch.
        if ("ORACLE".equalsIgnoreCase(dbType)) {
            pushQueue.setRowId(rs.getString("ROW_ID"));
        }

        pushQueue.setPushMessage(pushMessage);
        
        // The guard avoids building the toString text for every row when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("pushQueue {}", pushQueue.toString());
        }

        return pushQueue;
    }

}
