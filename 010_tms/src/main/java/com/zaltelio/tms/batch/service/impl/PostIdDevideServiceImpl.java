package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.PostIdDevideService;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Reads a message's A/B test post ids (selectAbTestPostIds, parameters msgId and postId; the
 * columns become the properties, POST_ID and AB_TEST_RATE, the keys that the targeting writer
 * divides by). A message without A/B posts is divided over its own post id alone.
 */
public class PostIdDevideServiceImpl implements PostIdDevideService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private String selectAbTestPostIds;

	@Override
	public List<Properties> getAbTestPostIds(String msgId, String postId) {
		// Parameters bind in order: msgId, then postId.
		List<Properties> list = jdbcTemplate.query(selectAbTestPostIds, new RowMapper<Properties>() {
			@Override
			public Properties mapRow(ResultSet rs, int rowNum) throws SQLException {
				Properties prop = new Properties();
				ResultSetMetaData meta = rs.getMetaData();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String value = rs.getString(i);
					// Properties rejects null values, so a null column leaves its key absent.
					if (value != null) {
						// Labels are upper-cased, so a post_id alias still lands under POST_ID.
						prop.setProperty(meta.getColumnLabel(i).toUpperCase(), value);
					}
				}
				return prop;
			}
		}, msgId, postId);

		// With no A/B rows, the post itself takes the full rate, 100.
		if (list.isEmpty()) {
			Properties prop = new Properties();
			prop.setProperty("POST_ID", postId);
			prop.setProperty("AB_TEST_RATE", "100");
			list = new ArrayList<Properties>();
			list.add(prop);
		}
		return list;
	}

	public void setSelectAbTestPostIds(String selectAbTestPostIds) {
		this.selectAbTestPostIds = selectAbTestPostIds;
	}
}
