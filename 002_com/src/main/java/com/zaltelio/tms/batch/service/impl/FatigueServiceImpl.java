/*
 * Writes fatigue records through two SQL statements supplied by the caller: first the raw insert,
 * then the master insert. One overload runs them for a single FatigueRaw with positional
 * JdbcTemplate arguments. The other runs each statement as a batch of named-parameter sources.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.FatigueRaw;
import com.zaltelio.tms.batch.service.FatigueService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class FatigueServiceImpl implements FatigueService {

	private static final Logger log = LoggerFactory.getLogger(FatigueServiceImpl.class);

	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Override
	public void updateFatigueRaw(FatigueRaw fatigueRaw, String insertFatigue, String insertFatigueMaster) {

		try {
			// The raw statement takes exactly one positional argument, the record's seq.
			jdbcTemplate.update(insertFatigue, fatigueRaw.getSeq());
		} catch (Exception e) {
			log.error("Failed to update fatigue raw, seq={}", fatigueRaw.getSeq(), e);
			// Rethrowing after logging means a failed raw insert skips the master insert.
			throw e;
		}
		
		try {
			// Six positional values in mirrored order (memberId, channelType, siteId, siteId,
			// channelType, memberId), so insertFatigueMaster's placeholders must follow that same
			// order.
			jdbcTemplate.update(insertFatigueMaster, fatigueRaw.getMemberId(), fatigueRaw.getChannelType(),
					fatigueRaw.getSiteId(), fatigueRaw.getSiteId(), fatigueRaw.getChannelType(), fatigueRaw.getMemberId());
		} catch (Exception e) {
			log.error("Failed to update fatigue master, memberId={}", fatigueRaw.getMemberId(), e);
			throw e;
		}
	}

	@Override
	public void updateFatigueRaw(SqlParameterSource[] fatigueRawParamSources, String insertFatigue, String insertFatigueMaster) {
		// Both batches reuse the same parameter sources, so every name used in either SQL must be
		// present in each source; the master batch runs only if the first completes.
		namedParameterJdbcTemplate.batchUpdate(insertFatigue, fatigueRawParamSources);
		namedParameterJdbcTemplate.batchUpdate(insertFatigueMaster, fatigueRawParamSources);
	}
}
