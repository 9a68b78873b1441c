package com.zaltelio.tms.batch.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PUSH 발송 상세 결과 등록을 위한 객체
 * 
 *
 */
public class PushResultLog extends BaseResult {
	private static final Logger log = LoggerFactory.getLogger(PushResultLog.class);

	/**
	 * These constants name map keys in upper case, while toMap produces keys from the field names,
	 * such as appGrpId.
	 */
	public static final String APP_GRP_ID = "APP_GRP_ID";
	public static final String DATA = "DATA";
	public static final String REQ_UID = "REQ_UID";
	public static final String LINK = "LINK";
	public static final String OS = "OS";
	public static final String TYPE = "TYPE";
	public static final String SERVER_ID = "SERVER_ID";

	/** 그룹 키 */
	private int appGrpId;
	/** 결과 데이터 */
	private String resultData;
	/** 요청 유니크ID */
	private String reqUid;

	/** 전송 시간 */
	private String sendTime;

	/** 변경된 매핑 정보 */
	private String newMappingId;
	/** 디바이스 OS */
	private String appOs;

	/** 클릭 ID */
	private String clickId;
	/** 클릭 URL */
	private String clickUrl;
	/** 클릭 횟수 */
	private int clickCnt;
	/** 중복 클릭 횟수 */
	private int dupClickCnt;
	/** 클릭 횟수(IOS) */
	private int clickCntIos;
	/** 클릭 횟수(AnDroid) */
	private int clickCntAndroid;
	/** 열람 수 */
	private int openCnt;
	/** 열람 수(AnDroid) */
	private int openCntAndroid;
	/** 열람 수(IOS) */
	private int openCntIos;
	
	/** 대량발송 서버ID */
	private String serverId;
	
	/**
	 * Starts from the parent map and then puts BaseResult's declared fields again under their own
	 * names; this class's own fields are not added by this loop.
	 */
	@Override
	public Map<String, Object> toMap() {		
        Map<String, Object> map = super.toMap();
        // getClass().getSuperclass() is resolved at run time, so in a subclass of PushResultLog
        // this reads this class's fields instead of BaseResult's.
        for (Field field: this.getClass().getSuperclass().getDeclaredFields()) {
        	if (Modifier.isStatic(field.getModifiers())) {
        		continue;
        	}
        	field.setAccessible(true);
        	try {
				// A later put replaces an earlier value, so a name that super.toMap() already set
				// takes the value read here.
				map.put(field.getName(), field.get(this));
			} catch (IllegalArgumentException e) {
				log.error("IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException", e);
			}	
        }
		return map;
	}
	
	/**
	 * 그룹키 설정
	 * @param appGrpId 그룹ID
	 */
	public void setAppGrpId(int appGrpId) {
		this.appGrpId = appGrpId;
	}
	
	/**
	 * 그룹 키 얻음
	 * @return 그룹ID
	 */
	public int getAppGrpId() {
		return appGrpId;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	/**
	 * 결과 데이터 얻음
	 * @return 푸시결과데이타
	 */
	public String getResultData() {
		return resultData;
	}

	public void setReqUid(String reqUid) {
		this.reqUid = reqUid;
	}

	/**
	 * 요청 유니크 ID 얻음
	 * @return reqUid 요청 유니크 ID
	 */
	public String getReqUid() {
		return reqUid;
	}

	/**
	 * 전송 시간 설정
	 * @param sendTime 전송 시간
	 */
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * 전송 시작 시간
	 * @return sendTime 전송 시간
	 */
	public String getSendTime() {
		return sendTime;
	}

	
	
	/**
	 * 변경된 맵핑 정보 설정
	 * @param newMappingId 변경된 디바이스 ID
	 */
	public void setNewMappingId(String newMappingId) {
		this.newMappingId = newMappingId;
	}

	/**
	 * 변경된 맵핑 정보 얻음
	 * @return newMappingId 변경된 디바이스 ID
	 */
	public String getNewMappingId() {
		return newMappingId;
	}
	
	/**
	 * 디바이스 OS 설정
	 * @param appOs 디바이스OS(Android or iOS)
	 */
	public void setAppOs(String appOs) {
		this.appOs = appOs;
	}

	/**
	 * 디바이스 OS 얻음
	 * @return appOs 디바이스OS(Android or iOS)
	 */
	public String getAppOs() {
		return appOs;
	}
	
	/**
	 * 클릭 ID 설정
	 * @param clickId 클릭 ID
	 */
	public void setClickId(String clickId) {
		this.clickId = clickId;
	}

	/**
	 * 클릭 ID 얻음
	 * @return clickId 클릭 ID
	 */
	public String getClickId() {
		return clickId;
	}

	/**
	 * 클릭 URL 설정
	 * @param clickUrl 클릭 URL
	 */
	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}
	
