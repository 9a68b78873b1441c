/*
 * Carries per-channel target, routing and queue values, built with Lombok's builder; fields marked
 * Builder.Default come out as empty strings when the builder skips them, so they are never null
 * unless a setter sets null.
 */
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
	
	@Builder.Default private String targetData="";
	@Builder.Default private String targetMemberId="";
	@Builder.Default private String targetMemberIdSeq="";
	@Builder.Default private String targetKey="";
	@Builder.Default private String targetField="";
	@Builder.Default private String key="";
	@Builder.Default private String memberId="";
	@Builder.Default private String domain="";
	@Builder.Default private String channelType="";
	@Builder.Default private String company="";
	@Builder.Default private String isEnd="";
	/**
	 * Fields from here through host have no default, so the builder leaves them null unless set.
	 */
	private String targetSendId;
	private String targetSchdId;
	private String targetSeq;
	private String targetDestination;
	private String targetCompany;
	private String sendType;
	private String targetDlistKey;
	private String host;
    /**
     * Queue priority is 4 when the builder does not set it.
     */
    @Builder.Default private int mqPriority = 4;
    private String errMsg;
    @Builder.Default private String mq_send_time="";
}
