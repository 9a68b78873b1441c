/*
 * Holds one list record with site, sender, contact, tracking and registration fields; Lombok @Data
 * generates the accessors, and getJSONObject copies all twelve fields into a json-lib JSONObject
 * keyed by field name.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;

import java.io.Serializable;

import lombok.Data;
import net.sf.json.JSONObject;

@Data
public class ListInfo implements Serializable {
	/**
	 * Fixed so serialized instances stay readable across builds; changing it makes previously
	 * serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -3143654766414446569L;
	private int seq;
    private int siteId; //사이트 번호
    private String name; // 명칭
    private String senderKey; //발신자키
    @Encrypt @DecryptAndMasking
    private String eMail; // 이메일
    @Encrypt @DecryptAndMasking
    private String phone; // 핸드폰
    private String returnPath; //리턴패스
    private String trackingFlag; // 추적 사용여부
    private String trackingDay; //추적기간
    private String trackingDate; //추적일
    private String registerId; // 등록자 아이디
    private String registerDate; //등록 날짜

    public JSONObject getJSONObject(){
        JSONObject obj = new JSONObject();

        obj.put("seq", seq);
        obj.put("siteId",siteId);
        obj.put("name",name);
        // eMail and phone go into the JSON exactly as the fields hold them at call time; this
        // method applies no masking itself.
        obj.put("eMail",eMail);
        obj.put("phone",phone);
        obj.put("senderKey",senderKey);
        obj.put("returnPath",returnPath);
        obj.put("trackingFlag",trackingFlag);
        obj.put("trackingDay",trackingDay);
        obj.put("trackingDate",trackingDate);
        obj.put("registerId",registerId);
        obj.put("registerDate",registerDate);

        return obj;
    }
}
