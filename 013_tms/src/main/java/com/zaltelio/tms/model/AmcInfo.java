/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these seven String fields.
 */
package com.zaltelio.tms.model;

import lombok.Data;

@Data
public class AmcInfo {
    private String siteKey;
    private String webKey;
    private String iosKey;
    private String androidKey;
    private String appOs;
    private String appKey;
    private String firstChannelType;
}