	/**
	 * 클릭 URL 얻음
	 * @return clickUrl 클릭 URL
	 */
	public String getClickUrl() {
		return clickUrl;
	}

	/**
	 * 클릭 횟수 설정
	 * @param clickCnt 클릭 횟수
	 */
	public void setClickCnt(int clickCnt) {
		this.clickCnt = clickCnt;
	}
	
	/**
	 * 클릭 횟수 얻음
	 * @return clickCnt 클릭 횟수
	 */
	public int getClickCnt() {
		return clickCnt;
	}
	
	/**
	 * 중복 클릭 횟수 설정
	 * @param dupClickCnt 중복 클릭 횟수
	 */
	public void setDupClickCnt(int dupClickCnt) {
		this.dupClickCnt = dupClickCnt;
	}
	
	/**
	 * 중복 클릭 횟수 얻음
	 * @return dupClickCnt 중복 클릭 횟수
	 */
	public int getDupClickCnt() {
		return dupClickCnt;
	}
	
	/**
	 * 클릭 횟수(IOS) 설정
	 * @param clickCntIos 클릭 횟수(IOS)
	 */
	public void setClickCntIos(int clickCntIos) {
		this.clickCntIos = clickCntIos;
	}
	
	/**
	 * 클릭 횟수(IOS) 얻음
	 * @return clickCntIos 클릭 횟수(IOS)
	 */
	public int getClickCntIos() {
		return clickCntIos;
	}
	
	/**
	 * 클릭 횟수(Android) 설정
	 * @param clickCntAndroid 클릭 횟수(Android)
	 */
	public void setClickCntAndroid(int clickCntAndroid) {
		this.clickCntAndroid = clickCntAndroid;
	}
	
	/**
	 * 클릭 횟수(Android) 얻음
	 * @return clickCntAndroid 클릭 횟수(Android)
	 */
	public int getClickCntAndroid() {
		return clickCntAndroid;
	}
	
	/**
	 * 열람 횟수 설정
	 * @param openCnt 열람 횟수
	 */
	public void setOpenCnt(int openCnt) {
		this.openCnt = openCnt;
	}
	
	/**
	 * 열람 횟수 얻음
	 * @return openCnt 열람 횟수
	 */
	public int getOpenCnt() {
		return openCnt;
	}
	
	/**
	 * 열람 수(Android) 설정
	 * @param openCntAndroid 열람 수(Android)
	 */
	public void setOpenCntAndroid(int openCntAndroid) {
		this.openCntAndroid = openCntAndroid;
	}
	
	/**
	 * 열람 수(Android) 얻음
	 * @return openCntAndroid 열람 수(Android)
	 */
	public int getOpenCntAndroid() {
		return openCntAndroid;
	}
	
	/**
	 * 열람 수(IOS) 설정
	 * @param openCntIos 열람 수(IOS)
	 */
	public void setOpenCntIos(int openCntIos) {
		this.openCntIos = openCntIos;
	}
	
	/**
	 * 열람 수(IOS) 얻음
	 * @return openCntIos 열람 수(IOS)
	 */
	public int getOpenCntIos() {
		return openCntIos;
	}
	
	/**
	 * 대량발송 서버ID 설정
	 * @param serverId 대량발송 서버ID
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	/**
	 * 대량발송 서버ID 얻음
	 * @return serverId 대량발송 서버ID
	 */
	public String getServerId() {
		return serverId;
	}
	
	/**
	 * A no-argument constructor lets reflection-based mappers create the object before calling the
	 * setters.
	 */
	public PushResultLog() {
		super();
	}

}
