/*
 * Holds one channel record; Lombok @Data generates accessors, equals, hashCode and toString from
 * the instance fields.
 */
package com.zaltelio.tms.model.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ChannelApiInfo implements Serializable {

    private static final long serialVersionUID = 857585146410649414L;

    private int id;
    private String channelName;
    private String channelKey;
    private String channelType;
    private String siteKey;
    private String registerId;
    private String privateFlag;
    private String regDate;
    private String uptDate;

    public ChannelApiInfo() {

    }

    /**
     * Sets only three fields, through the setters; id stays 0 and the other String fields stay
     * null.
     */
    public ChannelApiInfo(String registerId, String siteKey, String ChannelKey) {
        setRegisterId(registerId);
        setSiteKey(siteKey);
        setChannelKey(ChannelKey);
    }

}
