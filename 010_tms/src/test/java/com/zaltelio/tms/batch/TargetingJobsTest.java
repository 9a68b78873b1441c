/*
 * Integration tests for the targeting jobs. Each test clears its message and post ids and seeds
 * the inputs a request points at: a CSV under data/target, site users, app devices, an earlier
 * send list, or a query. It then inserts the request at JOB_STATUS W and waits for the named job
 * to finish. Results are read per post from the send list tables and from the request's
 * TARGET_CNT, FILTER_INVALID_CNT and FILTER_DEDUPLICATION_CNT. Helpers keep cleanup, channel rows
 * and checks alike; several tests rewrite the same 105 users of site 1002.
 */
package com.zaltelio.tms.batch;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Runs the targeting jobs as the program runs them: a targeting request (TMS_CAMP_TARGET_INFO,
 * JOB_STATUS W) is taken by the TargetingScheduler (or TMS_OPTMZ_CAMP_CHN_INFO by the
 * OptmzManualChnTargetScheduler), and the send list rows and counts are checked. Lists are longer
 * than a chunk (commit.interval 100). Ids start with 1002.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(locations = InitPushBatch.CONTEXT_LOCATION)
public class TargetingJobsTest {

	static {
		// Runs once, when the class is initialised, so the settings choice is made before any test
		// method in the class runs.
		TestBatch.useConf();
	}

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * The TMS data source; its URL is read so DB targeting requests point back at the same
	 * database.
	 */
	@Autowired
	private DataSource dataSource;

	@Autowired
	private JobExplorer jobExplorer;

