package com.zaltelio.tms.sender.handler;

import com.zaltelio.tms.sender.common.model.TmsChannelInfo;

import java.util.Map;

/**
 * Channel handler steps, called by onMessage in this order: validationData, checkDNs,
 * sendMQtargetData, with errorDataProcess on failure.
 */
public interface Handler {

	/**
	 * mq target data의 필요 정보 validation check 한다.
	 * 
	 * @param tmsChannelVo mq target data
	 * @throws NullPointerException NullPointcException
	 */
	void validationData(TmsChannelInfo tmsChannelVo) throws NullPointerException;

	/**
	 * send Check 작업이 완료 된 target data를 최종 처리한다.
	 * 
	 * @param tmsChannelVo mq target data
	 * @throws Exception NullPointException 또는 JSONException
	 */
	void endCheckProcess(TmsChannelInfo tmsChannelVo) throws Exception;

	/**
	 * 최종 mq target send
	 * 
	 * @param tmsChannelVo  mq target data
	 * @throws NullPointerException NullPointcException
	 */
	void sendMQtargetData(TmsChannelInfo tmsChannelVo) throws NullPointerException;

	/**
	 * Sender 내부 로직처리중 생성하는 에러 발생시 데이터를 후처리 한다.
	 * 
	 * @param tmsChannelVo mq target data
	 * @param errorMessage error message
	 * @throws Exception error throw
	 */
	void errorDataProcess(TmsChannelInfo tmsChannelVo, String errorMessage) throws Exception;

	/**
	 * 수신거부 대상 처리
	 * 
	 * @param messageVo mq target data
	 * @return 수신거부 대상여부
	 * @throws Exception JSONException or throw
	 */
	boolean checkDNs(TmsChannelInfo messageVo) throws Exception;

	/**
	 * 해당 데이터가 bulk 타겟인지 체크
	 * 
	 * @param tmsChannelVo mq target data
	 * @return 체크결과
	 * @throws Exception bulk check 중 예외발생
	 */
	boolean checkBulk(TmsChannelInfo tmsChannelVo) throws Exception;

	/**
	 * 데이터의 경우 domain = "ALL"일 경우 domain별 data copy.
	 * 
	 * @param tmsChannelVo mq target data
	 * @return domain 목록
	 * @throws Exception domain 조회 중 예외발생
	 */
	public Map<String, String> getBulkInfo(TmsChannelInfo tmsChannelVo) throws Exception ;
}
