/*
 * Lombok data holder of twenty-seven string fields: recipient identity and contact details, eight
 * map slots, three data slots, and system, code and flag fields.
 */
package com.zaltelio.tms.batch.lotteDuty.model;

import lombok.Data;

@Data
public class LotteIndiListInfo {
    private String seq;
    private String campId;
    private String reqUid;
    private String toId;
    private String langCode;
    private String naCode;
    private String toName;
    private String toEmail;
    private String toPhone;
    private String securePwd;
    private String map1;
    private String map2;
    private String map3;
    private String map4;
    private String map5;
    private String map6;
    private String map7;
    private String map8;
    private String data01;
    private String data02;
    private String data03;
    private String system;
    /**
     * Stored as text, so the date format is whatever the filling code supplies.
     */
    private String regDate;
    private String targetFlag;
    private String sysCode;
    private String ifCode;
    private String cnDomain;

}
