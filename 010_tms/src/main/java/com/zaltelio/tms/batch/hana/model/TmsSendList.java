package com.zaltelio.tms.batch.hana.model;

import com.zaltelio.tms.common.util.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * <pre>
 * PURPOSE : 파일 인터페이스 발송 리스트: one row of a file-interface send file (or of a device
 * lookup), with its columns by name in data; a column named like a field (e.g. telno, mail_addr,
 * token) also fills that field, as TmsJoinModel.setData does.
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

    /**
     * Holds every column put in, null ones included; the typed fields only take the values that
     * pass the check in put.
     */
    private Map<String, String> data = new HashMap<String, String>();

    public void setData(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public void put(String key, String value) {
        this.data.put(key, value);
        // A value StringUtils.isNull rejects stays in data but leaves the matching field as it
        // was.
        if (StringUtils.isNull(value)) {
            return;
        }
        try {
            // The key must match the field name exactly, e.g. "mail_addr", not "MAIL_ADDR".
            Field field = TmsSendList.class.getDeclaredField(key);
            // Only String fields are filled, so a column named "data" never replaces this map.
            if (field.getType() == String.class) {
                field.set(this, value);
            }
        } catch (NoSuchFieldException e) {
            // a column that is no send list field stays in data only
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
