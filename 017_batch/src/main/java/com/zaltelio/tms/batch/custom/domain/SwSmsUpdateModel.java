/*
 * Holds one row of SMS result data for the batch job; Lombok generates getters and setters for the
 * public fields, and each setter returns the object itself so calls can be chained.
 */
package com.zaltelio.tms.batch.custom.domain;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SwSmsUpdateModel {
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
	public long sum_fail_cnt;
	public long sum_pushed_cnt;
	public String workday;
	public String seqno;
	public int member_id_seq;
	public String row_id;
	public String deliver_time;
}
