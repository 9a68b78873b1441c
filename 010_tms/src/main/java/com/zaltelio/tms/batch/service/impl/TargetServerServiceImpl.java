/*
 * Reads and updates a post's per-server target counts through JdbcTemplate with positional
 * parameters. The three SQL texts arrive through the setters and stay null until they are set.
 * getTargetServerList turns each row into a Properties with two keys. Each update method writes
 * one server's count, and the map form runs that single update once per entry.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.TargetServerService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Target counts per send server of a post (TMS_CAMP_SERVER_INFO): the servers a post's targets
 * are spread over, with their share (SERVER_ID, PARTICIPATION_RATE), and the count each got.
 * Statements: selectTargetServerList (post id), initTargetServerInfo (post id),
 * updateTargetServerInfo (count, post id, server id).
 */
public class TargetServerServiceImpl implements TargetServerService {

	private static final Logger log = LoggerFactory.getLogger(TargetServerServiceImpl.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	private String selectTargetServerList;
	private String initTargetServerInfo;
	private String updateTargetServerInfo;

	@Override
	public List<Properties> getTargetServerList(String postId) {
		// Each row becomes a new Properties, and Properties refuses null values, so a NULL
		// SERVER_ID or PARTICIPATION_RATE makes setProperty throw NullPointerException. The rate
		// is kept as the text that getString returns.
		return jdbcTemplate.query(selectTargetServerList, new RowMapper<Properties>() {
			@Override
			public Properties mapRow(ResultSet rs, int rowNum) throws SQLException {
				Properties prop = new Properties();
				prop.setProperty("SERVER_ID", rs.getString("SERVER_ID"));
				prop.setProperty("PARTICIPATION_RATE", rs.getString("PARTICIPATION_RATE"));
				return prop;
			}
		}, postId);
	}

	@Override
	public int initTargetServerInfo(String postId) {
		return jdbcTemplate.update(initTargetServerInfo, postId);
	}

	@Override
	public int updateTargetServerInfo(String postId, String serverId, int updateCount) {
		// The arguments go in the statement's order, count first, not in the method's order. The
		// result is the number of rows the update matched.
		int cnt = jdbcTemplate.update(updateTargetServerInfo, updateCount, postId, serverId);
		log.info("update target server info [postId:{}, serverId:{}, count:{}, uptCnt:{}]", postId, serverId, updateCount, cnt);
		return cnt;
	}

	@Override
	public int updateTargetServerInfoForMulti(String postId, String serverId, int updateCount) {
		return updateTargetServerInfo(postId, serverId, updateCount);
	}

	@Override
	public int updateTargetServerInfo(String postId, Map<String, Integer> updateMap) {
		int cnt = 0;
		// Runs in the map's iteration order and adds up the matched rows: {S1=10, S2=5} with one
		// row each returns 2. An empty map runs nothing and returns 0, and a null count fails when
		// it is unboxed.
		for (Map.Entry<String, Integer> entry : updateMap.entrySet()) {
			cnt += updateTargetServerInfo(postId, entry.getKey(), entry.getValue());
		}
		return cnt;
	}

	public void setSelectTargetServerList(String selectTargetServerList) {
		this.selectTargetServerList = selectTargetServerList;
	}

	public void setInitTargetServerInfo(String initTargetServerInfo) {
		this.initTargetServerInfo = initTargetServerInfo;
	}

	public void setUpdateTargetServerInfo(String updateTargetServerInfo) {
		this.updateTargetServerInfo = updateTargetServerInfo;
	}
}
