package com.zaltelio.tms.adaptor.jdbc;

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
	 * the mapped row
	 */
	protected abstract void execute(LinkedHashMap<String, Object> result) throws BizSqlException;

	/**
	 * one column of the row
	 */
	protected abstract void columnMapping(LinkedHashMap<String, Object> mapping, String key, Object value);
}
