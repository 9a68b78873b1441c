/*
 * Holds one flattened row of campaign, message, target and content columns, mostly as public
 * String fields plus a few int counts. setData fills a row from a column-name map by matching each
 * public field's name to a map key, so keys must match the snake_case field names exactly.
 * Lombok's @Data adds accessors, equals and hashCode, and toString is written by hand to dump
 * every field through reflection.
 */
package com.zaltelio.tms.batch.hana.model;

import com.zaltelio.tms.common.util.StringUtils;

import java.lang.reflect.Field;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
public class TmsJoinModel {
	public String id;
	public String target_file_path;
	public String target_file_name;
	public String target_yn;
	public String seq;
	public String kakao_type;
	public String switch_yn;
	public String sender_key;
	public String template_code;	
	public String camp_id;
	public String site_id;
	
	public String camp_name;
	public String camp_desc;
	public String start_date;
	public String end_date;
	public String channel_flag;
	public String reg_id;
	public String dept_id;
	public String camp_type;
	public String reg_date;
	public String upt_date;
	public String del_yn;
	public String dept_name;
	public String msg_id;
	public String app_grp_id;
	public String channel_type;
	public String msg_name;
	public String msg_type;
	public String ab_test_yn;
	public String mkt_yn;
	public String ab_test_count;
	public String ab_test_interval;
	public String ab_test_rate;
	public String ab_test_priority;
	public String post_id;
	public String p_post_id;
	public String channel_msg_name;
	public String template_width;
	public String content_html;
	public String content_text;
	public String content_type;
	public String job_status;
	public String subject;
	public String push_type;
	public String push_title;
	public String push_msg;
	public String push_key;
	public String push_value;
	public String push_img;
	public String push_ttl;
	public String from_name;
	public String from_email;
	public String from_number;
	public String return_path;
	public String open_check;
	public String click_check;
	public String que_close_date;
	public String tracking_close;
	public String nls_lang;
	public String sms_type;
	public String smart_html;
	public String filter_use_yn;
	public String redeny_flag;
	public String mail_kind;
	public String auto_use;
	public String safemail_yn;
	public String sms_flag;
	public String divide_send_use_yn;
	public String divide_cnt;
	public String divide_minute;
	public String domain;
	public String pushed_cnt;
	public String deliver_cnt;
	public String open_cnt;
	public String click_cnt;
	public String fail_cnt;
	public String req_date;
	
	/**
	 * These start as empty strings rather than null, so they stay "" whenever setData copies
	 * nothing into them.
	 */
	public String target_type = "";
	public String target_status = "";
	/**
	 * The counts are int and default to 0. setData cannot fill them from the String map, because
	 * Field.set with a String value on an int field throws IllegalArgumentException, which the
	 * loop catches.
	 */
	public int target_total_cnt;
	public int target_cnt;
	public int filter_invalid_cnt;
	public int filter_error_cnt;
	public int filter_del_cnt;
	public int filter_deduplication_cnt;
	public String seqno = "";
	public String duplicate_key = "";
	public String error_type = "";
	public String list_table;
	public String server_id;
	public String key_value;
	public String ex_act_id = "";
	public String ex_camp_id = "";
	public String content_name;
	public String content_path;
	public String content_root;
	public String content_url;
	public String file_id;
	public String attach_type;
	public String file_biz_cd;	
	
	public String participation_rate;
	
	/**
	 * Lists every field one per line, nulls included, and because it is defined here Lombok does
	 * not generate its own toString.
	 */
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
	
	// Copies each non-null map value into the public field of the same name.
	public void setData(Map<String, String> map) {
		// getFields returns public fields only, including inherited ones; a field whose name has
		// no usable value in the map keeps its current value.
		for (Field field : TmsJoinModel.class.getFields()) {
			// Exceptions are caught for each field separately, so one failed assignment does not
			// stop the remaining fields from being copied.
			try {
				if (StringUtils.isNull(map.get(field.getName())))
					continue;
				field.set(this, map.get(field.getName()));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
