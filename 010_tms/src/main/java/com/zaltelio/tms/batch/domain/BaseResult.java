/*
 * Result record for a sent message, keyed by channel, post, customer and member, with success and
 * failure counts and time fields. Lombok adds getters and setters for every field except the two
 * setters written by hand. toMap copies the instance fields into a name-to-value map through
 * reflection.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.constrants.ChannelType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
public class BaseResult {
	
	private static final Logger log = LoggerFactory.getLogger(BaseResult.class);

	public static final String ID = "ID";
	public static final String CHANNEL_SEND_TYPE = "CHANNEL_SEND_TYPE";
	public static final String CHANNEL_TYPE = "CHANNEL_TYPE";
	public static final String RTN_TYPE = "RTN_TYPE";
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String POST_ID = "POST_ID";

	public static final String CUST_ID = "CUST_ID";
	public static final String MEMBER_ID = "MEMBER_ID";

	public static final String LIST_TABLE = "LIST_TABLE";
	
	public static final String T_DATE = "T_DATE";

	public static final String DELIVER_TIME = "DELIVER_TIME";

	public static final String PUSHED_CNT = "PUSHED_CNT";
	public static final String FAIL_CNT = "FAIL_CNT";

	public static final String MMDD = "MMDD";
	public static final String HH24 = "HH24";
	
	private String id;
	private ChannelSendType channelSendType;
	private ChannelType channelType; 
	private String rtnType;

	private String postId;

	private String custId;
	private String memberId;
	
	private String listTable;
	
	private String errorCode;
	
	private int pushedCnt;
	private int failCnt;
	
	private String tdate;
	private String deliverTime;
	
	private String monthDay;
	private String hour;
	
	private String checkFlag = "Y";

	private String memberIdSeq;
	private String workday;
	private String seqNo;
	
	public void setPostId(String postId){
		this.postId = postId;
	}
	
	public void setMemberId(String memberId){
		// Splits on the last underscore: "abc_def_3" gives memberId "abc_def" and memberIdSeq "3".
		// A null argument throws NullPointerException.
		int pos = memberId.lastIndexOf('_');
		if(pos > -1){
			this.memberIdSeq = memberId.substring( pos + 1 );
			this.memberId = memberId.substring( 0, pos );
		} else {
			// With no underscore, memberIdSeq is left as it was, so an earlier value survives.
			this.memberId = memberId;
		}
	}
	
	private String type;

	public Map<String, Object> toMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			// super.getClass() still returns the runtime class, and getDeclaredFields lists only
			// that class's own fields. On a subclass, the fields declared here are not included.
			for (Field field : super.getClass().getDeclaredFields() ) {
				// Static fields are skipped, so constants and the logger stay out of the map.
				if( !Modifier.isStatic(field.getModifiers())){
					field.setAccessible(true);
					try {
						map.put(field.getName(), field.get(this));
					} catch (IllegalArgumentException e) {
						// A field that cannot be read is logged and left out, while the other
						// fields are still copied.
						log.error("IllegalArgumentException",e);
					} catch (IllegalAccessException e) {
						log.error("IllegalAccessException",e);
					}
			
				}
			}
		return map;
	}
}
