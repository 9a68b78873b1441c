package com.zaltelio.tms.adaptor.jdbc;

import java.util.Map;

/**
 * Row mapper that answers each row as a column label to value map.
 */
public class MapRowMapperExecutor extends TmsRowMapperExecutor<Map<String, Object>> {

	public MapRowMapperExecutor(boolean isColumnModify) {
		super(isColumnModify);
	}

	/**
	 * used when isColumnModify: puts the value as it is
	 */
	@Override
	protected void columnMapping(Map<String, Object> mapping, String key, Object value) {
		// Same result as the plain put, so isColumnModify changes nothing for this mapper.
		mapping.put(key, value);
	}

	@Override
	protected Map<String, Object> execute(Map<String, Object> mapping) throws BizSqlException {
		// The same map is returned, with no per-row work.
		return mapping;
	}
}
