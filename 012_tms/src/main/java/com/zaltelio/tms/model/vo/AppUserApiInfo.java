/*
 * Holds one app user's device, app and notification record as a serializable value object;
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString for every field.
 */
package com.zaltelio.tms.model.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class AppUserApiInfo implements Serializable {

    private static final long serialVersionUID = 4908859562321437282L;
    private int deviceId;
    private int grpId;
    private int appId;
    private String custId;
    private String uuid;
    private String os;
    private String osVer;
    private String device;
    private String appVersion;
    private String pushToken;
    private String masterFlag;
    private String msgFlag;
    private String notiFlag;
    private String sessFlag;
    private String regDate;
    private String uptDate;
    private String custName;

    public AppUserApiInfo(){

    }

    /**
     * Sets only custId, so the int ids stay 0 and every other string stays null.
     */
    public AppUserApiInfo(String custId){
        setCustId(custId);
    }

}
