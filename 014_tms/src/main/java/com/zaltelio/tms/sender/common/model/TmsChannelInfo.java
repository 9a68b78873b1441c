package com.zaltelio.tms.sender.common.model;

import lombok.Builder;
import lombok.Data;

/**
 * Mesage Format 변환 시 필요한 Channel별 정보를 담은 Model
 *
 */

@Data
@Builder
public class TmsChannelInfo {
	
	private String targetData="";
	private String targetMemberId="";
	private String targetMemberIdSeq="";
	private String targetKey="";
	private String targetField="";
	private String key="";
	private String memberId="";
	private String domain="";
	private String channelType="";
	private String company="";
	private String isEnd="";
	private String targetSendId;
	private String targetSchdId;
	private String targetSeq;
	private String targetDestination;
	private String targetCompany;
	private String sendType;
	private String targetDlistKey;
	private String host;
    private int mqPriority = 4;
    private String errMsg;
    private String mq_send_time="";
}
