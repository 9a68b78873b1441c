/*
 * Spring component that is a plain JdbcTemplate over whichever DataSource the context injects into
 * its constructor.
 */
package com.zaltelio.tms.adaptor.jdbc;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * JdbcTemplate on the default (TMS) data source.
 */
@Component
public class DynamicJdbcTemplate extends JdbcTemplate {

	@Autowired
	public DynamicJdbcTemplate(DataSource dataSource) {
		super(dataSource);
	}
}
