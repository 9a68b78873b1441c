/*
 * Updates result, statistics, CRM send and click tables whose names the caller passes in. Batch
 * forms take arrays of parameter sources and return int arrays, and single forms return an int.
 * Seven of the nine methods declare Exception.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.BaseResult;
import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.Map;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface UpdateResultService {

    public int[] updateList(ChannelType channeType, ChannelSendType sendType,
                            String tableName, String postId,
                            SqlParameterSource[] params) throws Exception;

    /**
     * Exists as an array form that declares Exception and a single-row form that does not.
     */
    public int[] updateCheckFlag(String tableName, BaseResult[] params) throws Exception;

    public int updateCheckFlag(String tableName, BaseResult baseResult);

    /**
     * Takes a bean-backed parameter source and returns an int for the given table.
     */
    public int alreadExistClickInfo(String tableName, BeanPropertySqlParameterSource paramSource);

    public int updateStat(String statTable, Map<String, Object> paramMap) throws Exception;

    public int[] updateResponseStat(String listTable, SqlParameterSource[] paramSources) throws Exception;
    
    public int[] updateTmsCrmSendList(String listTable, SqlParameterSource[] paramSources) throws Exception;
    
    public int updateCrmClickLinkStat(String statTable, Map<String, Object> paramMap) throws Exception;
    
    /**
     * CRM 클릭 리스트 수정
     * @param 		listTable 	리스트 테이블명
     * @param 		paramSources 수정 파라미터
     * @return	 	수행결과
     */
    public int[] updateCrmClickList(String listTable, SqlParameterSource[] paramSources) throws Exception;
}
