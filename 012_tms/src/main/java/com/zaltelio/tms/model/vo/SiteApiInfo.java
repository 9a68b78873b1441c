/*
 * A serializable value object holding one site's key, name, three flag strings, timestamps and
 * registrant, with accessors generated by Lombok.
 */
package com.zaltelio.tms.model.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class SiteApiInfo implements Serializable {
    private static final long serialVersionUID = 857585146410649414L;
    private int id;
    private String siteName;
    private String siteKey;
    private String emailFlag;
    private String smsFlag;
    private String pushFlag;
    private String regDate;
    private String uptDate;
    private String registerId;

    public SiteApiInfo() {};
    /**
     * Sets only the registrant and site key, leaving id at 0 and every other field null.
     */
    public SiteApiInfo(String registerId, String siteKey) {
        this.setRegisterId(registerId);
        this.setSiteKey(siteKey);
    }
}
