/*
 * Mutable holder for one update record's ids, counts, time strings and resend and routing fields;
 * Lombok generates its getters, setters, equals, hashCode, toString and a no-argument constructor.
 */
package com.zaltelio.tms.batch.custom.domain;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@NoArgsConstructor
@Accessors(chain=true)
public class KakaoUpdateModel {
	/**
	 * The fields are public, so they can be read or written without the generated accessors; after
	 * the no-argument constructor, numbers start at 0 and strings at null.
	 */
	public long id;
	public long min_id;
	public long max_id;
	public String post_id;
	public String list_table;
	public String member_id;
	public String send_type;
	public String error_code;
	public long fail_cnt;
	public long pushed_cnt;
	public String row_id;
	public long member_id_seq;
	public String workday;
	public String seqno;
	public String deliver_time;
	public String send_time;
	public long sum_fail_cnt;
	public long sum_pushed_cnt;
	//문자전환
	public String resendToNumber;
	public String resendFromNumber;
	public String resendContent;
	public String resendSubject;
	public String switchType;
	//skb
	public String reqUid;
	public String skbAgentId;
}
