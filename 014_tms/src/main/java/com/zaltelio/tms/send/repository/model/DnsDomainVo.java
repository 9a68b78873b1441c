/*
 * Serializable record for one host name, holding its DNS server, MX host and IPs, resolved names,
 * enable flag, enhanced status, retry and sent counters. It is stored as one entry under the fixed
 * DINFO:SD key, with the host name as the field and this object's JSON as the value. Other
 * packages build it through the builder because the all-args constructor is package-private.
 */
package com.zaltelio.tms.send.repository.model;

import com.zaltelio.tms.send.module.dns.EnhancedStatus;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.xbill.DNS.Name;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class DnsDomainVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String RD_DINFO_KEY = "DINFO:SD";

    public static final String DINFO_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern(DINFO_DATE_FORMAT);

    public static final String SUCCESS_CODE = "0000";

    private final long CYCLE_MIN_TIME;
    private final LocalDateTime CREATE_TIME;
    private final String HOST_NAME;
    private LocalDateTime detectTime;

    private String DNS_IP;
    private String MX_HOST_NAME;
    private String MX_IP;
    private Name[] names;

    private List<String> MX_IPS;

    @Builder.Default
    private boolean use = true;
    private EnhancedStatus enhancedStatus;

    private String message;

    private AtomicInteger retryCount;

    private AtomicLong sentCount;

    public String rdKey() {
        return RD_DINFO_KEY;
    }

    public String rdField() {
        return HOST_NAME;
    }

    /**
     * Serializes every field, including the counters and names array, and passes on any exception
     * from the converter.
     */
    public String rdValue() throws Exception {
        return JsonConvertUtil.beanToJsonString(this);
    }

}
