/*
 * Holds one member's send target and exposes it through RedisUploader. Jackson writes the member
 * data under upper-case names, while the @JsonIgnore processing fields stay out of the JSON. key()
 * switches between the QLIST and TLIST prefixes on the retry flag, and field() names the member.
 * value() returns the object itself rather than a string.
 */
package com.zaltelio.tms.trans.repository.model.redis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
public class TlistVo implements RedisUploader, Serializable {

    private static final long serialVersionUID = 1L;

    private final static String TLIST = "TLIST";
    private final static String QLIST = "QLIST";

    private long schd_id;                                                                       // key

    @JsonProperty("TARGET_SEQ")
    private long target_seq;                                                                    // key

    @JsonProperty("MEMBER_ID")
    private String member_id;                                                                   // field

    @JsonProperty("UNIQUE_SEQ")
    private long member_id_seq;                                                                 // field

    /**
     * Appears in JSON as TRIGGER_METHOD, not under its field name.
     */
    @JsonProperty("TRIGGER_METHOD")
    private String camp_type;

    @JsonProperty("DOMAIN")
    private String domain;

    @JsonProperty("WORKDAY")
    private String workday;

    @JsonProperty("TMS_M_TARGET")
    private String tms_m_target;

    @JsonProperty("TMS_M_ID")
    private String tms_m_id;

    /**
     * The member's address, name and phone under the upper-case names that the MAPPER and SENDER read.
     */
    @JsonProperty("TMS_M_EMAIL")
    private String tms_m_email;

    @JsonProperty("TMS_M_NAME")
    private String tms_m_name;

    @JsonProperty("TMS_M_PHONE")
    private String tms_m_phone;

    @JsonIgnore
    @JsonProperty("STATUS")
    private String status;

    @JsonIgnore
    @JsonProperty("LOG_DETAIL")
    private String log_detail;

    @JsonIgnore
    private String channel_type;

    @JsonIgnore
    private int retry_count;

    @JsonIgnore
    private boolean retry;

    @JsonIgnore
    private String error_code;

    @JsonIgnore
    private String result_type;

    @JsonIgnore
    private String error_detail;

    @JsonIgnore
    private String server_id;

    @JsonIgnore
    private String start_time;

    @JsonIgnore
    private String end_time;

    /**
     * QLIST:schdId:targetSeq for retries, TLIST:schdId:targetSeq otherwise.
     */
    @Override
    public String key() {
        // The retry flag alone picks the prefix; retry true with schd_id 7 and target_seq 2 gives
        // "QLIST:7:2", false gives "TLIST:7:2".
        return (retry ? QLIST : TLIST) + ":" + schd_id + ":" + target_seq;
    }

    @Override
    public String field() {
        // A member_id of "abc" with member_id_seq 3 gives "abc:3"; a null member_id appears as
        // "null".
        return member_id + ":" + member_id_seq;
    }

    @Override
    public TlistVo value() {
        return this;
    }

    /**
     * Standalone entry point that passes a string that is already JSON to JsonConvertUtil and
     * prints the result, without touching any TlistVo state.
     */
    public static void main(String args[]) throws Exception {
        String txt = "{\"TARGET_ID\":\"16643\"}";
        System.out.println(JsonConvertUtil.objectToJsonString(txt));
    }
}
