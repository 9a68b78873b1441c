/*
 * Declares two hooks: whether a target may be resent given a start time, and updating its retry
 * data.
 */
package com.zaltelio.tms.send.module.sender;

import com.zaltelio.tms.send.repository.model.TargetInfoVo;

import java.time.LocalDateTime;

public interface RetryCondition {

    boolean retrySendTime(TargetInfoVo targetInfoVo, LocalDateTime startTime);

    void changeRetryInfo(TargetInfoVo targetInfoVo);
}
