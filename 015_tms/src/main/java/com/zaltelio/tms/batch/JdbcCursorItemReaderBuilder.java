package com.zaltelio.tms.batch;

import javax.sql.DataSource;

import org.springframework.batch.item.database.JdbcCursorItemReader;
import org.springframework.jdbc.core.RowMapper;

/**
 * Fluent builder of a JdbcCursorItemReader (Spring Batch 3 has none of its own).
 */
public class JdbcCursorItemReaderBuilder<T> {

	private DataSource dataSource;
	private String name;
	private String sql;
	/**
	 * -1 means not set: the reader then leaves the statement's fetch size and timeout alone.
	 */
	private int fetchSize = -1;
	private int queryTimeout = -1;
	/**
	 * By default, SQL warnings are logged and not thrown.
	 */
	private boolean ignoreWarnings = true;
	private RowMapper<T> rowMapper;

	public JdbcCursorItemReaderBuilder<T> dataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		return this;
	}

	public JdbcCursorItemReaderBuilder<T> name(String name) {
		this.name = name;
		return this;
	}

	public JdbcCursorItemReaderBuilder<T> sql(String sql) {
		this.sql = sql;
		return this;
	}

	public JdbcCursorItemReaderBuilder<T> fetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
		return this;
	}

	public JdbcCursorItemReaderBuilder<T> queryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
		return this;
	}

	public JdbcCursorItemReaderBuilder<T> ignoreWarnings(boolean ignoreWarnings) {
		this.ignoreWarnings = ignoreWarnings;
		return this;
	}

	public JdbcCursorItemReaderBuilder<T> rowMapper(RowMapper<T> rowMapper) {
		this.rowMapper = rowMapper;
		return this;
	}

	public JdbcCursorItemReader<T> build() {
		JdbcCursorItemReader<T> reader = new JdbcCursorItemReader<T>();
		reader.setDataSource(dataSource);
		// A null name is not set, so the reader keeps the name it already has.
		if (name != null) {
			reader.setName(name);
		}
		reader.setSql(sql);
		reader.setFetchSize(fetchSize);
		reader.setQueryTimeout(queryTimeout);
		reader.setIgnoreWarnings(ignoreWarnings);
		reader.setRowMapper(rowMapper);
		// the row mappers never move the cursor; MariaDB's streaming result set answers getRow() = 0,
		// which the position check would take for a moved cursor
		reader.setVerifyCursorPosition(false);
		return reader;
	}
}
