package com.zaltelio.tms.trans.module;

import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import java.util.Map;

/**
 * The data a scheduled target group carries: its send info, group number, moved flag and the
 * mapped columns of the selected row.
 */
public interface TmsBatchTargetSchdInfo {
	/**
	 * TMS 발송 정보  
	 * @return TmsSendInfo
	 */
	TmsSendInfo getTmsSendInfo();
	
	/**
	 * 이동 여부 
	 * @return boolean
	 */
	boolean isMoved();
	
	/**
	 * 그룹번호
	 * @return int
	 */
	int getGroupSeq();
	
	/**
	 * Select Query 결과 Data
	 * @return Map Type Object
	 */
	Map<String, Object> getSelectMappers();
}
