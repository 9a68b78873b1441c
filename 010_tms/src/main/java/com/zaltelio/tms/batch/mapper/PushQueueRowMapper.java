/*
 * Builds a `PushQueue` row object plus its nested `PushMessage` from one joined result row, using
 * setters that return the object so calls chain. `EXPIRE_DATE` is copied onto both the queue entry
 * and the message. When debug logging is on, the mapped entry is logged.
 */
package com.zaltelio.tms.batch.mapper;

import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class PushQueueRowMapper implements RowMapper<PushQueue> {
	private static final Logger log = LoggerFactory.getLogger(PushQueueRowMapper.class);

	@Override
	public PushQueue mapRow(ResultSet rs, int rownum) throws SQLException {
    	PushQueue pushQueue = new PushQueue();
    	// `getLong` and `getInt` return 0 for SQL NULL, so a null push, app, group or device id
    	// becomes 0 rather than failing.
    	pushQueue.setPushId(rs.getLong("PUSH_ID"))
			    .setAppGrpId( rs.getInt("APP_GRP_ID"))
				.setAppId( rs.getInt("APP_ID"))
				.setNotiFlag(rs.getString("NOTI_FLAG"))
				.setAppGrpKey(rs.getString("APP_GRP_KEY"))
				.setReqUid(  rs.getString("REQ_UID"))
				.setCustId( rs.getString("CUST_ID"))
				.setDeviceId( rs.getInt("DEVICE_ID"))
				.setPushToken( rs.getString("PUSH_TOKEN"))
				.setPushType( rs.getString("PUSH_TYPE"))
				.setRcvName( rs.getString("RCV_NAME"))
				.setRcvPhone( rs.getString("RCV_PHONE"))
				.setSendStatus( rs.getString("SEND_STATUS"))
				.setErrorCode( rs.getString("ERROR_CODE"))
				.setOs( rs.getString("OS"))
				.setExpireDate(rs.getString("EXPIRE_DATE"))
				.setServerId( rs.getString("SERVER_ID"));			
		// The message fields come from the same row, so the query must select every column named
		// here; a missing column makes `getString` throw `SQLException`.
		PushMessage pushMessage =new PushMessage();			 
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
                   .setEtc6(rs.getString("ETC6"));
         
		// The message is attached only after all its fields are set, so the queue entry is never
		// seen holding a half-filled message.
		pushQueue.setPushMessage(pushMessage);

        // The guard skips building the `toString` text when debug is off, which matters because
        // this runs once per row.
        if (log.isDebugEnabled()) {
            log.debug("pushQueue {}", pushQueue.toString());
        }

		return pushQueue;
	}

}
