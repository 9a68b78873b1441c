/*
 * Contract for running MyBatis statements by id and getting rows back as untyped column maps or as
 * instances of a caller-chosen class. It also offers single and batch updates, and a step that
 * renders a statement's SQL against a parameter using a given open token.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import java.util.List;
import java.util.Map;

public interface DynamicSqlMapper<T> {
	Map<String, Object> selectOne(String statementPrefix);

	Map<String, Object> selectOne(String statementPrefix, Object parameter);

	<T> T selectOne(String statementPrefix, Class<T> cls);

	<T> T selectOne(String statementPrefix, Object parmaeter, Class<T> cls);

	<T> T queryForObject(String string, Class<T> clz);

	List<Map<String, Object>> selectList(String statement);

	List<Map<String, Object>> selectList(String string, Object parameter);

	<T> List<T> selectBeanList(String statementPrefix, Object parameter, Class<T> cls);

	int update(String stringPrefix);
	
	String preMappingSql(String statement, Object parameter, String openToken);
	
	int[] updateBatch(String statement, Object parameter, List<?> resources, String errorMsg);

	int[] updateBatch(String statement, List<?> resources);
	
	int update(String statement, Object parameter);
}
