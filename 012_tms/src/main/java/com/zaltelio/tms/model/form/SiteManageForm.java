/*
 * Holds one site's settings as a Spring-bound form: channel on/off flags, push and email/SMS
 * sender settings, keys, and uploaded files. Lombok's @Data generates its getters, setters,
 * equals, hashCode and toString, so fields are read and written only through those accessors.
 */
package com.zaltelio.tms.model.form;

import lombok.Data;
import org.springframework.web.multipart.MultipartFile;

@Data
public class SiteManageForm {

    private int id;

    /**
     * The site name starts as a fixed placeholder rather than null, so a fresh form always has a
     * value to show.
     */
    private String siteName = "사이트이름";

    private String siteKey;

    /**
     * The four channel flags default to "N", so every channel is off until a value is bound.
     */
    private String emailFlag = "N";

    private String smsFlag = "N";

    private String pushFlag = "N";

    private String kakaoFlag = "N";

    private String regDate;

    private String uptDate;

    private String registerId;

    private String androidFlag;

    private String iOSFlag;

    private String siteImgName;

    private String channelName;

    private String appName;

    private String apiKey1;

    private String apiKey2;

    private String apiKey3;

    private String originFileName;

    /**
     * This is an int, so it reads 0 when no value is bound.
     */
    private int isFileChange;

    private MultipartFile upfile;

    private String pushCert;

    private String apnsPW;

    private int validationCheck;

    private String pushSound;

    private String autoBlockStart;

    private String autoBlockEnd;

    private String privateYN;

    private String invalidList;

    private String privateProtocol;

    private String errorCode;

    private String errorMsg;

    private String useBadge;

    private MultipartFile appImageFile;

    private MultipartFile siteImageFile;

    private String currentAppIconPath;

    private String originApnsPW;

    private String eMailSender;

    private String eMailReturnPath;

    private String smsSender;

    private int siteId;

    private int directSiteId;

    private String amcSiteKey;

    private String amcWebKey;

    private String fatigueFilterYn;
}
