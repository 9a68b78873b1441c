package com.zaltelio.tms.adaptor.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;

/**
 * Row mapper base whose rows are LinkedHashMaps; subclasses get the row and each column in the
 * LinkedHashMap form too.
 */
public abstract class LinkedHashMapRowMapperExecutor extends TmsRowMapperExecutor<LinkedHashMap<String, Object>> {

	public LinkedHashMapRowMapperExecutor(boolean isColumnModify) {
		super(isColumnModify);
	}

	/**
	 * the row in column order (large columns read as the base reads them), handed to
	 * execute(LinkedHashMap) and returned
	 */
	@Override
	public LinkedHashMap<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
		LinkedHashMap<String, Object> mapping = new LinkedHashMap<String, Object>();
		ResultSetMetaData rsmd = rs.getMetaData();
		// JDBC columns are numbered from 1, and labels are used as keys so that aliases apply. A
		// repeated label overwrites the earlier value but keeps the first one's position.
		for (int loop = 1; loop <= rsmd.getColumnCount(); loop++) {
			// Large columns go through largeDataMapping whatever isColumnModify says.
			if (isLargeType(rsmd.getColumnType(loop))) {
				largeDataMapping(mapping, rs, rsmd.getColumnType(loop), rsmd.getColumnName(loop), rsmd.getColumnLabel(loop));
			} else if (isColumnModify) {
				columnMapping(mapping, rsmd.getColumnLabel(loop), rs.getObject(loop));
			} else {
				mapping.put(rsmd.getColumnLabel(loop), rs.getObject(loop));
			}
		}
		// Runs only once every column is in the map. A BizSqlException from execute propagates out
		// of mapRow.
		execute(mapping);
		return mapping;
	}

	/**
	 * the mapped row
	 */
	protected abstract void execute(LinkedHashMap<String, Object> result) throws BizSqlException;

	/**
	 * one column of the row
	 */
	protected abstract void columnMapping(LinkedHashMap<String, Object> mapping, String key, Object value);
}
