/*
 * Groups ids, an id range, text keys, per-record and summed counts, and timing strings into one
 * mutable record. Fields are public, read through getters and written through setters that return
 * this, so a caller can build one as new SwKakaoUpdateModel().setId(1).setFail_cnt(2).
 */
package com.zaltelio.tms.batch.custom.domain;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok builds toString, equals and hashCode from every instance field. Changing any field of a
 * model held in a HashSet, or used as a HashMap key, changes its hash, and the collection may then
 * fail to find it.
 */
@ToString
@EqualsAndHashCode
public class SwKakaoUpdateModel {
	
	public long id;
	/**
	 * min_id and max_id are set independently of id, and nothing here requires min_id to be at
	 * most max_id.
	 */
	public long min_id;
	public long max_id;
	public String post_id; 
	
	
	public String list_table;
	public String member_id;
	public String send_type;
	public String error_code;
	
	/**
	 * fail_cnt and pushed_cnt hold this record's own counts, while the sum_ fields below are set
	 * separately; no method here adds one into the other.
	 */
	public long fail_cnt;
	public long pushed_cnt;
	
	public long sum_fail_cnt;
	public long sum_pushed_cnt;
	
	public String workday;
	public String seqno;
	
	/**
	 * Stored as int, unlike the long ids, so values above Integer.MAX_VALUE cannot be held.
	 */
	public int member_id_seq;
	public String row_id;
	public String deliver_time;

	/**
	 * Getters keep the underscore names, so getMin_id exposes a bean property named min_id.
	 */
	public long getId() {
		return id;
	}

	public long getMin_id() {
		return min_id;
	}

	public long getMax_id() {
		return max_id;
	}

	public String getPost_id() {
		return post_id;
	}

	public String getList_table() {
		return list_table;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getSend_type() {
		return send_type;
	}

	public String getError_code() {
		return error_code;
	}

	public long getFail_cnt() {
		return fail_cnt;
	}

	public long getPushed_cnt() {
		return pushed_cnt;
	}

	public long getSum_fail_cnt() {
		return sum_fail_cnt;
	}

	public long getSum_pushed_cnt() {
		return sum_pushed_cnt;
	}

	public String getWorkday() {
		return workday;
	}

	public String getSeqno() {
		return seqno;
	}

	public int getMember_id_seq() {
		return member_id_seq;
	}

	public String getRow_id() {
		return row_id;
	}

	public String getDeliver_time() {
		return deliver_time;
	}

	/**
	 * Each setter stores its argument as given, with no null or range check, and returns this for
	 * chaining.
	 */
	public SwKakaoUpdateModel setId(long id) {
		this.id = id;
		return this;
	}


	public SwKakaoUpdateModel setMin_id(long min_id) {
		this.min_id = min_id;
		return this;
	}
	
	public SwKakaoUpdateModel setMax_id(long max_id) {
		this.max_id = max_id;
		return this;
	}


	public SwKakaoUpdateModel setPost_id(String post_id) {
		this.post_id = post_id;
		return this;
	}
	

	public SwKakaoUpdateModel setList_table(String list_table) {
		this.list_table = list_table;
		return this;
	}

	public SwKakaoUpdateModel setMember_id(String member_id) {
		this.member_id = member_id;
		return this;
	}
	
	public SwKakaoUpdateModel setSend_type(String send_type) {
		this.send_type = send_type;
		return this;
	}


	public SwKakaoUpdateModel setError_code(String error_code) {
		this.error_code = error_code;
		return this;
	}

	public SwKakaoUpdateModel setFail_cnt(long fail_cnt) {
		this.fail_cnt = fail_cnt;
		return this;
	}


	public SwKakaoUpdateModel setPushed_cnt(long pushed_cnt) {
		this.pushed_cnt = pushed_cnt;
		return this;
	}


	public SwKakaoUpdateModel setSum_fail_cnt(long sum_fail_cnt) {
		this.sum_fail_cnt = sum_fail_cnt;
		return this;
	}


	public SwKakaoUpdateModel setSum_pushed_cnt(long sum_pushed_cnt) {
		this.sum_pushed_cnt = sum_pushed_cnt;
		return this;
	}


	public SwKakaoUpdateModel setWorkday(String workday) {
		this.workday = workday;
		return this;
	}


	public SwKakaoUpdateModel setSeqno(String seqno) {
		this.seqno = seqno;
		return this;
	}


	public SwKakaoUpdateModel setMember_id_seq(int member_id_seq) {
		this.member_id_seq = member_id_seq;
		return this;
	}


	public SwKakaoUpdateModel setRow_id(String row_id) {
		this.row_id = row_id;
		return this;
	}


	public SwKakaoUpdateModel setDeliver_time(String deliver_time) {
		this.deliver_time = deliver_time;
		return this;
	}

	
}
