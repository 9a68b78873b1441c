package com.zaltelio.tms.send.repository.model;

import com.zaltelio.tms.sender.common.TmsSenderConstants;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Data;

/**
 * 발송 결과를 담기 위한 VO.
 * 카카오이든 이메일 이든 웹푸시든 안드로이드 이든 모든 채널이 사용
 */
@Data
public class MapperSendInfo implements SendTransBuffer, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public static final String SUCCESS_CODE = "0000";

	/**
	 * A new record counts as a success until an error code is set.
	 */
	protected String errorCode = SUCCESS_CODE;

	protected String channelType;
	protected String company;
	protected String domain;

	protected String mq_destination;

	protected String key;       			// member_id 와 key 값이 동일할순 없음.
	protected String memberId;    			// member_id 값
	protected String memberIdSeq; 			// key 값
	protected String memberIdAndSeq;    	// member_id + key 값

	protected String sendType = "S";
	protected int retryCount;
	protected AtomicInteger countEnteredIntoTempQueue = new AtomicInteger(0);
	private int mqPriority = 4;
	private TmsSenderConstants.SenderType senderType;

	/**
	 * Shallow copy, so the clone and the original share one countEnteredIntoTempQueue counter, and
	 * increments through either show on both.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return (MapperSendInfo) super.clone();
	}
}
