/*
 * Result log row extending BaseResult with orgTranId, result and toPhone strings, as a chainable
 * Lombok data class.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper=false)
@Accessors(chain = true)
public class KakaoResultLog  extends BaseResult {
	public static final String ORG_TRAN_ID   = "ORG_TRAN_ID";
	public static final String RESULT        = "RESULT";
	public static final String TO_PHONE      = "TO_PHONE";

	@Getter private String orgTranId;
	@Getter private String result;
	@Getter private String toPhone;

}
