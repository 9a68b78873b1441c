package com.zaltelio.tms.manager.repository.model;

import lombok.Data;

/**
 * <pre>
 *
 * 트래킹 테이블 VO
 * </pre>
 *
 * @ClassName   : TrackingVo
 * @Description : 트래킹 테이블 VO
 **/
@Data
public class TrackingVo {
    /** 채널 타입 */
    private String CHANNEL_TYPE = "";

    /** 원격 호스트 정보 */
    private String REMOTE_HOST = "";

    /** 현재 일자 */
    private String TODAY = "";

    /** 사이트 ID */
    private String SITE_ID = "";

    /** 발송 ID */
    private String SEND_ID = "";

    /** 발송 스케줄 ID */
    private String SCHD_ID = "";

    /** 발송일 */
    private String WORKDAY = "";

    /** 트래킹 종료 여부 */
    private String TRACKING_CLOSE = "";

    /** 트래킹 유형 */
    private String TYPE = "";

    /** Click Id */
    private String CLICK_ID = "";

    /** Open Id */
    private String OPEN_ID = "";

    /** 회원 ID */
    private String MEMBER_ID = "";

    /** 회원 ID 순번 */
    private String MEMBER_ID_SEQ = "";

    /** 회원명 */
    private String MEMBER_NAME = "";

    /** URL 정보 */
    private String URL = "";

    /** 로그 상세 정보 */
    private String LOG_DETAIL = "";

    /** 호스트 도메인 */
    private String DOMAIN = "";

    /** 이벤트 타입 */
    private String EVENT_TYPE = "";

    /** 이벤트 코드 */
    private String EVENT_CODE = "";

    /** 코드 상세 내용 */
    private String CODE_DETAIL = "";

    /** Device Id */
    private String DEVICE_ID = "";

    /** 게시판 구분 */
    private String bbs_tp = "";

    /** 카테고리 코드 */
    private String cat_cd = "";

    /** utm_source */
    private String utm_source = "";

    /** utm_medium */
    private String utm_medium = "";

    /** OS */
    private String OS = "";

    /** OS 유형 */
    private String OS_TYPE = "";

    /** 브라우저 유형 */
    private String BROWSER_TYPE = "";

    /** 브라우저 정보 */
    private String BROWSER = "";
}
