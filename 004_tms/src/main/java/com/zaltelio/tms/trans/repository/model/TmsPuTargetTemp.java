package com.zaltelio.tms.trans.repository.model;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Push타겟에서 사용하는 임시테이블 객체
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class TmsPuTargetTemp extends TmsTargetTemp {

	/* 토큰정보 */
	@NotNull(message = "필수 값 입니다.")
	private String TMS_M_TOKEN;

	/* 앱그룹아이디 */
	@NotNull(message = "필수 값 입니다.")
	private long APP_GRP_ID;

	/* 앱아이디 */
	@NotNull(message = "필수 값 입니다.")
	private long APP_ID;

	/* 사용자 아이디 */
	@NotNull(message = "필수 값 입니다.")
	private String UUID;

	/* 디바이스아이디 */
	@NotNull(message = "필수 값 입니다.")
	private long DEVICE_ID;

	/* 푸시수신여부 */
	@NotNull(message = "필수 값 입니다.")
	private String NOTI_FLAG;

	/* 광고수신여부 */
	@NotNull(message = "필수 값 입니다.")
	private String BMKT_FLAG;

	/* 운영체제 */
	@NotNull(message = "필수 값 입니다.")
	private String OS;

	/* 도메인 */
	@NotNull(message = "필수 값 입니다.")
	private String DOMAIN;

	/* 기기명 */
	private String DEVICE;
}
