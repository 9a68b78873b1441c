/*
 * Holds one result record as public String fields and fills them by reflection from a string map
 * keyed by field name. Lombok's @Data adds getters, setters, equals, hashCode and toString, and
 * @Accessors(chain = true) makes each setter return the object so setter calls can be chained. The
 * main method runs the same reflective fill on a one-entry map and prints a random digit.
 */
package com.zaltelio.tms.batch.test.domain;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SmsResult {

	/**
	 * Private and static, so getFields skips it and setData never tries to overwrite it.
	 */
	private static final Logger log = LoggerFactory.getLogger(SmsResult.class);
	 
	/**
	 * Each public field name is also the map key setData reads, so renaming a field changes which
	 * entry fills it.
	 */
	public String cmp_msg_id;	 	
	public String cmp_msg_group_id;	 	
	public String usr_id;	 	
	public String sms_gb;	 	
	public String used_cd;	 	
	public String reserved_fg;	 	
	public String reserved_dttm;	 	
	public String saved_fg;	 	
	public String rcv_phn_id;	 	
	public String snd_phn_id;	 	
	public String nat_cd;	 	
	public String assign_cd;	 	
	public String snd_msg;	
	public String callback_url;	 
	public String content_cnt;	 	
	public String content_mime_type;
	public String content_path;	 	
	public String cmp_snd_dttm;	 
	public String cmp_rcv_dttm;		
	public String reg_snd_dttm;		 
	public String reg_rcv_dttm;	
	public String machine_id;	 	
	public String sms_status;	 	
	public String rslt_val;	 	
	public String msg_title;	 		
	public String telco_id;	
	public String etc_char_1;	 	
	public String etc_char_2;	 	
	public String etc_char_3;	 	
	public String etc_char_4;	 	
	public String etc_char_5;	 	
	public String etc_char_6;	 	
	public String etc_char_7;	 
	public String etc_char_8;	 	
	public String etc_char_9;	 	
	public String etc_char_10;
	public String id;	 	
	public String mt_type;	 	
	public String status;	 	
	public String priority;	 	
	public String ad_flag;	 	
	public String reserved_date;	 	
	public String phone_number;	 	
	public String callback;
	public String title;	 	
	public String message;	 	
	public String attach_file_01;	 	
	public String attach_file_02;	 	
	public String attach_file_03;	 	
	public String bill_code;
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

	// Fills every public field from the map entry named after it (missing keys become null)
	public void setData(Map<String, String> resultData) {
		
		// getFields returns only public fields, including inherited ones; every one here is a
		// String, so each map value fits its field type.
		Field[] fields = SmsResult.class.getFields();

		for (Field field : fields) {

			try {
				// Overwrites the current value, so a value set earlier is lost when the map lacks
				// that key.
				field.set(this, resultData.get(field.getName()));
			} catch (IllegalArgumentException e) {
				// A failure is logged and the loop goes on, leaving that field unchanged while the
				// rest are still filled.
				log.error("IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException", e);
			}

		}
	}
	
	public static void main(String[] args) {
		
		SmsResult smsResult = new SmsResult();
		Map<String, String> map = new HashMap<String, String>();
		
		// Only this key is present, so after the loop every other field is null.
		map.put("etc_char_4", "test");
		
		Field[] fields = SmsResult.class.getFields();

		for (Field field : fields) {

			try {
				field.set(smsResult, map.get(field.getName()));
			} catch (IllegalArgumentException e) {
				log.error("IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException", e);
			}

		}
		// Prints test, read through the Lombok-generated getter.
		System.out.println(smsResult.getEtc_char_4());
		
		Random rand = new Random();
		
		// nextInt(2) yields 0 or 1 at random, printed as text.
		System.out.println(rand.nextInt(2)+"");
		
	}
	
	
}
