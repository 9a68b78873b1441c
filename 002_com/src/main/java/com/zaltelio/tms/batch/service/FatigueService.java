/*
 * Declares two fatigue update operations: one for a single raw record with end date and member id,
 * and one batched over a named table and column.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.FatigueRaw;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface FatigueService {
	public void updateFatigueRaw(FatigueRaw fatigueRaw, String end_date, String member_id);

	public void updateFatigueRaw (SqlParameterSource[] paramList, String tableName, String updateColumn) throws DataAccessException;
}
