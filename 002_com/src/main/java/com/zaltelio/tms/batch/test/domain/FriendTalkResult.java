/*
 * Holds one FriendTalk result row as public String fields, which setData can fill in a single pass
 * from a string map keyed by field name.
 */
package com.zaltelio.tms.batch.test.domain;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, and chain = true makes each
 * setter return this.
 */
@Data
@Accessors(chain = true)
public class FriendTalkResult {

    private static final Logger log = LoggerFactory.getLogger(FriendTalkResult.class);

    public String id;
    public String ft_type;
    public String status;
    public String priority;
    public String ad_flag;
    public String reserved_date;
    public String sender_key;
    public String phone_number;
    public String user_key;
    public String message;
    public String button_name;
    public String button_url;
    public String attachment_json;
    public String bill_code;
    public String img_url;
    public String img_file_path;
    public String img_click_url;
    public String request_uid;
    public String request_date;
    public String response_date;
    public String response_code;
    public String report_type;
    public String report_date;
    public String report_code;
    public String arrival_date;
    public String sender_code;
    public String etc1;
    public String etc2;
    public String etc3;
    public String etc4;
    public String etc5;
    public String etc6;
    public String yyyymm;

    // Fills each public field from the map entry whose key equals the field name
    public void setData(Map<String,String> data) {

        // getFields lists only public fields, so the private static logger is skipped.
        for (Field f : FriendTalkResult.class.getFields()) {
            try {
                // A field whose name is absent from the map is set to null, and map keys matching
                // no field are ignored. A null map throws NullPointerException, which these
                // catches do not handle.
                f.set(this, data.get(f.getName()));
            } catch (IllegalArgumentException e) {
                // A failure on one field is logged and the loop moves on to the next field.
                log.error("IllegalArgumentException", e);
            } catch (IllegalAccessException e) {
                log.error("IllegalAccessException", e);
            }
        }
    }

}
