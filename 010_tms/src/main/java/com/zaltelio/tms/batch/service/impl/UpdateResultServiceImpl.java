/*
 * Passes each statement and its named parameters straight to NamedParameterJdbcTemplate and
 * returns what it answers. Single updates return a row count. Batches return one count per
 * parameter set, left exactly as the driver gives it. Only updateList is transactional; the other
 * methods join whatever transaction the caller holds.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.BaseResult;
import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.service.UpdateResultService;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs the result writers' update statements. The writers hand in each statement itself (already
 * naming its list or stat table) where the signatures say table name, with named parameters
 * taken from the results or the stat map.
 */
public class UpdateResultServiceImpl implements UpdateResultService {

    private static final Logger log = LoggerFactory.getLogger(UpdateResultServiceImpl.class);

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Override
    @Transactional
    public int[] updateList(ChannelType channeType, ChannelSendType sendType, String rtnType, String updateSql,
                            SqlParameterSource[] params) throws Exception {
        // Channel, send type and return type serve only this log line, and a null params array
        // throws here before any update runs.
        log.debug("update list [channel:{}, sendType:{}, rtnType:{}, count:{}]", channeType, sendType, rtnType, params.length);
        return namedParameterJdbcTemplate.batchUpdate(updateSql, params);
    }

    @Override
    public int[] updateCheckFlag(String updateSql, BaseResult[] params) throws Exception {
        // createBatch wraps each BaseResult in a bean property source, so each named parameter
        // reads the bean property of that name.
        return namedParameterJdbcTemplate.batchUpdate(updateSql, SqlParameterSourceUtils.createBatch(params));
    }

    @Override
    public int updateCheckFlag(String updateSql, BaseResult baseResult) {
        return namedParameterJdbcTemplate.update(updateSql, new BeanPropertySqlParameterSource(baseResult));
    }

    @Override
    public int alreadExistClickInfo(String selectSql, BeanPropertySqlParameterSource paramSource) {
        // The statement must yield exactly one row, because queryForObject throws when it yields
        // none or several. A NULL count reads as 0.
        Integer cnt = namedParameterJdbcTemplate.queryForObject(selectSql, paramSource, Integer.class);
        return cnt == null ? 0 : cnt;
    }

    @Override
    public int updateStat(String statSql, Map<String, Object> paramMap) throws Exception {
        // The map keys are the statement's named parameters, and the result is the number of rows
        // changed.
        return namedParameterJdbcTemplate.update(statSql, paramMap);
    }

    @Override
    public int[] updateResponseStat(String updateSql, SqlParameterSource[] paramSources) throws Exception {
        return namedParameterJdbcTemplate.batchUpdate(updateSql, paramSources);
    }

    @Override
    public int[] updateTmsCrmSendList(String updateSql, SqlParameterSource[] paramSources) throws Exception {
        return namedParameterJdbcTemplate.batchUpdate(updateSql, paramSources);
    }

    @Override
    public int updateCrmClickLinkStat(String statSql, Map<String, Object> paramMap) throws Exception {
        return namedParameterJdbcTemplate.update(statSql, paramMap);
    }

    @Override
    public int[] updateCrmClickList(String updateSql, SqlParameterSource[] paramSources) throws Exception {
        return namedParameterJdbcTemplate.batchUpdate(updateSql, paramSources);
    }
}
