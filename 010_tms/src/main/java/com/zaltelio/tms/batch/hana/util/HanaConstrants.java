package com.zaltelio.tms.batch.hana.util;

/**
 * @Class Name    : HanaConstrants.java
 * @Description   : 하나투어 상수값 관리 클래스
 */
public class HanaConstrants {
	/** Target Info TAR_YN */
	// 타겟 추출 대기  / 정상 / 에러
	public static final String TARGET_Y = "Y";
	/**
	 * checkHanaDl compares against TARGET_Y alone, so N and E count the same there.
	 */
	public static final String TARGET_N = "N";
	public static final String TARGET_E = "E";

	/** GROUP_ID */
	// Campaign / Product
	public static final String GROUP_ID_C = "C";
	public static final String GROUP_ID_P = "P";

	/** Channel Type Code */
	public static final String CHANNEL_TYPE_EM = "EM";
	public static final String CHANNEL_TYPE_PU = "PU";
	public static final String CHANNEL_TYPE_SM = "SM";


	/** TMS Server Type Code */
	public static final String SERVER_ID_01 = "01"; //구발송(실시간) 서버
	/**
	 * Two-digit server ids; they are compared as strings, so "1" does not match "01".
	 */
	public static final String SERVER_ID_02 = "02"; //신발송(배치업로드) 서버

	/**  CAMPAIGN.OUTBOUND.PARTICIPATION_RATE */
	public static final String PARTICIPATION_RATE = "50";

	// Product 중복
	public static final String TARGET_TYPE_COND = "COND";

	/** HNT_MA_TARGET_INFO TAR_YN */
	// 타겟 추출 대기  / 추출 완료
	public static final String TARGET_STATUS_TC = "TC";
	public static final String TARGET_STATUS_T1 = "T1";

	//운영모드
	public static final String TARGET_TYPE_ETC = "ETC";

	/** BATCH_JOB_INSTANCE JOB STATUS */
	// 00 : 정상
	public static final String JOB_STATUS_00 = "00";


	/** File name token index */
	public static final int FILE_IDX_EX_ACT_ID = 4;
	public static final int FILE_IDX_EX_CAMP_ID = 5;
	public static final int FILE_IDX_TMPL_ID = 6;

}
