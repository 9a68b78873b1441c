/*
 * Tracks five step states, each starting as "unpass", plus a job status that starts null, with
 * Lombok generating accessors, equals and toString.
 */
package com.zaltelio.tms.model;

import lombok.Data;

/**
 * 스텝별 상태 정보 VO
 */
@Data
public class StepInfo {
    private String step1 = "unpass";
    private String step2 = "unpass";
    private String step3 = "unpass";
    private String step4 = "unpass";
    private String step5 = "unpass";
    private String jobStatus;
}
