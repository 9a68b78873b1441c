/*
 * Maps each key to a property name held as a string; every name matches a field of PInfoVo or a
 * subclass here, such as fromEmail in SmPInfoVo or senderKey in PInfoKaVo.
 */
package com.zaltelio.tms.send.repository.model;

public enum RdPInfoKey {
    FROM_EMAIL("fromEmail"),
    CONTENT_TYPE("contentType"),
    PUSH_VALUE("pushValue"),
    FROM_NUMBER("fromNumber"),
    A_PROJECT_NUM("gcmProjectNum"),
    A_API_KEY("gcmApiKey"),
    I_PUSH_PWD("apnsPwd"),
    PUSH_MSG("pushMsg"),
    SUBJECT("subject"),
    I_PUSH_CERT("apnsPath"),
    APP_GRP_ID("appGrpId"),
    TMS_P_IMG("pushImg"),
    WORKDAY("workday"),
    SITE_ID("siteId"),
    NLS_LANG("nlsLang"),
    /**
     * Holds the same string, pushImg, as TMS_P_IMG, so both keys name one property.
     */
    PUSH_IMG("pushImg"),
	SWITCH_FLAG("switchFlag"),
	SENDER_KEY("senderKey"),
   
	RETURN_PATH("returnPath"),
	
	TEMPLATE_CODE("templateCode"),
	
	TRACKING_CLOSE("trackingClose"),
	CAMP_TYPE("campType"),
	MKT_YN("mktYn"), //광고 정보 표기 사용 여부 조회
	
	CHANNEL_TYPE("channelType"),
	TARGET_SEQ_MAX("targetSeqMax"),
	SEND_ID("sendId"),
	SCHD_ID("schdId")
	;


    private final String methodName;

    RdPInfoKey(String name) {
    	this.methodName = name;
    }

    public String getMethodName() {
		return methodName;
	}
}
