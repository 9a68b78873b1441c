package com.zaltelio.tms.manager.repository.model;

import lombok.Data;

@Data
public class SprocInfo {

    /**
     * Names of the per-stage properties across all three stages, in CT, MPS, MPE order. It must
     * stay equal to the three stage arrays below joined in that order.
     */
    public static final String[] SPROC_VALUE_PROPERTYS = new String[] {
            // CT
            "CT_DAEMON", "CT_DAEMON_ID", "CT_STATUS", "CT_DATE", "CT_TARGET_COUNT", "CT_SENT_COUNT", "CT_PROCESS_COUNT",
            // MPS
            "MPS_DAEMON", "MPS_DAEMON_ID", "MPS_STATUS", "MPS_DATE", "MPS_COUNT",
            // MPE
            "MPE_DAEMON", "MPE_DAEMON_ID", "MPE_STATUS", "MPE_DATE", "MPE_COUNT"
    };

    /**
     * Property names that belong only to the CT stage. Each entry matches a field name below
     * exactly.
     */
    public static final String[] SPROC_CT_VALUE_PROPERTYS = new String[] {
            // CT
            "CT_DAEMON", "CT_DAEMON_ID", "CT_STATUS", "CT_DATE", "CT_TARGET_COUNT", "CT_SENT_COUNT", "CT_PROCESS_COUNT"
    };

    public static final String[] SPROC_MPS_VALUE_PROPERTYS = new String[] {
            // MPS
            "MPS_DAEMON", "MPS_DAEMON_ID", "MPS_STATUS", "MPS_DATE", "MPS_COUNT"
    };

    public static final String[] SPROC_MPE_VALUE_PROPERTYS = new String[] {
            // MPE
            "MPE_DAEMON", "MPE_DAEMON_ID", "MPE_STATUS", "MPE_DATE", "MPE_COUNT"
    };

    /** 발송 아이디 */
    private long SEND_ID;
    /** 발송 스케줄 아이디 */
    private long SCHD_ID;
    /** 대상자 시퀀스 */
    private int TARGET_SEQ;
    /** 전처리 데몬명 */
    private String CT_DAEMON;
    /** 전처리 데몬 아이디 */
    private String CT_DAEMON_ID;
    /** 전처리 상태 */
    private String CT_STATUS;
    /** 전처리 종료 수신 시간 */
    private String CT_DATE;
    /** 대상 카운트 */
    private String CT_TARGET_COUNT;
    /** 전처리 카운트 */
    private String CT_PROCESS_COUNT;
    /**
     * Unlike the neighbouring counts, this sits between CT_PROCESS_COUNT and MPS_DAEMON here but
     * before it in the name arrays.
     */
    private String CT_SENT_COUNT;
    /** 메시지 생성 시작 데몬명 */
    private String MPS_DAEMON;
    /** 메시지 생성 시작 데몬 아이디 */
    private String MPS_DAEMON_ID;
    /** 메시지 생성 시작 상태 */
    private String MPS_STATUS;
    /** 메시지 생성 시작 수신 시간 */
    private String MPS_DATE;
    /** 메시지 생성 시작 카운트 */
    private String MPS_COUNT;
    /** 메시지 생성 종료 데몬명 */
    private String MPE_DAEMON;
    /** 메시지 생성 종료 아이디 */
    private String MPE_DAEMON_ID;
    /** 메시지 생성 종료 상태 */
    private String MPE_STATUS;
    /** 메시지 생성 종료 수신 시간 */
    private String MPE_DATE;
    /** 메시지 생성 종료 카운트 */
    private String MPE_COUNT;

    /** 취소건(Daemon Status 가 42인가) */
    private boolean CANCEL_STATUS = false;

    /**
     * Recomputes CANCEL_STATUS from the three stage statuses and must be called again after any of
     * them changes; Lombok's setters do not refresh it. The field starts false, and null statuses
     * count as not cancelled.
     */
    public void setCancelStatus() {
        this.CANCEL_STATUS = "42".equals(CT_STATUS)
                || "42".equals(MPS_STATUS)
                || "42".equals(MPE_STATUS);
    }
}
