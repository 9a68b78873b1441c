/*
 * Declares the writes that record channel send results and statistics into tables named by the
 * caller. Batch methods take arrays of SqlParameterSource and return one update count per entry as
 * int[]. Single-row methods return one count. Other methods look up plan information as a list of
 * Properties and insert flow plans.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.BaseResult;
import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface UpdateResultService {

    int[] updateList(final ChannelType channelType, final ChannelSendType sendType,
        final String checkFieldName, final String tableName, SqlParameterSource[] states) throws Exception;

    int[] updateCheckFlag(String tableName, final BaseResult[] baseResults) throws Exception;
    
    int updateCheckFlag(final String msgid,final BaseResult baseResult);

    int alreadExistClickInfo(String msgid,BeanPropertySqlParameterSource clickInfo);

    int updateStat(String tableName,Map<String, Object> statMap) throws Exception;
    
    int[] updateResponseStat(String tableName,SqlParameterSource[] statMap) throws Exception;
    
    List<Properties> selectPlanInfo(String channelId,String appId,String messageId);

    int[] insertFlowPlanList(final String flowCampaign, SqlParameterSource[] planList);

    

}
