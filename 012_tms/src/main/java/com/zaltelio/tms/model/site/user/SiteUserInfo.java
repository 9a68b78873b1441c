package com.zaltelio.tms.model.site.user;

import lombok.Data;

/**
 * App user row of a site (member, device and marketing consent), for the list and its export.
 */
@Data
public class SiteUserInfo {
    private String appVer;
    private String custEmail;
    private String custId;
    private String custName;
    private String custPhone;
    private String device;
    private String inactiveFlag;
    /**
     * Marketing consent is held per channel (e-mail, push, SMS) as text.
     */
    private String mktEmailYn;
    private String mktPushYn;
    private String mktSmsYn;
    private String os;
    private String regDate;
}
