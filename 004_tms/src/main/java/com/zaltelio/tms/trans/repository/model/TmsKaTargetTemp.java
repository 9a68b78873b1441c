package com.zaltelio.tms.trans.repository.model;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * AlimTalk타겟에서 사용하는 임시테이블 객체
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmsKaTargetTemp extends TmsTargetTemp {

	/* 전화번호 */
	@NotNull
	private String TMS_M_PHONE;
}
