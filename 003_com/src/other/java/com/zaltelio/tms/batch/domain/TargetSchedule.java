package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Target(푸시토큰 발송그룹)으로 발송하게 되는 스케줄 ObJect
 */
@Data @EqualsAndHashCode(callSuper=false)
@ToString
@Accessors(chain = true)
public class TargetSchedule extends Schedule {
    /**
     * Hides Schedule.MSG_ID with the same value, so either reference gives "MSG_ID".
     */
    public static final String MSG_ID = "MSG_ID";
    public static final String TARGET_TYPE = "TARGET_TYPE";
    public static final String DEDUPLICATION_YN = "DEDUPLICATION_YN";

    // 타겟타입 (대상자그룹, 푸시토큰그룹)
    private String targetType;
    // 메시지 Id
    private String msgId;
    // 수신중복차단여부 N,Y
    private String deduplicationYn;

}
