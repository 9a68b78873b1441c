/*
 * Mutable holder for one update record's ids, counts and text fields; Lombok generates its
 * getters, setters, equals, hashCode, toString and a no-argument constructor.
 */
package com.zaltelio.tms.batch.custom.domain;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@NoArgsConstructor
@Accessors(chain=true)
public class KakaoSwSmsUpdateModel {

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
	public int member_id_seq;

	public String workday;
	public String seqno;
	public long sum_fail_cnt;
	public long sum_pushed_cnt;
	public String deliver_time;
	
}
