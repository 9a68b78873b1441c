/*
 * Seeds a one-time DB-target e-mail schedule in the TMS tables, waits for the controller context's
 * schedulers to target it, and checks the result in Redis. The helper sql binds the test's id to
 * every placeholder. The helper text binds one string and then the id. Both commit each statement
 * on their own connection. The finally block deletes the Redis keys and then the rows in reverse
 * of the seed order, whether or not the assertions passed.
 */
package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertThat;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The CONTROLLER's own context with tms.controller.batch.using-json=true (behind the licence check):
 * the targeting batch gets the schedule's PINFO as JSON job parameters that hold the shipped
 * tms.jobparam keys only, and must still target the member.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitController.class, webEnvironment = SpringBootTest.WebEnvironment.NONE,
		properties = { "tms.controller.batch.using-json=true", "tms.controller.local.MQ=false" }) // hand-off to the MAPPER: InitControllerTest
@DirtiesContext // its schedulers stop before InitControllerTest's context polls the same tables
public class InitControllerJsonParamTest {

	// Replaces the context's LicenseJudge with a Mockito mock; unstubbed methods return defaults
	// such as false or null.
	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	DataSource dataSource;

	@Autowired
	WrapperRedisTemplate redis;

	// The context's own database URL, copied into the target DB row so the schedule's target query
	// runs against the rows seeded here.
	@Value("${spring.datasource.url}")
	String url;

	@Test
	public void oneTimeDbScheduleIsTargetedWithJsonJobParameters() throws Exception {
		// One id serves as the site, campaign, content, channel, target, DB, send and schedule
		// key: 5006000 plus the clock's last three millisecond digits, e.g. ...437 gives 5006437.
		long id = 5006000L + System.currentTimeMillis() % 1000;
		try {
			sql(id, "INSERT INTO TMS_SITE_INFO (SITE_ID, SITE_NAME) VALUES (?, 'controller-json-test')",
					"INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_NAME) VALUES (?, ?, 'camp')",
					"INSERT INTO TMS_CONTENT_INFO (CONTENT_ID, SUBJECT, FROM_NAME, FROM_EMAIL, RETURN_PATH) VALUES (?, 's', 'TMS', 'tms@localhost', 'bounce@localhost')",
					"INSERT INTO TMS_CHANNEL_INFO (CHANNEL_ID, CHANNEL_TYPE, CHANNEL_TYPE_SUB) VALUES (?, 'EM', 'EM')",
					"INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, 'DB')",
					"INSERT INTO TMS_ADDITION_INFO (SEND_ADD_ID) VALUES (?)",
					"INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)");
			// the target DB is the context's own; the member's e-mail is encrypted with tms.security.encrypt-key
			sql(id, "INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_DRV, DB_USR, DB_PWD) VALUES (?, 'org.mariadb.jdbc.Driver', 'tms', 'tms')");
			// Goes through text because sql would bind the id, a long, to this placeholder instead
			// of the URL string.
			text(id, url, "UPDATE TMS_TARGET_DB_INFO SET DB_URL = ? WHERE DB_ID = ?");
			// TMS_SCHD_INFO comes last, so the schedule only appears once every row it joins
			// exists. The target query's site id is this id, so TMS_M_ID becomes e.g. j5006437.
			sql(id, "INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID, TRIGGER_METHOD, USE_YN, JOB_STATUS) VALUES (?, ?, ?, ?, ?, 'EM', ?, ?, 'O1', 'Y', '10')",
					"INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_ID, TARGET_TYPE, CT_TARGET_TYPE, TARGET_DB_ID, TARGET_QUERY_S) VALUES (?, ?, 'DB', 'DB', ?, "
							+ "'SELECT CONCAT(''j'', SITE_ID) AS TMS_M_ID, ''member'' AS TMS_M_NAME, ''lyzTpC5CCnuvTjup6e+B+Yu+BMZcDDVw1EvPNdvtd2//G/kAbe6FXkxsB9+zWRaC'' AS TMS_M_EMAIL FROM TMS_SITE_INFO WHERE SITE_NAME = ''controller-json-test''')",
					"INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, REQ_DATE) VALUES (?, ?, DATE_FORMAT(NOW(), '%Y%m%d'), '10', NOW())");
			String sequence = null;
			// At most 60 polls of 500 ms, about 30 s, ending early once the field exists.
			for (int i = 0; i < 60 && sequence == null; i++) {
				Thread.sleep(500);
				// Field <id>:1 of SPROC:<id> is the schedule's first sequence.
				sequence = redis.hmget("SPROC:" + id, id + ":1");
			}
			// On timeout sequence is still null, and the matcher fails.
			assertThat(sequence, containsString("CT:01:40:"));
			// Matches on the whole hash's text, so any member value holding the address passes.
			assertThat(redis.hgetAllString("TLIST:" + id + ":1").toString(), containsString("member@example.com"));
		} finally {
			redis.del("PINFO:" + id);
			redis.del("TLIST:" + id + ":1");
			redis.del("SPROC:" + id);
			// TMS_TARGET_LIST is cleared too, for the rows the targeting writes.
			sql(id, "DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID = ?", "DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID = ?",
					"DELETE FROM TMS_TARGET_LIST WHERE SCHD_ID = ?",
					"DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?", "DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = ?",
					"DELETE FROM TMS_CONTROL_INFO WHERE SEND_ADD_ID = ?", "DELETE FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = ?",
					"DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", "DELETE FROM TMS_CHANNEL_INFO WHERE CHANNEL_ID = ?",
					"DELETE FROM TMS_CONTENT_INFO WHERE CONTENT_ID = ?", "DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?",
					"DELETE FROM TMS_SITE_INFO WHERE SITE_ID = ?");
		}
	}

	// one statement: the first ? is the text, the second the test's id
	private void text(long id, String value, String statement) throws Exception {
		// Expects exactly two placeholders: the string first, the long id second.
		try (Connection con = dataSource.getConnection(); PreparedStatement st = con.prepareStatement(statement)) {
			con.setAutoCommit(true);
			st.setString(1, value);
			st.setLong(2, id);
			st.executeUpdate();
		}
	}

	// own auto-commit connections, every ? bound to the test's id: the seed must be visible to
	// the scheduler threads at once
	private void sql(long id, String... statements) throws Exception {
		try (Connection con = dataSource.getConnection()) {
			con.setAutoCommit(true);
			for (String s : statements) {
				try (PreparedStatement st = con.prepareStatement(s)) {
					// Counts ? by the length lost on removing them, e.g. "VALUES (?, ?, 'camp')"
					// gives 2. A ? inside a quoted literal would be counted as well.
					for (int i = 1; i <= s.length() - s.replace("?", "").length(); i++) {
						st.setLong(i, id);
					}
					st.executeUpdate();
				}
			}
		}
	}
}
