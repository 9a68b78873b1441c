/*
 * Rewrites SQL that names its parameters as "@{key}" tokens into positional form, then turns rows
 * of Map data into argument arrays for that form. parse walks the text and hands each unescaped
 * token's content to the current TokenHandler. The default handler appends each key to mapperKeys
 * and emits "?". The mapping methods read mapperKeys in that order to pull values out of each row,
 * so parse must run first, and setToken or clear resets the collected keys. Output is plain
 * Object[] rows, rows plus JDBC type codes, or Spring MapSqlParameterSource objects with optional
 * CLOB wrapping.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import com.zaltelio.tms.util.Pair;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.parsing.TokenHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.support.SqlLobValue;
import org.springframework.jdbc.support.lob.DefaultLobHandler;
import org.springframework.util.ObjectUtils;

public class MapperedDataTokenHandler {
	private static final Logger log = LoggerFactory.getLogger(MapperedDataTokenHandler.class);

	/**
	 * Keys in the order their tokens appeared, so position i names the value for the i-th "?".
	 */
	private List<String> mapperKeys = null;
	private String openToken = "@{";
	private String closeToken = "}";
	private TokenHandler tokenHandler;

	List<? extends Object> orgTarget;

	class DefaultPreparedStatementTokenHandler implements TokenHandler {
		@Override
		public String handleToken(String content) {
			// For example, "a=@{x}, b=@{y}" becomes "a=?, b=?" with keys [x, y].
			MapperedDataTokenHandler.this.mapperKeys.add(content);
			return "?";
		}
	}

	public void setToken(String openToken, String closeToken) {
		this.setToken(openToken, closeToken, new DefaultPreparedStatementTokenHandler(), false);
	}
	public void setToken(String openToken, String closeToken, boolean addMapperKey) {
		this.setToken(openToken, closeToken, new DefaultPreparedStatementTokenHandler(), addMapperKey);
	}

	public void setToken(String openToken, String closeToken, TokenHandler token) {
		this.setToken(openToken, closeToken, token, false);
	}
	
	/**
	 * With addMapperKey true, keys collected so far are kept, so several parse calls can add to
	 * one list. Otherwise a fresh list is started.
	 */
	public void setToken(String openToken, String closeToken, TokenHandler token, boolean addMapperKey) {
		this.openToken = openToken;
		this.closeToken = closeToken;
		this.tokenHandler = token;
		if(!addMapperKey || this.mapperKeys == null)
			this.mapperKeys = new ArrayList<String>();
	}
	
	/**
	 * Creates the list if absent, so getMappingKeys never returns null after a clear.
	 */
	public void clear() {
		if(this.mapperKeys == null)
			this.mapperKeys = new ArrayList<String>();
		this.mapperKeys.clear();
	}

	public List<String> getMappingKeys() {
		return mapperKeys;
	}

	/**
	 * Null or empty text gives "", and text without an open token is returned unchanged.
	 */
	public String parse(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		// search open token
		int start = text.indexOf(openToken, 0);
		if (start == -1) {
			return text;
		}
		char[] src = text.toCharArray();
		int offset = 0;
		final StringBuilder builder = new StringBuilder();
		StringBuilder expression = null;
		while (start > -1) {
			// A backslash makes the open token literal: "\@{a}" becomes "@{a}" without the
			// backslash and without calling the handler.
			if (start > 0 && src[start - 1] == '\\') {
				// this open token is escaped. remove the backslash and continue.
				builder.append(src, offset, start - offset - 1).append(openToken);
				offset = start + openToken.length();
			} else {
				// found open token. let's search close token.
				if (expression == null) {
					expression = new StringBuilder();
				} else {
					expression.setLength(0);
				}
				builder.append(src, offset, start - offset);
				offset = start + openToken.length();
				int end = text.indexOf(closeToken, offset);
				while (end > -1) {
					// An escaped close token becomes part of the content, so "@{a\}b}" yields the
					// content "a}b".
					if (end > offset && src[end - 1] == '\\') {
						// this close token is escaped. remove the backslash and continue.
						expression.append(src, offset, end - offset - 1).append(closeToken);
						offset = end + closeToken.length();
						end = text.indexOf(closeToken, offset);
					} else {
						expression.append(src, offset, end - offset);
						offset = end + closeToken.length();
						break;
					}
				}
				// An unclosed token is copied verbatim from its opening to the end of the text,
				// and the scan stops there.
				if (end == -1) {
					// close token was not found.
					builder.append(src, start, src.length - start);
					offset = src.length;
				} else {
					builder.append(tokenHandler.handleToken(expression.toString()));
					offset = end + closeToken.length();
				}
			}
			start = text.indexOf(openToken, offset);
		}
		if (offset < src.length) {
			builder.append(src, offset, src.length - offset);
		}
		return builder.toString();
	}

	/**
	 * Slot i of each row's array holds the row's value for key i. If emptyAllow is false, a row
	 * with any null or absent value is logged and left out. For each kept row, orgRepository maps
	 * the array's content hash to the row Map's hash. Rows with identical values share a key, so
	 * the later row overwrites the earlier one.
	 */
	public List<Object[]> mapping(List<Map<String, Object>> mapperList, boolean emptyAllow, Map<Integer, Integer> orgRepository) {

		List<Object[]> objList = new ArrayList<Object[]>();
		// With no collected keys, each kept row becomes an empty array.
		int objSize = mapperKeys.size();

		rows: for (Map<String, Object> mapObj : mapperList) {
			Object[] obj = new Object[objSize];
			for (int i = 0; i < objSize; i++) {
				obj[i] = mapObj.get(mapperKeys.get(i));

				if (obj[i] == null) {
					if (emptyAllow) {
						obj[i] = null;
					} else {
						log.error("mapper[{}] key[{}] value is null. continue..", mapObj, mapperKeys.get(i));
						// skip the whole row
						continue rows;
					}
				}
			}

			if (log.isDebugEnabled()) {
				log.debug("mapping object=[{}]", Arrays.toString(obj));
			}
			orgRepository.put(Arrays.hashCode(obj), mapObj.hashCode());
			objList.add(obj);
		}
		return objList;
	}
	
	/**
	 * One JDBC type per column, taken from the first non-null value in that column across the
	 * rows. Integer gives INTEGER, Long gives NUMERIC, Byte or byte[] gives BLOB, anything else
	 * gives VARCHAR, and a column null in every row gives NULL. For example, values [null, 5L]
	 * give NUMERIC. No rows leaves argTypes null.
	 */
	public Pair<List<Object[]>,  int[]> mappingWithArgTypes(List<Map<String, Object>> mapperList, boolean emptyAllow, Map<Integer, Integer> orgRepository) {

		List<Object[]> objList = mapping(mapperList, emptyAllow, orgRepository);
		int[] argTypes = null;
		if(!ObjectUtils.isEmpty(objList)) {
			Object[] objs = objList.get(0);
			argTypes = new int[objs.length];
			for(int i=0; i< objs.length;i++) {
				Object v = objs[i];
				for (int r = 1; v == null && r < objList.size(); r++)
					v = objList.get(r)[i];
				if(v == null )
					argTypes[i] = Types.NULL;
				else if(v instanceof Integer )
					argTypes[i] = Types.INTEGER;
				else if(v instanceof Long )
					argTypes[i] = Types.NUMERIC;
				else if(v instanceof Byte || v instanceof byte[] )
					argTypes[i] = Types.BLOB;
				else
					argTypes[i] = Types.VARCHAR;
			}
		}
		
		return new Pair<List<Object[]>,  int[]> (objList, argTypes);
	}
	
	/**
	 * Filters rows the same way as mapping, and also turns each kept row into a parameter source
	 * keyed by token name. Keys listed in clobColumnNames are wrapped as CLOB values through
	 * DefaultLobHandler, with null becoming an empty string.
	 */
	public Pair<List<Object[]>,  MapSqlParameterSource[]> makeMapSqlParmeter(List<Map<String, Object>> mapperList,List<String>clobColumnNames, boolean emptyAllow, Map<Integer, Integer> orgRepository) {

		List<Object[]> objList = new ArrayList<Object[]>();
		MapSqlParameterSource[] ins = new MapSqlParameterSource[mapperList.size()];

		int objSize = mapperKeys.size();
		int index = 0;
		rows: for (Map<String, Object> mapObj : mapperList) {
			Object[] obj = new Object[objSize];
			MapSqlParameterSource in = new MapSqlParameterSource();

			for (int i = 0; i < objSize; i++) {
				obj[i] = mapObj.get(mapperKeys.get(i));
				
				if(!ObjectUtils.isEmpty(clobColumnNames) && clobColumnNames.contains(mapperKeys.get(i))) {
					if(obj[i] == null) {
						in.addValue(mapperKeys.get(i), new SqlLobValue("",new DefaultLobHandler()),Types.CLOB);
					}else {
						in.addValue(mapperKeys.get(i), new SqlLobValue(obj[i].toString(),  new DefaultLobHandler()),Types.CLOB);
					}
						
				}else {
				
					in.addValue(mapperKeys.get(i), obj[i]);
				}
				
				// The null check comes after addValue, so a skipped row's partly filled source is
				// simply dropped.
				if (obj[i] == null) {
					if (emptyAllow) {
						obj[i] = null;
					} else {
						log.error("mapper[{}] key[{}] value is null. continue..", mapObj, mapperKeys.get(i));
						in = null;
						// skip the whole row
						continue rows;
					}
				}
			}

			if (log.isDebugEnabled()) {
				log.debug("mapping object=[{}]", Arrays.toString(obj));
			}
			// index counts only kept rows, so the final copy trims the array. For example, three
			// rows with the middle one skipped return two sources.
			ins[index] =  in;
			// The key here is the parameter source's hashCode, not the array-content hash that
			// mapping uses.
			orgRepository.put(in.hashCode(), mapObj.hashCode());
			objList.add(obj);
			index++;
		}
		return new Pair<List<Object[]>,  MapSqlParameterSource[]> (objList, Arrays.copyOf(ins, index) );
	}

}
