package com.zaltelio.tms.sender.mail.actor;

/**
 * TMS Email으로 연결하여 Email 발송에 필요한 상수값 집합
 */
public final class EmailConstants {
    /** email 발송 시작 */
    public static final String INIT = "INIT";
    /** 서버 정보 획득 */
    public static final String HELO = "HELO";
    /** 발신자 정보 등록 */
    public static final String FROM = "MAILFROM";
    /** 수신자 정보 등록 */
    public static final String RCPT = "RCPT";
    /** data 전송 시작 */
    public static final String DATA_INIT = "DATA";
    /** data 전송 */
    public static final String DATA = "DATA";
    /** data Body 전송 */
    public static final String DATA_BODY = "DATABODY";
    /** 내부 Pointer 초기화 */
    public static final String RSET = "RSET";
    /** data 전송 종료 */
    public static final String QUIT = "QUIT";

    /** helo 전송 후 서버에서 받을 수 있는 ok code(250) */
    public static final int HELO_OK = 250;
}
