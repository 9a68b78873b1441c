/*
 * Mutable record of one send target: list keys and values, identifiers, send status, error code
 * and retry bookkeeping, with Lombok-generated accessors, equals and hashCode.
 */
package com.zaltelio.tms.send.repository.model;

import com.zaltelio.tms.send.init.error.ErrorCode;

import java.time.LocalDateTime;

import lombok.Data;

import org.json.JSONObject;

@Data
public class TargetInfoVo implements Cloneable, ErrorCode {

    public static final String SUCCESS_CODE = "0000";

    private String rdTlistKey;
    private String rdTlistField;
    private String rdTlistValue;
    private JSONObject rdTlistJsonValue;
    private String rdDlistKey;
    private String rdPinfoKey;
    private String company;
    private String memberId;
    private String memberIdSeq;
    private String sendId;
    private String schdId;
    private String targetSeq;
    private String transBufferName;

    /**
     * A new target starts in Init with the success code until processing changes them.
     */
    private SendStatus status = SendStatus.Init;
    private String errorCode = SUCCESS_CODE;

    private String sentTime;
    private LocalDateTime lastSendTime;
    private boolean retry = false;
    private int retryCount;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so a clone shares the same rdTlistJsonValue object.
        return super.clone();
    }

    // Queue list key derived from the target list key
    public String getRdQlistKey() {
        // Replaces every "TLIST", so "A:TLIST:1" becomes "A:QLIST:1"; throws NullPointerException
        // while rdTlistKey is unset.
        return rdTlistKey.replace("TLIST", "QLIST");
    }
}
