package com.zaltelio.tms.manager.custom.repository.model;

import lombok.Data;

/**
 * One biz-message (Kakao) result row of the agent's log table, with the send-list values the
 * writer derives from it.
 */
@Data
public class ResultBiztalkModel {

    /** result table the row was read from */
    String tableName;
    String id;
    /** id range of one result job (stand id query) */
    long minId;
    long maxId;
    /** memberId|memberIdSeq */
    String targetMember;
    /** schdId|sendId */
    String infoKeys;
    String memberId;
    String memberIdSeq;
    String schdId;
    String sendId;
    String channelType;
    String eventCode;
    String eventTime;
    String eventType;
    String resendEventCode;
    String resendeventTime;

    /**
     * Pipe-joined log line: id|schdId|sendId|memberId|memberIdSeq|eventType|eventCode|eventTime.
     * channelType and both resend fields are left out; a null field prints as "null".
     */
    public String toLogString() {
        StringBuilder sb = new StringBuilder();
        sb.append(id).append("|");
        sb.append(schdId).append("|");
        sb.append(sendId).append("|");
        sb.append(memberId).append("|");
        sb.append(memberIdSeq).append("|");
        sb.append(eventType).append("|");
        sb.append(eventCode).append("|");
        sb.append(eventTime);
        return sb.toString();
    }
}
