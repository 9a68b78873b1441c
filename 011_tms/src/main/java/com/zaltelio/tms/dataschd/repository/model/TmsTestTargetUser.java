package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals and hashCode from these upper-case field names, so
 * renaming a field changes its accessor names.
 */
@Data
public class TmsTestTargetUser {
    /** 아이디. (Primary key) */
    private int ID;
    /** 테스트id. (숫자형식이므로 키값) */
    private int TEST_ID;
    /** 테스트 발송id. (숫자형식이므로 키값) */
    private int SEND_ID;
    /** 회원아이디. */
    private String MEMBER_ID;
    /** 회원이름. */
    private String MEMBER_NAME;
    /** 이메일아이디. */
    private String EMAIL_ID;
    /** 전화번호. */
    private String PHONE_NUM;
    /** 푸시토큰. */
    private String PUSH_TOKEN;
    /** 운영체재. */
    private String OS;
}
