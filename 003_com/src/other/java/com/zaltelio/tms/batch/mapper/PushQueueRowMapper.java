/*
 * Turns one JDBC result row into a PushQueue with a nested PushMessage, reading every column by
 * name; Spring's JdbcTemplate calls mapRow once per row, and ROW_ID is read only when the
 * configured database type is Oracle.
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

/**
 * <PRE>
 * 1. ClassName	: PushQueueRowMapper
 * 2. FileName	: PushQueueRowMapper.java
 * 3. Package	: com.zaltelio.tms.batch.mapper
 * 4. Desc		: pushQueue 정보를 가져와 객체에 set하는 class
 * </PRE>
 */
public class PushQueueRowMapper implements RowMapper<PushQueue> {

	private static final Logger log = LoggerFactory.getLogger(PushQueueRowMapper.class);

	/**
	 * Filled from the dbConfig property only when Spring processes this instance; if it stays
	 * null, the equalsIgnoreCase test in mapRow is false and ROW_ID is skipped.
	 */
	@Value("#{dbConfig['tms.jdbc.type']}")
	protected String dbType;

	/**
	 * Each listed column must be in the query or getXxx throws SQLException; SQL NULL in the
	 * numeric columns arrives as 0 from getInt/getLong, while string columns stay null.
	 */
	@Override
	public PushQueue mapRow(ResultSet rs, int rowNum) throws SQLException {

		/** pushQueue instance 생성 */
		PushQueue pushQueue = new PushQueue();

		/** pushQueue set */
		pushQueue.setPushId(rs.getLong("PUSH_ID")).setAppGrpId(rs.getInt("APP_GRP_ID"))
				.setAppId(rs.getInt("APP_ID")).setNotiFlag(rs.getString("NOTI_FLAG"))
				.setAppGrpKey(rs.getString("APP_GRP_KEY")).setReqUid(rs.getString("REQ_UID"))
				.setCustId(rs.getString("CUST_ID")).setDeviceId(rs.getInt("DEVICE_ID"))
				.setPushToken(rs.getString("PUSH_TOKEN")).setPushType(rs.getString("PUSH_TYPE"))
				.setRcvName(rs.getString("RCV_NAME")).setRcvPhone(rs.getString("RCV_PHONE"))
				.setSendStatus(rs.getString("SEND_STATUS")).setErrorCode(rs.getString("ERROR_CODE"))
				.setMktYn(rs.getString("MKT_YN"));

		// pushMessage set
		PushMessage pushMessage = new PushMessage();

		// The setters chain, so each returns the PushMessage itself; every message field is copied
		// as a raw string with no parsing or defaulting.
		pushMessage.setPushTitle(rs.getString("PUSH_TITLE")).setExpireDate(rs.getString("EXPIRE_DATE"))
				.setPushMsg(rs.getString("PUSH_MSG")).setMsgType(rs.getString("MSG_TYPE"))
				.setMsgUid(rs.getString("MSG_UID")).setInAppContent(rs.getString("INAPP_CONTENT"))
				.setPopupContent(rs.getString("POPUP_CONTENT")).setPushImg(rs.getString("PUSH_IMG"))
				.setPushKey(rs.getString("PUSH_KEY")).setPushValue(rs.getString("PUSH_VALUE"))
				.setEtc1(rs.getString("ETC1")).setEtc2(rs.getString("ETC2")).setEtc3(rs.getString("ETC3"))
				.setEtc4(rs.getString("ETC4")).setEtc5(rs.getString("ETC5")).setEtc6(rs.getString("ETC6"))
				.setRichType(rs.getString("RICH_TYPE")).setRichImg(rs.getString("RICH_IMG"))
				.setFrameCycle(rs.getString("FRAME_CYCLE")).setRingTones(rs.getString("RING_TONES"));


		// ROW_ID 컬럼은 ORACLE 에서만 조회된다
		if ("ORACLE".equalsIgnoreCase(dbType)) {
			// Reading this column on other databases would throw SQLException because their rows
			// lack it, so rowId is left unset there.
			pushQueue.setRowId(rs.getString("ROW_ID"));
		}

		// Attached after both objects are filled so the debug line below prints the message with
		// the queue.
		pushQueue.setPushMessage(pushMessage);

		// The guard avoids building toString for every row when debug logging is off.
		if (log.isDebugEnabled()) {
			log.debug("pushQueue {}", pushQueue.toString());
		}

		return pushQueue;
	}

}
