/*
 * Holds one record as string columns named in snake_case, with Lombok generating accessors whose
 * setters return the object for chaining; setData fills it from a string map by reflecting over
 * its public fields.
 */
package com.zaltelio.tms.batch.test.domain;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "", chain = true)
public class FtResult {
	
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
	
	// Fills each public field with the map value stored under the field's name
	public void setData(Map<String, String> map) {
		// getFields sees only public fields, so a field made non-public stops being filled, and a
		// key missing from the map sets its field to null.
		for(Field field : FtResult.class.getFields()){
			try {
				// A null map throws NullPointerException here, which is not caught.
				field.set(this, map.get(field.getName()));
			} catch (IllegalArgumentException e) {
				// Failures are only printed, and the loop goes on to the next field.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
