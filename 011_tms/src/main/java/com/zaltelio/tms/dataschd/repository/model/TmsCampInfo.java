package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 캠페인정보
 *
 */
@Data
@EqualsAndHashCode
@ToString
public class TmsCampInfo {
    /**
     * 캠페인ID
     */
	private String CAMP_ID;
    /**
     * 사이트ID
     */
	private int SITE_ID;
    /**
     * 캠페인명
     */
	private String CAMP_NAME;
    /**
     * 캠페인설명
     */
	private String CAMP_DESC;
    /**
     * 시작날짜
     */
	private String START_DATE;
    /**
     * 종료날짜
     */
	private String END_DATE;
    /**
     * 등록자
     */
	private String REG_ID;
    /**
     * DEPT_ID
     */
	private int DEPT_ID;
    /**
     * 삭제여부
     */
	private String DEL_YN;
    /**
     * 등록일자
     */
	private String REG_DATE;
    /**
     * 변경일자
     */
	private String UPT_DATE;
    /**
     * 캠페인유형
     */
	private String CAMP_TYPE;
}