	/** FILE: columns in another order (TARGET_FILE_IDX), deduplication, A/B split 70/30 over two chunks. */
	@Test
	public void fileTargetingWritesListByColumnMapWithDedupAndAbSplit() throws Exception {
		// clean covers only the result post, so the A/B post's list is deleted on its own next.
		clean("100201", "1002120101");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120011'");
		List<String> lines = new ArrayList<String>();
		lines.add("phone,name,id");
		// 105 data lines after the header: phone 0102100 plus the zero-padded number, then name
		// and id, e.g. n = 7 gives 01021000007,name7,f7.
		for (int n = 1; n <= 105; n++) {
			lines.add(String.format("0102100%04d,name%d,f%d", n, n, n));
		}
		lines.add("01021000007,again,f7b"); // the phone of f7 again
		// A line whose id column is empty.
		lines.add("01021009999,no id,");
		// Written under data/target in the working directory, with the name the request gives in
		// TARGET_FILE_NAME; parent folders are made when absent.
		File file = new File("data/target/100201.csv");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		// The finally block removes the file whether or not an assertion fails.
		try {
			// one A/B post at 70 %, the rest (30 %) to the result post
			jdbcTemplate.update("INSERT INTO TMS_CAMP_MSG_INFO (MSG_ID, AB_TEST_YN, AB_TEST_COUNT, AB_TEST_RATE) VALUES ('100201', 'Y', 1, 70)");
			// 1002120011 is the A/B post and 1002120101 the result post the request names.
			chn("100201", "1002120011", "SM");
			chn("100201", "1002120101", "SM");
			// Both channel rows get the result post as their parent.
			jdbcTemplate.update("UPDATE TMS_CAMP_CHN_INFO SET P_POST_ID = '1002120101' WHERE MSG_ID = '100201'");
			long start = System.currentTimeMillis();
			// '2|1|0' describes this file's phone,name,id column order; the header line is flagged
			// 'Y' and deduplication is on.
			jdbcTemplate.update("INSERT INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, CHN_TYPE, TARGET_TYPE, DEDUPLICATION_YN, "
					+ "TARGET_FILE_NAME, TARGET_FILE_DELIM, TARGET_FILE_IDX, TARGET_FILE_HEAD_FLAG, TARGET_FILE_ENCODING, "
					+ "FIRST_CHANNEL_TYPE, AB_TEST_YN, SITE_ID, APP_GRP_ID, USE_LOGIN, JOB_STATUS) VALUES ('100201', '1002120101', "
					+ "'SM', 'FILE', 'Y', '100201.csv', ',', '2|1|0', 'Y', 'UTF-8', 'SM', 'Y', 1002, 1002, 'A', 'W')");

			assertEquals(BatchStatus.COMPLETED, waitForJob("fileTargetingJob", "msg.id", "100201", start));
			// 70 % of 105 is 73.5; the A/B post gets 73 and the result post the remaining 32.
			assertEquals(73, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120011'"));
			assertEquals(32, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120101'"));
			// f7 keeps its own name and phone, so of the two lines with phone 01021000007 the
			// first is kept and f7b is dropped.
			assertEquals("name7|01021000007", jdbcTemplate.queryForObject("SELECT CONCAT(MEMBER_NAME, '|', MEMBER_PHONE) "
					+ "FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID IN ('1002120011', '1002120101') AND MEMBER_ID = 'f7'", String.class));
			// 105 targets, 1 invalid (the line without an id) and 1 duplicate (f7b).
			assertCounts("100201", 105, 1, 1);
		} finally {
			file.delete();
		}
	}

	/** an A/B message as the admin layer (012) writes it: the A/B posts share its A/B rate (40 %), the result post has the rest */
	@Test
	public void abMessageOfTheAdminLayerIsSplitOverItsPosts() throws Exception {
		clean("100208", "1002120083");
		// The two A/B posts and the message's server rows are not covered by clean.
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID IN ('1002120081', '1002120082')");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SERVER_INFO WHERE MSG_ID = '100208'");
		List<String> lines = new ArrayList<String>();
		// 20 lines, no header, in id,name,phone order, e.g. a07,name7,01023000007.
		for (int n = 1; n <= 20; n++) {
			lines.add(String.format("a%02d,name%d,0102300%04d", n, n, n));
		}
		File file = new File("data/target/100208.csv");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		try {
			// 012 CampaignSingleManagerMapper.xml: insertCampMsg
			jdbcTemplate.update("INSERT INTO TMS_CAMP_MSG_INFO (MSG_ID, MSG_NAME, SITE_ID, APP_GRP_ID, MKT_YN, JOB_STATUS, CHANNEL_TYPE, "
					+ "AB_TEST_YN, AB_TEST_COUNT, AB_TEST_RATE, REG_DATE) VALUES ('100208', 'ab', 1002, 1002, 'N', '00', 'SM', 'Y', 2, 40, NOW())");
			// saveCampChannelInfo (Type A, Type B, AB result), insertTargetServer a post, then updatePostId (the last post)
			for (String[] post : new String[][] { { "1002120081", "Type A_ab" }, { "1002120082", "Type B_ab" }, { "1002120083", "AB result_ab" } }) {
				// Each post gets a channel row and a server row at 100 % participation on server
				// 01.
				jdbcTemplate.update("INSERT INTO TMS_CAMP_CHN_INFO (MSG_ID, POST_ID, CHANNEL_TYPE, CHANNEL_MSG_NAME, JOB_STATUS, REG_DATE) "
						+ "VALUES ('100208', ?, 'SM', ?, '00', NOW())", post[0], post[1]);
				jdbcTemplate.update("INSERT INTO TMS_CAMP_SERVER_INFO (POST_ID, SERVER_ID, PARTICIPATION_RATE, TARGET_CNT, MSG_ID, CHANNEL_TYPE, "
						+ "REG_DATE) VALUES (?, '01', 100, 0, '100208', 'SM', NOW())", post[0]);
			}
			// Every post of the message points at the result post 1002120083.
			jdbcTemplate.update("UPDATE TMS_CAMP_CHN_INFO SET P_POST_ID = '1002120083' WHERE MSG_ID = '100208'");
			long start = System.currentTimeMillis();
			// insertTarget (insertTargetTask, FILE): the request on the result post (selectMaxPostId)
			jdbcTemplate.update("REPLACE INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, CHN_TYPE, TARGET_TYPE, TARGET_STATUS, JOB_STATUS, "
					+ "DEDUPLICATION_YN, TARGET_FILE_NAME, TARGET_FILE_DELIM, TARGET_FILE_IDX, TARGET_FILE_HEAD_FLAG, TARGET_FILE_ENCODING, "
					+ "APP_GRP_ID, USE_CONDITION, MKT_YN, ENCRYPT_YN, SITE_ID, AB_TEST_YN, ADD_SITE_USER_YN, FIRST_CHANNEL_TYPE, REG_DATE, "
					+ "UPDATE_DATE) VALUES ('100208', '1002120083', 'SM', 'FILE', 'T1', 'W', 'N', '100208.csv', ',', '0|1|2', 'N', 'UTF-8', "
					+ "1002, 'N', 'N', 'N', 1002, 'Y', 'N', 'SM', NOW(), NOW())");

			assertEquals(BatchStatus.COMPLETED, waitForJob("fileTargetingJob", "msg.id", "100208", start));
			// 40 % of 20 is 8, shared by the two A/B posts as 4 each; the result post has the
			// other 12.
			assertEquals("1002120081:4,1002120082:4,1002120083:12", jdbcTemplate.queryForObject("SELECT GROUP_CONCAT(CONCAT(POST_ID, "
					+ "':', N) ORDER BY POST_ID) FROM (SELECT POST_ID, COUNT(*) N FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID IN "
					+ "('1002120081', '1002120082', '1002120083') GROUP BY POST_ID) L", String.class));
		} finally {
			file.delete();
		}
	}

	/** DB (a target database over its own pool) and REL (a query on the TMS database), 105 site users each. */
	@Test
	public void dbAndRelTargetingWriteEveryChunk() throws Exception {
		clean("100203", "1002120103");
		clean("100204", "1002120104");
		// Both requests read the same 105 site users.
		siteUsers();
		chn("100203", "1002120103", "EM");
		chn("100204", "1002120104", "SM");
		// The DB request's DB_URL is this test's own database URL, so its query reaches the same
		// TMS_SITE_USER_LIST.
		String url = ((org.apache.tomcat.jdbc.pool.DataSource) dataSource).getUrl();
		long start = System.currentTimeMillis();
		jdbcTemplate.update("INSERT INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, CHN_TYPE, TARGET_TYPE, DB_DRV, DB_TYPE, DB_URL, "
				+ "DB_USR, DB_PWD, TARGET_DB_QUERY, FIRST_CHANNEL_TYPE, SITE_ID, APP_GRP_ID, USE_LOGIN, JOB_STATUS) VALUES "
				+ "('100203', '1002120103', 'EM', 'DB', 'org.mariadb.jdbc.Driver', 'mariadb', ?, 'tms', 'tms', ?, 'EM', 1002, 1002, 'A', 'W')",
				url, "SELECT CUST_ID MEMBER_ID, CUST_NAME MEMBER_NAME, CUST_EMAIL MEMBER_EMAIL FROM TMS_SITE_USER_LIST WHERE SITE_ID = 1002");
		jdbcTemplate.update("INSERT INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, CHN_TYPE, TARGET_TYPE, TARGET_DB_QUERY, "
				+ "FIRST_CHANNEL_TYPE, SITE_ID, APP_GRP_ID, USE_LOGIN, JOB_STATUS) VALUES ('100204', '1002120104', 'SM', 'REL', ?, "
				+ "'SM', 1002, 1002, 'A', 'W')",
				"SELECT CUST_ID MEMBER_ID, CUST_NAME MEMBER_NAME, CUST_PHONE MEMBER_PHONE FROM TMS_SITE_USER_LIST WHERE SITE_ID = 1002");

		assertEquals(BatchStatus.COMPLETED, waitForJob("dbTargetingJob", "msg.id", "100203", start));
		assertEquals(BatchStatus.COMPLETED, waitForJob("relTargetingJob", "msg.id", "100204", start));
		// The e-mail post has 105 users less s050 and its broken address, giving 104; the SMS post
		// keeps all 105.
		assertEquals(104, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120103'"));
		assertEquals(105, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120104'"));
		// For 100203 the one invalid is s050; neither request has duplicates.
		assertCounts("100203", 104, 1, 0);
		assertCounts("100204", 105, 0, 0);
	}

	/** DB whose target query fails on its database: the job fails before the post's earlier list and counts are cleared */
	@Test
	public void dbTargetingWhoseQueryFailsKeepsTheEarlierList() throws Exception {
		clean("100294", "1002120194");
		chn("100294", "1002120194", "EM");
		// An earlier list of two rows and a TARGET_TOTAL_CNT of 2 stand for a previous targeting
		// of the post.
		jdbcTemplate.update("INSERT INTO TMS_CAMP_SEND_LIST_12 (POST_ID, CHANNEL_TYPE, MEMBER_ID, SEND_STATUS) VALUES "
				+ "('1002120194', 'EM', 'e1', 'R'), ('1002120194', 'EM', 'e2', 'R')");
		String url = ((org.apache.tomcat.jdbc.pool.DataSource) dataSource).getUrl();
		long start = System.currentTimeMillis();
		jdbcTemplate.update("INSERT INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, CHN_TYPE, TARGET_TYPE, DB_DRV, DB_TYPE, DB_URL, "
				+ "DB_USR, DB_PWD, TARGET_DB_QUERY, FIRST_CHANNEL_TYPE, SITE_ID, APP_GRP_ID, USE_LOGIN, TARGET_TOTAL_CNT, JOB_STATUS) VALUES "
				+ "('100294', '1002120194', 'EM', 'DB', 'org.mariadb.jdbc.Driver', 'mariadb', ?, 'tms', 'tms', "
				+ "'SELECT CUST_ID MEMBER_ID FROM NO_SUCH_TABLE', 'EM', 1002, 1002, 'A', 2, 'W')", url);

		// The query names a table that does not exist, so the job ends FAILED.
		assertEquals(BatchStatus.FAILED, waitForJob("dbTargetingJob", "msg.id", "100294", start));
		// Both the two list rows and the total are unchanged after the failure.
		assertEquals(2, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120194'"));
		assertEquals(2, count("SELECT TARGET_TOTAL_CNT FROM TMS_CAMP_TARGET_INFO WHERE MSG_ID = '100294'"));
	}

	/** REL SMS needing marketing consent: the members whose site user refused it (MKT_YN N) are left out. */
	@Test
	public void relTargetingLeavesOutSiteUsersWithoutConsent() throws Exception {
		clean("100291", "1002120191");
		siteUsers();
		// s001..s005 refuse marketing; zero-padded ids make the text comparison with 's005' pick
		// exactly those five.
		jdbcTemplate.update("UPDATE TMS_SITE_USER_LIST SET MKT_YN = 'N' WHERE SITE_ID = 1002 AND CUST_ID <= 's005'");
		chn("100291", "1002120191", "SM");
		long start = System.currentTimeMillis();
		jdbcTemplate.update("INSERT INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, CHN_TYPE, TARGET_TYPE, TARGET_DB_QUERY, MKT_YN, "
				+ "FIRST_CHANNEL_TYPE, SITE_ID, APP_GRP_ID, USE_LOGIN, JOB_STATUS) VALUES ('100291', '1002120191', 'SM', 'REL', ?, "
				+ "'Y', 'SM', 1002, 1002, 'A', 'W')",
				"SELECT CUST_ID MEMBER_ID, CUST_NAME MEMBER_NAME, CUST_PHONE MEMBER_PHONE FROM TMS_SITE_USER_LIST WHERE SITE_ID = 1002");

		assertEquals(BatchStatus.COMPLETED, waitForJob("relTargetingJob", "msg.id", "100291", start));
		// 105 less 5 is 100, and every row left comes after s005.
		assertEquals(100, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120191' AND MEMBER_ID > 's005'"));
		assertEquals(100, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120191'"));
	}

	/** COND push with a condition (OS = 'A'), COND push with the REL sub-condition, COND for all channels (TO). */
	@Test
	public void condTargetingWithConditionRelAndAllChannels() throws Exception {
		clean("100205", "1002120105");
		clean("100206", "1002120106");
		clean("100207", "1002120107");
		// The earlier post's list is not covered by clean.
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120301'");
		// All devices of app group 1002 are replaced.
		jdbcTemplate.update("DELETE FROM TMS_APP_DEVICE_LIST WHERE APP_GRP_ID = 1002");
		siteUsers();
		List<Object[]> devices = new ArrayList<Object[]>();
		for (int n = 1; n <= 210; n++) { // not logged in: odd Android, even iOS
			// Each array is DEVICE_ID, OS, TOKEN, CUST_ID; the 210 d-devices have an empty CUST_ID
			// and split into 105 Android and 105 iOS.
			devices.add(new Object[] { String.format("d%03d", n), n % 2 == 1 ? "A" : "I", "tok" + n, "" });
		}
		for (int n = 1; n <= 105; n++) { // the site users' devices
			// u001..u105 are Android and belong to s001..s105.
			devices.add(new Object[] { String.format("u%03d", n), "A", "utok" + n, String.format("s%03d", n) });
		}
		jdbcTemplate.batchUpdate("INSERT INTO TMS_APP_DEVICE_LIST (DEVICE_ID, APP_GRP_ID, APP_ID, OS, TOKEN, NOTI_FLAG, "
				+ "BMKT_FLAG, SITE_ID, CUST_ID, DEL_YN, UPT_DATE) VALUES (?, 1002, 1002, ?, ?, 'Y', 'Y', 1002, ?, 'N', NOW())", devices);
		List<Object[]> earlier = new ArrayList<Object[]>();
		for (int n = 1; n <= 105; n++) { // the earlier post that REL checks reached d001..d105
			// Member ids are TMS- plus the device id, all at SEND_STATUS C.
			earlier.add(new Object[] { String.format("TMS-d%03d", n), String.format("d%03d", n) });
		}
		jdbcTemplate.batchUpdate("INSERT INTO TMS_CAMP_SEND_LIST_12 (POST_ID, CHANNEL_TYPE, MEMBER_ID, DEVICE_ID, SEND_STATUS) "
				+ "VALUES ('1002120301', 'PU', ?, ?, 'C')", earlier);
		chn("100205", "1002120105", "PU");
		chn("100206", "1002120106", "PU");
		chn("100207", "1002120107", "EM");
		chn("100207", "1002120097", "PU"); // each channel of a message has a post of its own
		// One condition, for 100205 only: device OS equal to 'A'.
		jdbcTemplate.update("INSERT INTO TMS_CAMP_TARGET_COND (MSG_ID, SEQ, TARGET_CLASS, TARGET_COLUMN, OPERATOR, VALUE) "
				+ "VALUES ('100205', 1, 'DEVICE', 'OS', '=', 'A')");
		long start = System.currentTimeMillis();
		// Placeholders in order: MSG_ID, POST_ID, CHN_TYPE, FIRST_CHANNEL_TYPE, USE_LOGIN,
		// USE_CONDITION, ADD_COND_TYPE, ADD_COND_POST_ID.
		String insert = "INSERT INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, CHN_TYPE, TARGET_TYPE, FIRST_CHANNEL_TYPE, SITE_ID, "
				+ "APP_GRP_ID, USE_LOGIN, USE_CONDITION, USE_PLATFORM, APP_SESS_START, APP_SESS_END, ADD_COND_TYPE, "
				+ "ADD_COND_POST_ID, JOB_STATUS) VALUES (?, ?, ?, 'COND', ?, 1002, 1002, ?, ?, '', '', '', ?, ?, 'W')";
		jdbcTemplate.update(insert, "100205", "1002120105", "PU", "PU", "U", "Y", null, null);
		// Only this request has a sub-condition; the other two pass null for both of its columns.
		jdbcTemplate.update(insert, "100206", "1002120106", "PU", "PU", "U", "N", "REL", "1002120301");
		jdbcTemplate.update(insert, "100207", "1002120107", "TO", "EM", "L", "N", null, null);

		assertEquals(BatchStatus.COMPLETED, waitForJob("condTargetingJob", "msg.id", "100205", start));
		assertEquals(BatchStatus.COMPLETED, waitForJob("condTargetingJob", "msg.id", "100206", start));
		assertEquals(BatchStatus.COMPLETED, waitForJob("condTargetingJob", "msg.id", "100207", start));
		// 105 Android rows with a target count of 105, so every target passed the OS condition.
		assertEquals(105, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120105' AND OS = 'A'"));
		assertCounts("100205", 105, 0, 0);
		// Every target is among d001..d105, the devices the earlier post reached; the invalid
		// count is 105 too.
		assertEquals(105, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120106' AND DEVICE_ID <= 'd105'"));
		assertCounts("100206", 105, 105, 0);
		// Only the u-devices of site users, with their own tokens, are expected on the e-mail
		// post.
		assertEquals(104, count("SELECT COUNT(*) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120107' "
				+ "AND DEVICE_ID LIKE 'u%' AND MEMBER_TOKEN LIKE 'utok%'")); // s050 fails the e-mail check
		assertCounts("100207", 104, 1, 0);
	}

	/**
	 * Optimal manual channel, a plan's steps as the admin layer writes them: the parent post (November list) was sent
	 * 3 hours ago (its schedule's REQ_DATE); the OPEN step (wait 2 hours) gets the members who opened it, the FAIL
	 * step (wait 5 hours) is not due yet.
	 */
	@Test
	public void optimalChannelStepTargetsTheParentsReactionOnceDue() throws Exception {
		// Clears the parent post's list, tracking and schedule, and both step posts' lists and
		// step rows.
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_LIST_11 WHERE POST_ID = '1002110501'");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_TRACKING WHERE POST_ID = '1002110501'");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SCHD_INFO WHERE POST_ID = '1002110501'");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID IN ('1002120501', '1002120502')");
		jdbcTemplate.update("DELETE FROM TMS_OPTMZ_CAMP_CHN_INFO WHERE POST_ID IN ('1002120501', '1002120502')");
		// Parent list: o1..o3 at SEND_STATUS C, o4 at E.
		jdbcTemplate.update("INSERT INTO TMS_CAMP_SEND_LIST_11 (POST_ID, CHANNEL_TYPE, MEMBER_ID, MEMBER_PHONE, SEND_STATUS) VALUES "
				+ "('1002110501', 'EM', 'o1', '01021100001', 'C'), ('1002110501', 'EM', 'o2', '01021100002', 'C'), "
				+ "('1002110501', 'EM', 'o3', '01021100003', 'C'), ('1002110501', 'EM', 'o4', '01021100004', 'E')");
		// o1 opened once; o2 opened twice and clicked; o3 and o4 have no events.
		jdbcTemplate.update("INSERT INTO TMS_CAMP_TRACKING (POST_ID, MEMBER_ID, EVENT_TYPE, EVENT_TIME) VALUES ('1002110501', 'o1', 'O', "
				+ "NOW()), ('1002110501', 'o2', 'O', NOW()), ('1002110501', 'o2', 'O', NOW()), ('1002110501', 'o2', 'C', NOW())");
		// REQ_DATE three hours back, as 14-digit text, is the parent's send time.
		jdbcTemplate.update("INSERT INTO TMS_CAMP_SCHD_INFO (POST_ID, SERVER_ID, MSG_ID, CHANNEL_TYPE, REQ_DATE, JOB_STATUS) VALUES "
				+ "('1002110501', '01', '100210', 'EM', DATE_FORMAT(NOW() - INTERVAL 3 HOUR, '%Y%m%d%H%i%s'), '20')");
		long start = System.currentTimeMillis();
		// Two steps on the same parent: FAIL with WAIT_HOUR 5 and OPEN with WAIT_HOUR 2.
		jdbcTemplate.update("INSERT INTO TMS_OPTMZ_CAMP_CHN_INFO (POST_ID, P_POST_ID, MSG_ID, CHN_TYPE, TARGET_TYPE, JOB_STATUS, SITE_ID, "
				+ "APP_GRP_ID, STEP, WAIT_HOUR) VALUES ('1002120501', '1002110501', '100210', 'SM', 'FAIL', 'W', 1002, 1002, 2, 5), "
				+ "('1002120502', '1002110501', '100210', 'SM', 'OPEN', 'W', 1002, 1002, 2, 2)");

		// Only the OPEN step is waited on, by its post.id parameter.
		assertEquals(BatchStatus.COMPLETED, waitForJob("optmzManualChnTargetingJob", "post.id", "1002120502", start));
		// o1 and o2 once each, although o2 has two open events; o3 and o4 never opened.
		assertEquals("o1,o2", jdbcTemplate.queryForObject("SELECT GROUP_CONCAT(MEMBER_ID ORDER BY MEMBER_ID) "
				+ "FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1002120502' AND CHANNEL_TYPE = 'SM'", String.class));
		// TARGET_CNT on the step row matches the two members.
		assertEquals(2, count("SELECT TARGET_CNT FROM TMS_OPTMZ_CAMP_CHN_INFO WHERE POST_ID = '1002120502'"));
		// Three hours have passed, fewer than the FAIL step's five, so it stays at W.
		assertEquals("W", jdbcTemplate.queryForObject("SELECT JOB_STATUS FROM TMS_OPTMZ_CAMP_CHN_INFO WHERE POST_ID = '1002120501'",
				String.class));
	}

	/**
	 * Removes a message's request, channel, message and condition rows, its temp list keyed by the
	 * message id, and the send list of one post; any other post must be deleted by the caller.
	 */
	private void clean(String msgId, String postId) {
		for (String table : new String[] { "TMS_CAMP_TARGET_INFO", "TMS_CAMP_CHN_INFO", "TMS_CAMP_MSG_INFO", "TMS_CAMP_TARGET_COND" }) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE MSG_ID = ?", msgId);
		}
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_TEMP_LIST WHERE LIST_KEY = ?", msgId);
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = ?", postId);
	}

	/**
	 * A channel row with only message, post and channel type set.
	 */
	private void chn(String msgId, String postId, String channelType) {
		jdbcTemplate.update("INSERT INTO TMS_CAMP_CHN_INFO (MSG_ID, POST_ID, CHANNEL_TYPE) VALUES (?, ?, ?)", msgId, postId, channelType);
	}

	/** site users s001..s105 of site 1002; s050's e-mail address is broken */
	private void siteUsers() {
		// Replaces site 1002's users with s001..s105, names userN, phones 0102200 plus the padded
		// number (s007 gets 01022000007), and both consent flags at Y.
		jdbcTemplate.update("DELETE FROM TMS_SITE_USER_LIST WHERE SITE_ID = 1002");
		List<Object[]> users = new ArrayList<Object[]>();
		for (int n = 1; n <= 105; n++) {
			users.add(new Object[] { String.format("s%03d", n), "user" + n, n == 50 ? "broken" : String.format("s%03d@mail.example", n),
					String.format("0102200%04d", n) });
		}
		jdbcTemplate.batchUpdate("INSERT INTO TMS_SITE_USER_LIST (SITE_ID, CUST_ID, CUST_NAME, CUST_EMAIL, CUST_PHONE, MKT_YN, "
				+ "MKT_PUSH_YN) VALUES (1002, ?, ?, ?, ?, 'Y', 'Y')", users);
	}

	private int count(String sql) {
		return jdbcTemplate.queryForObject(sql, Integer.class);
	}

	/**
	 * Compares the three counts as one target/invalid/duplicate text, e.g. "105/1/1", so a failure
	 * shows all three at once, with the message id and whole row as its message.
	 */
	private void assertCounts(String msgId, int targetCnt, int invalidCnt, int duplicateCnt) {
		Map<String, Object> row = jdbcTemplate.queryForMap("SELECT TARGET_CNT, FILTER_INVALID_CNT, FILTER_DEDUPLICATION_CNT "
				+ "FROM TMS_CAMP_TARGET_INFO WHERE MSG_ID = ?", msgId);
		assertEquals(msgId + " " + row, targetCnt + "/" + invalidCnt + "/" + duplicateCnt,
				row.get("TARGET_CNT") + "/" + row.get("FILTER_INVALID_CNT") + "/" + row.get("FILTER_DEDUPLICATION_CNT"));
	}

	/**
	 * Returns only the status of the execution that TestBatch.waitForJob gives back.
	 */
	private BatchStatus waitForJob(String jobName, String key, String value, long start) throws InterruptedException {
		return TestBatch.waitForJob(jobExplorer, jobName, key, value, start).getStatus();
	}
}
