/*
 * Turns one push queue row into a PushQueue. Delivery and resend columns go onto the queue object,
 * and content columns go onto a separate PushMessage that is attached before returning. Every
 * named column must be in the select, or its getter throws SQLException.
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
	 * Spring fills this from the dbConfig properties only when the mapper is a Spring-managed
	 * bean; an instance made with new keeps it null.
	 */
	@Value("#{dbConfig['tms.jdbc.type']}")
	protected String dbType;

	public PushQueueRowMapper(){
	}

	@Override
	public PushQueue mapRow(ResultSet rs, int rownum) throws SQLException {

		PushQueue pushQueue = new PushQueue();

		// PUSH DATA
		pushQueue.setPushId(rs.getLong("PUSH_ID"))
		.setAppGrpId(rs.getInt("APP_GRP_ID"))
		.setAppId(rs.getInt("APP_ID"))
		.setNotiFlag(rs.getString("NOTI_FLAG"))
		.setAppGrpKey(rs.getString("APP_GRP_KEY"))
		.setReqUid(rs.getString("REQ_UID"))
		.setCustId(rs.getString("CUST_ID"))
		.setDeviceId(rs.getInt("DEVICE_ID"))
		.setPushToken(rs.getString("PUSH_TOKEN"))
		.setPushType(rs.getString("PUSH_TYPE"))
		.setRcvName(rs.getString("RCV_NAME"))
		.setRcvPhone(rs.getString("RCV_PHONE"))
		.setSendStatus(rs.getString("SEND_STATUS"))
		.setErrorCode(rs.getString("ERROR_CODE"))
		.setResendType(rs.getString("RESEND_TYPE"))
		.setResendContent(rs.getString("RESEND_CONTENT"))
		.setResendToNumber(rs.getString("RESEND_TO_NUMBER"))
		.setResendFromNumber(rs.getString("RESEND_FROM_NUMBER"))
		.setResendSubject(rs.getString("RESEND_SUBJECT"))
		.setResendSenderKey(rs.getString("RESEND_SENDER_KEY"))
		.setResendTemplateCode(rs.getString("RESEND_TEMPLATE_CODE"))
		.setMktUseYn(rs.getString("MKT_USE_YN"))
		.setMktFlag(rs.getString("MKT_FLAG"))
		.setSiteId(rs.getInt("SITE_ID"))
		.setServerId(rs.getString("SERVER_ID"))
        .setMktYn(rs.getString("MKT_YN"));

		// PUSH MESSAGE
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
		.setSpecialPushType(rs.getString("SPECIAL_PUSH_TYPE"))
		.setSpecialPushParam(rs.getString("SPECIAL_PUSH_PARAM"))
		.setFrameCycle(rs.getString("FRAME_CYCLE"));

		// ROW_ID is read only when the database type is ORACLE, case ignored. For any other type,
		// or a null dbType, the select need not return that column, and rowId stays unset.
		if("ORACLE".equalsIgnoreCase(dbType)) {
			pushQueue.setRowId(rs.getString("ROW_ID"));
		}

		pushQueue.setPushMessage(pushMessage);

		// The isDebugEnabled check skips building the whole entry's toString text when debug
		// logging is off.
		if(log.isDebugEnabled())
			log.debug("pushQueue {}", pushQueue.toString());

		return pushQueue;
	}

}
