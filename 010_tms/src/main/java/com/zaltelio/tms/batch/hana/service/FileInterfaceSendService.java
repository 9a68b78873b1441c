/*
 * Declares the database operations of the file-interface send batch. Callers read pending
 * schedules and mark them done, build a campaign from a joined model, and fill the send,
 * temporary-send, error and CRM lists. Most writes come in pairs: a single-row method that takes
 * one parameter source, and a batch method that takes an array of them. Insert methods that take
 * list_table write to the table the caller names.
 */
package com.zaltelio.tms.batch.hana.service;

import com.zaltelio.tms.batch.hana.model.TmsJoinModel;
import com.zaltelio.tms.batch.hana.model.TmsSendList;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface FileInterfaceSendService {

	public List<TmsJoinModel> selectSchdule();
	
	public int updateSchdule(SqlParameterSource param);
	
	/**
	 * Reports failure through the boolean result rather than an exception, so callers must check
	 * it before going on with the campaign's targets.
	 */
	public boolean procMakeTmsCampagin(TmsJoinModel tmsJoinModel);
	
	public int insertTmsCampTargetInfo(SqlParameterSource param);
	
	public int updateTmsCampTargetInfo(SqlParameterSource param);
	
	/**
	 * 웹정보계 발송테이블에 생성
	 * @param param
	 * @param list_table
	 * @return
	 */
	public int insertSendListBatch(SqlParameterSource[] param, String list_table);
	
	public int insertSendList(SqlParameterSource param, String list_table);
	
	/**
	 * 전송테이블에 생성
	 * @param param
	 * @return
	 */
	public int insertSendTempList(SqlParameterSource[] param);
	
	public int insertSendTempList(SqlParameterSource param);
	
	public int insertTargetErrorList(SqlParameterSource param);
	
	public int insertTargetErrorList(SqlParameterSource[] param);
	
	public int insertTmsTargetServer(SqlParameterSource param);
	
	public TmsJoinModel getTmsTemplateInfo(SqlParameterSource param);
	
	public int insertScheduleInfo(SqlParameterSource param);
	
	/**
	 * 사용자 테이블에 생성
	 * @param param
	 * @return
	 */
	public int insertCrmSendListBatch(SqlParameterSource[] param);
	
	public int insertCrmSendList(SqlParameterSource param);
	
	public TmsSendList selectAppDevice(SqlParameterSource param);
	
	public List<TmsJoinModel> listTmsTemplateAttach(SqlParameterSource param);
	
}
