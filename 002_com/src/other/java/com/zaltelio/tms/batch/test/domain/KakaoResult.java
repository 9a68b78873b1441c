/*
 * Holds one message record as public string fields, with Lombok generating accessors and setData
 * copying values from a string map onto every public field by reflection.
 */
package com.zaltelio.tms.batch.test.domain;

import java.lang.reflect.Field;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * With chain set, each generated setter returns this, so calls can be strung together.
 */
@Data
@Accessors(chain = true)
public class KakaoResult {

	private static final Logger log = LoggerFactory.getLogger(KakaoResult.class);
	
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
	public String etc6;
	public String yyyymm;
	
	// Fills every public field from the map entry whose key equals the field name
	public void setData(Map<String,String> map){
		
		// getFields returns only public fields, so the private static logger is never touched.
		Field fileds[] = KakaoResult.class.getFields();
		
		for(Field field : fileds){
			try {
				// A missing key yields null, overwriting any earlier value; for example, the map
				// {"id":"7"} sets id to "7" and clears all others, while a null map throws
				// uncaught.
				field.set(this, map.get(field.getName()));
			} catch (IllegalArgumentException e) {
				// A failure is logged and the loop moves on to the next field.
				log.error("IllegalArgumentException",e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException",e);
			}
		}
		
	}
}
