/*
 * Holds the outcome of one push delivery and turns it into a map. The constructor splits a
 * compound id of the form pushId&&deviceId&&reqUid[&&custId], picks a random chunk id and maps the
 * result code to a send status. The remaining fields are filled through chained Lombok setters.
 * getErrorCode rewrites a success code whenever it is read, and toMap copies every instance field
 * by reflection.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.constrants.StatusType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Setter
@Getter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
public class PushResult {
	private static final Logger log = LoggerFactory.getLogger(PushResult.class);
	public static final int MAX_CHUNK_SIZE = 10;
	private Random rnd = new Random();
	
	private int appGrpId;
	private Long pushId;
	private int deviceId;
	private String reqUid;
	
	/**
	 * Defaults to empty so that an id with only three parts leaves it as "" rather than null.
	 */
	private String custId = "";
	
	private String errorCode;
	private String changedToken;
	private String appOs;
	private String sendStatus;
	private String resultData;
	private String resDate;
	
	private String rtnType = "S";
	private String chunkId;

	private String sendTime;
	private String recvTime;
	private String serverId;

	/*
	 * 실패 시 대체 발송(resend) 정보
	 */
	private String resendType;
	private String resendContent;
	private String resendToNumber;
	private String resendFromNumber;
	private String resendSubject;
	private String resendSenderKey;
	private String resendTemplateCode;
	private String mktUseYn;
	private int siteId;
	
	/**
	 * 새로운 발송결과를 생성한다.
	 * @param appGrpId 그룹 id
	 * @param errorCode 결과코드
	 * @param id 푸시아이디(pushId&&deviceId&&reqUid[&&custId])
	 * @param appOs OS
	 */
	public PushResult(int appGrpId, String errorCode, String id, String appOs) {
		this.appGrpId = appGrpId;
		this.errorCode = errorCode;
		
		// Without "&&", pushId stays null, deviceId 0 and reqUid null. Otherwise the first three
		// parts must be present and numeric where parsed, e.g. "15&&7&&abc&&c01" gives 15, 7,
		// "abc", "c01".
		if (id.indexOf("&&") >= 0) {			
			String[] ids = id.split("&&");
			pushId = Long.parseLong(ids[0]); // pushId
			deviceId = Integer.parseInt(ids[1]); // deviceId
			reqUid = ids[2]; // uid
			if (ids.length > 3) {
				custId = ids[3];
			}
		}
		// nextInt(10)+1 yields 1 to 10, formatted as "01" through "10".
		chunkId = String.format("%02d", rnd.nextInt(MAX_CHUNK_SIZE) + 1);
		
		this.appOs = appOs;
		// Literal-first equals makes a null errorCode fall through to ERROR.
		if ("3000".equals(errorCode)) {  //MQ저장시  결과코드 세팅
			sendStatus = StatusType.SENDING.getCode();
		} else if ("3001".equals(errorCode)) { //MQ발송시 결과코드 세팅
			sendStatus = StatusType.MQ_SENDING.getCode();
		} else if ("0000".equals(errorCode) || "1000".equals(errorCode)) { //전송성공
			sendStatus = StatusType.COMPLETE.getCode();
		} else {
			sendStatus = StatusType.ERROR.getCode();
		}
	}
	
	/**
	 * Declaring this stops Lombok generating its own getter. A stored "0000" is overwritten with
	 * "1000" on the first read and stays that way.
	 */
	public String getErrorCode() {
		if ("0000".equals(errorCode) || "1000".equals(errorCode)) { //전송성공
			errorCode = "1000";
		}
		return errorCode;
	}
	
	/**
	 * Keys are field names of the runtime class only. Since only statics are skipped, rnd also
	 * appears. A field that cannot be read is logged and left out.
	 */
	public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        for (Field field: this.getClass().getDeclaredFields()) {
        	if (Modifier.isStatic(field.getModifiers())) {
        		continue;
        	}
        	field.setAccessible(true);
        	try {
				map.put(field.getName(), field.get(this));
			} catch (IllegalArgumentException e) {
				log.error("IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException", e);
			}
        }
        return map;
	}
}
