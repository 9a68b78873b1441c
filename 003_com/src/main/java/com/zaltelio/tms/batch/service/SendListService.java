package com.zaltelio.tms.batch.service;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Inserts send-list rows either through a single parameter source meant for bulk queries or as a
 * JDBC batch with one SqlParameterSource per row.
 */
public interface SendListService {

	/**
	 * <PRE>
	 * Method		: insertSendList
	 * Method 설명	: ccs_send_list, 대량 쿼리용
	 * </PRE> 	 
	 * @param paramSource
	 * @return
	 * @throws DataAccessException
	 */
	public int insertSendList(SqlParameterSource paramSource) throws DataAccessException;
	
	/**
	 * <PRE>
	 * Method		: insertSendList
	 * Method 설명	: ccs_send_list, batch update
	 * </PRE> 	 
	 * @param batchArgs
	 * @return
	 * @throws DataAccessException
	 */
	public int insertSendList(SqlParameterSource[] batchArgs) throws DataAccessException;
	
	/**
	 * <PRE>
	 * Method		: insertSendListMulti
	 * Method 설명	: ccs_send_list_multi, 대량 쿼리용
	 * </PRE> 	 
	 * @param paramSource
	 * @return
	 * @throws DataAccessException
	 */
	public int insertSendListMulti(SqlParameterSource paramSource) throws DataAccessException;
	
	/**
	 * <PRE>
	 * Method		: insertSendListMulti
	 * Method 설명	: ccs_send_list_multi, batch update
	 * </PRE> 	 
	 * @param batchArgs
	 * @return
	 * @throws DataAccessException
	 */
	public int insertSendListMulti(SqlParameterSource[] batchArgs) throws DataAccessException;

	/**
	 * <PRE>
	 * Method		: insertSendTempList
	 * Method 설명	: ccs_send_temp_list, batch update
	 * </PRE> 	 
	 * @param batchArgs
	 * @throws DataAccessException
	 */
	public void insertSendTempList(SqlParameterSource[] batchArgs) throws DataAccessException;

	/**
	 * <PRE>
	 * Method		: insertSendTempList
	 * Method 설명	: ccs_send_temp_list, 대량 쿼리용
	 * </PRE> 	 
	 * @param paramSource
	 * @throws DataAccessException
	 */
	public void insertSendTempList(SqlParameterSource paramSource) throws DataAccessException;
	
}
