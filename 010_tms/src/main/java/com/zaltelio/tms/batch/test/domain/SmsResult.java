/*
 * Holds one SMS message record as public String fields whose names match column-style keys, and
 * fills them from a string map by reflection. Lombok generates getters, chained setters and a
 * logger. setData is the loader, and main runs the same loop on a one-entry map and prints the
 * result.
 */
package com.zaltelio.tms.batch.test.domain;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import lombok.Data;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

/**
 * Chained accessors make each generated setter return this. The generated logger field is private,
 * so getFields skips it.
 */
@Slf4j
@Data
@Accessors(chain = true)
public class SmsResult {
	
	/**
	 * Every field is a public String because setData matches each one to the map key with exactly
	 * the same name, such as "etc_char_4".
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
	public String yyyymm;
	
	// Copies each public field's value from the map entry keyed by the field name
	public void setData(Map<String, String> m) {
		// Any field whose name has no key in the map is set to null, which overwrites any value it
		// already held.
		for(Field f : SmsResult.class.getFields()) {
			try {
				// A null map throws NullPointerException on the first field, and that exception is
				// not caught here.
				f.set(this, m.get(f.getName()));
			} catch (IllegalArgumentException e) {
				// A failed field is only printed, and the loop moves on to the next field.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		SmsResult smsResult = new SmsResult();
		Map<String, String> values = new HashMap<String, String>();
		values.put("etc_char_4", "test");
		// Does the same as setData, but with a map that holds only etc_char_4.
		for(Field f : SmsResult.class.getFields()) {
			try {
				f.set(smsResult, values.get(f.getName()));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// Prints "test", and every other field is left null.
		System.out.println(smsResult.getEtc_char_4());
		Random random = new Random();
		// nextInt(2) returns 0 or 1.
		System.out.println(random.nextInt(2));
	}
	
	
}
