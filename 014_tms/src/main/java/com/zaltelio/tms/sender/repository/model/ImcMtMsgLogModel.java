/*
 * Holds one message-log row as public string fields plus id-range counters, and copies values into
 * them by field name from a string map through reflection; result fields come from ResultModel.
 */
package com.zaltelio.tms.sender.repository.model;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.Data;

@Data
public class ImcMtMsgLogModel extends ResultModel {
	public final static String SUCCESS_CODE = "0000";
	public final static String ETC_FAIL_CODE = "9999";
	
	public long minId;
	public long maxId;
	public long totalCnt;
	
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
	public String table_name;
	

	// Fills every public field from the map entry with the same name
	public void setData(Map<String,String> data){
		// getFields returns every public field, including those inherited from ResultModel and the
		// static constants, so each is looked up by its exact name in the map.
		Field[] fields = ImcMtMsgLogModel.class.getFields();
		
		for(Field f : fields){
			try { 
				// An exception on one field is printed, and the loop then continues with the next
				// field.
				f.set(this, data.get(f.getName()));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
