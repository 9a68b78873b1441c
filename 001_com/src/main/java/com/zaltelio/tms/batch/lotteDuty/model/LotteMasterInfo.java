/*
 * Holds a flat record of string-valued fields, with Lombok generating accessors, value equality
 * and toString so the object can be filled and read one field at a time.
 */
package com.zaltelio.tms.batch.lotteDuty.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class LotteMasterInfo {
    private String seq;
    private String campId;
    private String tmsCampId;
    private String chGubun;
    private String billCode;
    private String sysCode;
    private String ifCode;
    private String userId;
    private String siteId;
    private String appId;
    private String msgName;
    private String content;
    private String subject;
    private String pushType;
    private String pushTitle;
    private String pushMsg;
    private String pushValue;
    private String pushImg;
    private String pushTtl;
    private String fromName;
    private String fromEmail;
    private String fromNumber;
    private String returnPath;
    private String nlsLang;
    private String smsType;
    private String mktYn;
    private String sendTime;
    private String targetFlag;
    private String system;
    private String fatFlag;
    private String targetCnt;
    private String regDate;
    private String status;
    private String msgTpCd;
    /**
     * Lombok keeps the underscore here, so the accessors are getReq_date and setReq_date.
     */
    private String req_date;
    /**
     * Only msgId and postId are initialized. Every other field stays null until it is set.
     */
    private String msgId = "";
    private String postId = "";
}
