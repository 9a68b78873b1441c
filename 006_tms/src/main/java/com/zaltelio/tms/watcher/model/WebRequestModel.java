package com.zaltelio.tms.watcher.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class WebRequestModel {

    /**
     * Transaction 처리 구분
     */
    @JsonProperty("TYPE")
    private String type;
    
    /**
     * EVENT 발생 구분
     */
    @JsonProperty("EVENT_TYPE")
    private String eventType;


    /**
     * 회원 이름
     */
    @JsonProperty("TMS_M_NAME")
    private String tmsMname;

    /**
     * MsgSet_ID
     */
    @JsonProperty("SEND_LIST_ID")
    private String sendListId;

    /**
     * 사용자 지정 고유 값
     */
    @JsonProperty("UNIQUE_SEQ")
    private String uniqueSeq;
    
    /**
     * 회원 이메일
     */
    @JsonProperty("TMS_M_EMAIL")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String tmsMemail;

    /**
     * 회원 ID
     */
    @JsonProperty("TMS_M_ID")
    private String tmsMid;

    /**
     * 회원 휴대 전화번호
     */
    @JsonProperty("TMS_M_PHONE")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String tmsMphone;

    /**
     * 발송 작업 일시
     */
    @JsonProperty("WORKDAY")
    private String workday;
    
    /**
     * 발송 ID
     */
    @JsonProperty("SEND_ID")
    private String sendId;
    
    /**
     * 스케줄 ID
     */
    @JsonProperty("SCHD_ID")
    private String schdId;

    /**
     * 채널 구분 코드
     */
    @JsonProperty("CHANNEL_TYPE")
    private String channelType;

    /**
     * 이벤트 부가 정보 1
     */
    @JsonProperty("EVENT_INFO1")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String eventInfo01;

    /**
     * 이벤트 부가 정보 2
     */
    @JsonProperty("EVENT_INFO2")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String eventInfo02;

    /**
     * 이벤트 부가 정보 3
     */
    @JsonProperty("EVENT_INFO3")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String eventInfo03;
    
    /**
     * 웹전송시 발송될 메시지 본문
     */
    @JsonProperty("CONTENT_DATA")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String contentData;
    
}
