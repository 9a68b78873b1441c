/*
 * Holds one message log record as public string columns, plus id range and count fields and a
 * table name, with Lombok generating accessors, equals, hashCode and toString. setData fills the
 * fields from a string map by reflection.
 */
package com.zaltelio.tms.sender.repository.model;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.Data;

@Data
public class ImcAtMsgLogModel extends ResultModel {
	
	public final static String SUCCESS_CODE = "0000";
	public final static String ETC_FAIL_CODE = "9999";
	
    /**
     * minId, maxId and totalCnt are primitive longs, so setData cannot fill them: a String or null
     * value raises IllegalArgumentException and they keep their value.
     */
    public long minId;
    
    public long maxId;
    
    public long totalCnt;
    
	public String id;
	
	public String status;
	
	public String priority;
	
	public String reserved_date;
	
	public String sender_key;
	
	public String phone_number;
	
	public String template_code;
	
	public String message;
	
	public String button_url;
	
	public String attachment_json;
	
	public String bill_code;
	
	public String resend_mt_type;
	
	public String resend_mt_from;
	
	public String resend_mt_to;
	
	public String resend_mt_title;
	
	public String resend_mt_message_reuse;
	
	public String resend_mt_message;
	
	public String request_uid;
	
	public String request_date;
	
	public String response_date;
	
	public String response_code;
	
	public String report_type;
	
	public String report_date;
	
	public String report_code;
	
	public String arrival_date;
	
	public String resend_report_code;
	
	public String resend_arrival_date;
	
	public String sender_code;
	
	public String img_url;
	
	public String img_file_path;
	
	public String etc1;
	
	public String etc2;
	
	public String etc3;
	
	public String etc4;
	
	public String etc5;
	
	// Fills every public field from the map entry of the same name; fields that can't take the value are reported and skipped
	public void setData(Map<String, String> data) {
		// getFields also returns the static constants and any public fields inherited from
		// ResultModel; the final constants make set throw IllegalAccessException.
		Field[] field = ImcAtMsgLogModel.class.getFields();
		for(Field f : field) {
			try {
				// A key missing from the map yields null, so that String field is overwritten with
				// null.
				f.set(this, data.get(f.getName()));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * table_name is public, so setData fills it like the columns above.
     */
    public String table_name;

}
