/*
 * Holds one send record as a mutable bag of String fields covering campaign, message, channel
 * content, sender, recipient member and delivery counters, next to static string codes for its
 * coded fields. Lombok generates a getter and setter per field, so callers fill it field by field
 * and there is no constructor check or required call order. Equality and hashing span every
 * instance field, and toString prints them all through reflection.
 */
package com.zaltelio.tms.batch.lotteDuty.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Lombok builds equals and hashCode from every non-static field, so two records match only when
 * all values match, and changing any field while the object sits in a HashSet or HashMap key moves
 * its hash.
 */
@EqualsAndHashCode

public class TmsSendModel {

	/**
	 * The channel codes are plain strings, so a comparison with channel_type is exact and
	 * case-sensitive, and an unlisted value matches none of them.
	 */
	public static final String CHANNEL_TYPE_SM = "SM";
	public static final String CHANNEL_TYPE_PU = "PU";
	public static final String CHANNEL_TYPE_EM = "EM";

	/**
	 * These codes are meant for content_type, which nothing in this class ties to them, so any
	 * string can still be set.
	 */
	public static final String CONTENT_TYPE_T = "T";
	public static final String CONTENT_TYPE_H = "H";

	/**
	 * Being static, this and the other constants are left out of equality, hashing and the
	 * reflective toString.
	 */
	public static final String CAMP_JOB_STATUS_00 = "00";

	/**
	 * Flag fields such as mkt_yn or filter_use_yn are Strings, so a null flag equals neither Y nor
	 * N.
	 */
	public static final String FLAG_Y = "Y";
	public static final String FLAG_N = "N";

	/**
	 * Only a default candidate for nls_lang, which itself starts as null until set.
	 */
	public static final String NLS_LANG = "utf-8";
	/**
	 * OPEN_CHECK_PS and OPEN_CHECK_M are separate codes for open_check and are never assigned by
	 * this class.
	 */
	public static final String OPEN_CHECK_PS = "Y";
	public static final String OPEN_CHECK_M = "A";

