/*
 * Supplies the RedisUploader key, field and value for one schedule target's progress. key() groups
 * every target of a schedule under the same key, field() adds the target sequence, and value()
 * packs the daemon, status, time and three counters into one colon-separated string.
 */
package com.zaltelio.tms.trans.repository.model.redis;

import com.zaltelio.tms.util.date.DateUtil;

import lombok.Builder;
import lombok.Data;

import org.springframework.util.ObjectUtils;

@Builder
@Data
public class SprocVo implements RedisUploader {
    private final static String SPROC = "SPROC";

    private long SCHD_ID;
    private long TARGET_SEQ;
    private long INIT_TARGET;
    private long COUNT_TARGET;
    private long FAILED_TARGET;
    private String JOB_STATUS;
    private String yyyyMMddHHmmss;
    private String deamonId;

    @Override
    public String key() {
        return new StringBuilder()
                .append(SPROC)
                .append(":")
                .append(SCHD_ID)
                .toString();
    }

    @Override
    public String field() {
        // Joins schedule and target ids, so SCHD_ID 7 with TARGET_SEQ 2 gives "7:2" under key
        // "SPROC:7".
        return SCHD_ID + ":" + TARGET_SEQ;
    }

    @Override
    public String value() {
        // Gives "CT:deamonId:JOB_STATUS:time:INIT_TARGET:COUNT_TARGET:FAILED_TARGET|".
        // ObjectUtils.isEmpty is true for both null and "", so either case takes the current time
        // from DateUtil. A null deamonId or JOB_STATUS is appended by StringBuilder as the text
        // "null".
        return new StringBuilder()
                .append("CT")
                .append(":")
                .append(deamonId)
                .append(":")
                .append(JOB_STATUS)                             // status
                .append(":")
                .append(ObjectUtils.isEmpty(yyyyMMddHHmmss) ?
                    DateUtil.getFullDateDefaultFormat() :
                        yyyyMMddHHmmss)           // current time when no time is set
                .append(":")
                .append(INIT_TARGET)
                .append(":")
                .append(COUNT_TARGET)
                .append(":")
                .append(FAILED_TARGET)
                .append("|")
                .toString();
    }
}
