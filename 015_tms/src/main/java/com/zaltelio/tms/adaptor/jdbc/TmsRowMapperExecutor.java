package com.zaltelio.tms.adaptor.jdbc;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

/**
 * JdbcTemplate RowMapper
 *
 * @param <T>
 */
public abstract class TmsRowMapperExecutor<T> implements RowMapper<T> {

	/**
	 * Logger
	 */
	private static final Logger log = LoggerFactory.getLogger(TmsRowMapperExecutor.class);


	/**
	 * Column 값을 columnMapping으로 처리할것인지 여부
	 */
	protected boolean isColumnModify;

	/**
	 * constructor
	 *
	 * @param isColumnModify
	 */
	public TmsRowMapperExecutor(boolean isColumnModify) {
		this.isColumnModify = isColumnModify;
	}

	/**
	 * common row mapping
	 *
	 * @param ResultSet
	 * @param int 로우 num
	 */
	@Override
	public T mapRow(ResultSet rs, int rowNum) throws SQLException {
		return commonRowMapping(rs);
	}

	/**
	 * common row mapping
	 *
	 * @param ResultSet
	 */
	protected T commonRowMapping(ResultSet rs) throws SQLException {
		Map<String, Object> mapping = new HashMap<String, Object>();
		ResultSetMetaData rsmd = rs.getMetaData();

		int cnt = rsmd.getColumnCount();
		// Column indexes in JDBC start at 1, hence loop + 1. Keys are labels, so a later column
		// with a duplicate label overwrites an earlier one.
		for(int loop = 0 ; loop < cnt ; loop++) {

			if(isLargeType(rsmd.getColumnType(loop + 1))) {
				largeDataMapping(mapping, rs, rsmd.getColumnType(loop + 1), rsmd.getColumnName(loop + 1), rsmd.getColumnLabel(loop + 1));
			}else if(isColumnModify) {
				columnMapping(mapping, rsmd.getColumnLabel(loop + 1), rs.getObject(loop + 1));
			}else {
				mapping.put(rsmd.getColumnLabel(loop + 1), rs.getObject(loop + 1));
			}
		}

		// Subclasses turn the collected column map into T.
		return execute(mapping);
	}

	protected void largeDataMapping(Map<String, Object> mapping, ResultSet rs, int columnType, String columnName, String columnLabel) throws SQLException{
		if(columnType == Types.CLOB) {
			if(log.isDebugEnabled()) {
				log.debug("clob select column name[{}]", columnName);
			}
			Clob clob = null;
			try {
				// Reads large values by column label and stores them under the label, so aliased
				// columns keep their alias as the key.
				clob = rs.getClob(columnLabel);
				String clobStr = "";
				if(clob != null) {
					// Reads the whole CLOB at once; the length is cast to int, so content longer
					// than Integer.MAX_VALUE characters would be truncated or fail. A null CLOB is
					// stored as an empty string, not null.
					clobStr = clob.getSubString(1, (int) clob.length());
				}
				if(log.isDebugEnabled()) {
					log.debug("clob selected column name[{}] lavel[{}] value[{}]", columnName, columnLabel, clobStr);
				}
				mapping.put(columnLabel, clobStr);
			} finally {
				if(clob != null) {
					clob.free();
				}
			}
		} else if(columnType == Types.BLOB) {
			Blob blobContent = rs.getBlob(columnLabel);
			if(blobContent == null) {
				mapping.put(columnLabel, null);
				return;
			}
			// JDBC LOB positions start at 1. The same int cast on the length applies here.
			byte[] bytes = blobContent.getBytes(1, (int)blobContent.length());
			mapping.put(columnLabel, bytes);
			// free() is skipped if getBytes throws, unlike the CLOB branch, which frees in
			// finally.
			blobContent.free();
		}
	}

	protected boolean isLargeType(int columnType) {
		return (columnType == Types.CLOB || columnType == Types.BLOB);
	}

	/**
	 * common row mapping
	 *
	 * @param HashMap
	 * @param String
	 * @param Object
	 */
	protected abstract void columnMapping(Map<String, Object> mapping, String key, Object value) ;

	/**
	 * common row mapping 데이터 생성
	 *
	 * @param Map
	 */
	protected abstract T execute(Map<String, Object> mapping) throws BizSqlException;

}
