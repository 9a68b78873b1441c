package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.SendListService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Inserts targets into a post's send list and its temp list (the temp list's key rejects
 * duplicates). The statements name the job's send list table, so the bean is step scoped.
 */
public class SendListServiceImpl implements SendListService {

	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	private String insertSendList;
	private String insertSendListMulti;
	private String insertSendTempList;

	@Override
	public int insertSendList(SqlParameterSource paramSource) throws DataAccessException {
		// Returns the number of rows the statement reports.
		return namedParameterJdbcTemplate.update(insertSendList, paramSource);
	}

	@Override
	public int insertSendList(SqlParameterSource[] batchArgs) throws DataAccessException {
		// Sums the batch's per-statement counts; see sum for driver codes.
		return sum(namedParameterJdbcTemplate.batchUpdate(insertSendList, batchArgs));
	}

	@Override
	public int insertSendListMulti(SqlParameterSource paramSource) throws DataAccessException {
		return namedParameterJdbcTemplate.update(insertSendListMulti, paramSource);
	}

	@Override
	public int insertSendListMulti(SqlParameterSource[] batchArgs) throws DataAccessException {
		return sum(namedParameterJdbcTemplate.batchUpdate(insertSendListMulti, batchArgs));
	}

	/**
	 * Runs under a savepoint of the chunk's transaction: a batch that fails on a duplicate leaves
	 * none of its rows behind, so the writer's row-by-row retry meets only earlier keys.
	 */
	@Override
	@Transactional(propagation = Propagation.NESTED)
	public void insertSendTempList(SqlParameterSource[] batchArgs) throws DataAccessException {
		// NESTED relies on a transaction manager with savepoints, and applies only when called
		// through the Spring proxy.
		namedParameterJdbcTemplate.batchUpdate(insertSendTempList, batchArgs);
	}

	@Override
	public void insertSendTempList(SqlParameterSource paramSource) throws DataAccessException {
		// No savepoint here: a duplicate key reaches the caller as a DataAccessException inside
		// the chunk's own transaction.
		namedParameterJdbcTemplate.update(insertSendTempList, paramSource);
	}

	/**
	 * Each negative count stands for one row, e.g. {1, -2, 1} gives 3.
	 */
	private static int sum(int[] counts) {
		int total = 0;
		for (int cnt : counts) {
			// a driver may answer SUCCESS_NO_INFO (-2) for a batched row
			total += cnt < 0 ? 1 : cnt;
		}
		return total;
	}

	public void setInsertSendList(String insertSendList) {
		this.insertSendList = insertSendList;
	}

	public void setInsertSendListMulti(String insertSendListMulti) {
		this.insertSendListMulti = insertSendListMulti;
	}

	public void setInsertSendTempList(String insertSendTempList) {
		this.insertSendTempList = insertSendTempList;
	}
}
