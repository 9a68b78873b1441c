package com.zaltelio.tms.batch.hana.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * <pre>
 * PURPOSE : 파일 인터페이스 발송 리스트: one row of a file-interface send file, with its
 * columns by name in data, and the send list fields the job fills in.
 * </pre>
 */
@Data
public class TmsSendList {

    private String msg_id;
    private String post_id;
    private String site_id;
    private String app_grp_id;
    private String channel_type;
    private String device_id;
    private String token;
    private String telno;
    private String mail_addr;
    private String domain;
    private String server_id;
    private String reject_id;
    private String duplicate_key;
    private String error_type;

    private Map<String, String> data = new HashMap<String, String>();

    public void put(String key, String value) {
        this.data.put(key, value);
    }
}
