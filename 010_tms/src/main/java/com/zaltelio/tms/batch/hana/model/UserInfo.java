package com.zaltelio.tms.batch.hana.model;

import lombok.Data;

/**
 * <pre>
 * PACKAGE_NAME : com.zaltelio.tms.batch.hana.model
 * FILE_NAME : UserInfo.java
 * PROJECT_NAME : tms
 * PURPOSE : 회원 정보
 * </pre>
 */
@Data
public class UserInfo {

    /**
     * Lombok builds getters and setters from these field names as written, so getMember_id and
     * setMember_id exist, and renaming a field renames its accessors for every caller.
     */
    private String member_id; /*회원ID*/
    private String member_email; /*회원 email*/
    private String member_phone; /*회원 전화번호*/
    private String member_token; /*회원 앱 디바이스 정보*/
    private String member_name; /*고객명*/
    private String device_id; /*회원 디바이스 아이디*/

    private String dlYn; /*대리점 - 로그인 대리점코드*/
    private String kr_nm; /*대리점 - 대리점명*/
    private String cust_no; /*대리점 - 담당자*/
    private String exh_name; /*대리점 - 전시전 명*/
    private String main_tel; /*대리점 - 전화번호*/

    /**
     * Mileage, amount, count and date fields are all held as text, so no parsing or range check
     * happens here, and any unset field stays null.
     */
    private String present_pnt; /*사용가능마일리지*/
    private String family_present_pnt; /*패밀리마일리지*/
    private String exp_pnt_3; /*3개월 소멸마일리지*/

    private String base_date; /*회원 - 기준년월일*/
    private String pkg_grd_nm; /*회원 - 패키지 회원 등급*/
    private String fit_grd_nm; /*회원 - 항공 회원 등급명*/
    private String pkg_grd_next; /*회원 - 다음 패키지보상 예정등급*/
    private String pkg_grd_next_amt; /*회원 - 다음 등급의 누적금액*/
    private String pkg_grd_next_cnt; /*회원 - 다음 등급의 누적건수*/
    private String fit_grd_next; /*회원 - 다음 출발예정 당해년도 항공회원등급*/
    private String fit_grd_next_amt; /*회원 - 다음 출발예정 당해년도 누적항공매출액*/
    private String fit_grd_next_cnt; /*회원 - 다음 출발예정 당해년도 누적항공구간*/
    private String sleep_m; /*휴면기간*/
    private String dotcom_last_login_date; /*최신접속일자*/

    private String pkg_grd_plan_dt; /*패키지 등급 달성 예정일*/
    private String fit_grd_plan_dt; /*항공등급 달성 예정일*/
    private String new_mapping_id; /*신규 매핑 아이디*/

    private String not_rcv_id;  /*원거부 고객*/
    private String refuse_id;  /*거절 고객*/

}
