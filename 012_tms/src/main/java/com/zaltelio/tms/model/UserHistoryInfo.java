/*
 * Holds one row of a member's message send history: campaign, channel, send state and time, and
 * separate open counts and times for mobile and PC, with Lombok's @Data generating accessors,
 * equals, hashCode and toString.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.convert.bind.Decrypt;

import lombok.Data;

@Data
public class UserHistoryInfo {
    String mode  ;
    String campaignName  ;
    String channelType  ;
    /**
     * Among these fields, only memberEmail carries the Decrypt marker.
     */
    @Decrypt
    String memberEmail  ;
    String memberId  ;
    String memberName  ;
    String memberPhone ;
    int openCntMobile  ;
    int openCntPc  ;
    String openTimeMobile  ;
    String openTimePc  ;
    String sendState  ;
    String sendTime  ;
    String postId  ;
    String msgId  ;
    String workDay  ;
    int seqNo  ;
    int memberIdSeq  ;
    String kakaoType  ;
}
