/*
 * Public member, error and target-sequence fields that ImcMtMsgLogModel inherits.
 */
package com.zaltelio.tms.sender.repository.model;

import lombok.Data;

@Data
public class ResultModel {
	public String memberId;
	public String memberIdSeq;
	public String errorCode;
	public String errorDetail;
	public String targetSeq;

}