	@Getter @Setter private String camp_id;			// camp_id
	@Getter @Setter private String msg_id;			// msg_id
	@Getter @Setter private String app_grp_id;		// app_grp_id
	@Getter @Setter private String channel_type;	// channel_type
	@Getter @Setter private String msg_name;		// msg_name
	@Getter @Setter private String msg_type;		// msg_type
	@Getter @Setter private String mkt_yn; 			// mkt_yn
	@Getter @Setter private String site_id;			// site_id
	@Getter @Setter private String user_id;			// user_id
	@Getter @Setter private String post_id;			// post_id
	@Getter @Setter private String channel_msg_name;// channel_msg_name
	@Getter @Setter private String template_width;	// template_width
	@Getter @Setter private String content_html;	// content_html
	@Getter @Setter private String content_text;	// content_text
	@Getter @Setter private String content_type;	// content_type
	@Getter @Setter private String job_status;		// job_status
	@Getter @Setter private String subject;			// subject
	@Getter @Setter private String push_type;		// push_type
	@Getter @Setter private String push_title;		// push_title
	@Getter @Setter private String push_msg;		// push_msg
	@Getter @Setter private String push_key;		// push_key
	@Getter @Setter private String push_value;		// push_value
	@Getter @Setter private String push_img;		// push_img
	@Getter @Setter private String push_ttl;		// push_ttl
	@Getter @Setter private String from_name;		// from_name
	@Getter @Setter private String from_email;		// from_email
	@Getter @Setter private String from_number;		// from_number
	@Getter @Setter private String return_path;		// return_path
	@Getter @Setter private String open_check;		// open_check
	@Getter @Setter private String click_check;		// click_check
	@Getter @Setter private String que_close_date;	// que_close_date
	@Getter @Setter private String tracking_close;	// tracking_close
	@Getter @Setter private String nls_lang;		// nls_lang
	@Getter @Setter private String smart_html;		// smart_html
	@Getter @Setter private String filter_use_yn;	// filter_use_yn
	@Getter @Setter private String redeny_flag;		// redeny_flag
	@Getter @Setter private String mail_kind;		// mail_kind
	@Getter @Setter private String auto_use;		// auto_use
	@Getter @Setter private String safemail_yn;		// safemail_yn
	@Getter @Setter private String sms_flag;		// sms_flag
	@Getter @Setter private String divide_send_use_yn;// divide_send_use_yn
	@Getter @Setter private String divide_cnt;		// divide_cnt
	@Getter @Setter private String divide_minute;	// divide_minute
	@Getter @Setter private String domain;			// domain
	@Getter @Setter private String pushed_cnt;		// pushed_cnt
	@Getter @Setter private String deliver_cnt;		// deliver_cnt
	@Getter @Setter private String open_cnt;		// open_cnt
	@Getter @Setter private String click_cnt;		// click_cnt
	@Getter @Setter private String fail_cnt;		// fail_cnt
	@Getter @Setter private String req_date;		// req_date
	@Getter @Setter private String server_id;		// server_id
	@Getter @Setter private String chunk_id;		// chunk_id
	@Getter @Setter private String member_id;		// member_id
	@Getter @Setter private String member_name;		// member_name
	@Getter @Setter private String member_token;	// member_token
	@Getter @Setter private String device_id;		// device_id
	@Getter @Setter private String member_email;	// member_email
	@Getter @Setter private String member_phone;	// member_phone
	@Getter @Setter private String tele_code;		// tele_code
	@Getter @Setter private String field1;			// field1
	@Getter @Setter private String field2;			// field2
	@Getter @Setter private String field3;			// field3
	@Getter @Setter private String field4;			// field4
	@Getter @Setter private String field5;			// field5
	@Getter @Setter private String field6;			// field6
	@Getter @Setter private String field7;			// field7
	@Getter @Setter private String field8;			// field8
	@Getter @Setter private String deliver_time;	// deliver_time
	@Getter @Setter private String send_state;		// send_state
	@Getter @Setter private String sys_code;		// sys_code
	@Getter @Setter private String if_code; 		// if_code
	@Getter @Setter private String system;			// system
	@Getter @Setter private String na_code;			// na_code
	@Getter @Setter private String cn_domain;		// cn_domain
	/**
	 * The target and filter fields from here start as an empty string rather than null, so their
	 * getters return "" when unset, and Integer.parseInt on such a count throws
	 * NumberFormatException.
	 */
	@Getter @Setter private String target_type = "";		// target_type
	@Getter @Setter private String target_status = "";		// target_status
	@Getter @Setter private String target_total_cnt = "";	// target_total_cnt
	@Getter @Setter private String target_cnt = "";		// target_cnt
	@Getter @Setter private String filter_invalid_cnt = "";	// filter_invalid_cnt
	@Getter @Setter private String filter_error_cnt = "";	// filter_error_cnt
	@Getter @Setter private String filter_del_cnt = "";		// filter_del_cnt
	@Getter @Setter private String filter_deduplication_cnt = "";// filter_deduplication_cnt
	@Getter @Setter private String seqno = "";					// seqno
	@Getter @Setter private String duplicate_key = "";			// duplicate_key
	@Getter @Setter private String error_type = "";			// error_type
	/**
	 * seq has no initializer and so stays null, unlike seqno above, and the two are separate
	 * fields that each count toward equality.
	 */
	@Getter @Setter private String seq;						// seq
	@Getter @Setter private String list_table;				// list_table
	/**
	 * Separate from duplicate_key, so setting one leaves the other unchanged, and both take part
	 * in equals.
	 */
	@Getter @Setter private String duplicateKey;			// duplicateKey
	@Getter @Setter private String req_uid;					//요청id
	@Getter @Setter private String lotte_camp_id;
	@Getter @Setter private String fileName;
	@Getter @Setter private String msgTpCd;
	@Getter @Setter private String content;
	/**
	 * Kept as a String like the other counts, so callers must parse it before doing arithmetic.
	 */
	@Getter @Setter private String schdSize; // 그룹메시지 인원
	/**
	 * The wrapper type lets this stay null; Lombok names the accessors getIsGroupCamp and
	 * setIsGroupCamp, and unboxing a null value into a boolean throws NullPointerException.
	 */
	@Getter @Setter private Boolean isGroupCamp;

	@Override
	public String toString() {
		// Lists each instance field on its own line, with unset ones shown as null markers, so
		// large values such as content_html appear in full.
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
}
