/*
 * Carries one resend record as string fields: identifiers, source list table, registration, send,
 * deliver and open times, job status and channel type. Lombok's Data generates the accessors,
 * equality and toString.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class TMSResendInfo {
    private static final Logger log = LoggerFactory.getLogger(TMSResendInfo.class);

    private String postId;
    private String workDay;
    private String seqNo;
    private String memberIdSeq;
    private String memberId;
    private String listTable;
    private String regDate;
    private String sendTime;
    private String deliverTime;
    private String openTime;
    private String jobStatus;
    private String channelType;
    /**
     * The token is the only field carrying the Encrypt and DecryptAndMasking binding annotations
     * from the convert.bind package.
     */
    @Encrypt
    @DecryptAndMasking
    private String resendToken;
    private String workSeq;

}
