/*
 * Holds one Kakao send result plus its resend details as a Lombok bean, extending BaseResult.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@Data
@Accessors(chain = true)
public class KakaoResultLog extends BaseResult{
	/**
	 * Each constant is its field's name in upper snake case, e.g. ORG_TRAN_ID for orgTranId.
	 */
	public static final String ORG_TRAN_ID = "ORG_TRAN_ID";
	public static final String RESULT = "RESULT";
	public static final String TO_PHONE = "TO_PHONE";
	private String orgTranId;
	private String result;
	private String toPhone;

	public static final String RESEND_TYPE = "RESEND_TYPE";
	public static final String RESEND_CONTENT = "RESEND_CONTENT";
	public static final String RESEND_TO_NUMBER = "RESEND_TO_NUMBER";
	public static final String RESEND_FROM_NUMBER = "RESEND_FROM_NUMBER";
	public static final String RESEND_SUBJECT = "RESEND_SUBJECT";

	private String resendType;
	private String resendContent;
	private String resendToNumber;
	private String resendFromNumber;
	private String resendSubject;
}
