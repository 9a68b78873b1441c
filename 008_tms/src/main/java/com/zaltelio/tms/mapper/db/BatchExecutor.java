/*
 * Declares inserting a batch of row maps and returning the rows that failed.
 */
package com.zaltelio.tms.mapper.db;

import java.util.List;
import java.util.Map;

public interface BatchExecutor {

	public List<Map<String, Object>> insertBatch(List<Map<String, Object>> batchData) throws Exception;

}
