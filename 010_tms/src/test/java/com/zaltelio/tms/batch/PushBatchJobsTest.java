/*
 * Integration tests that drive the running batch program only through its inputs. Each test
 * deletes its own fixed-id rows and inserts fresh push, campaign clean-up, targeting or
 * agent-result rows, or fires a Quartz trigger directly. It then waits for the program's own
 * schedulers to run the matching Spring Batch job. A finished run is found either by
 * TestBatch.waitForJob, given a job name, one job parameter and a start time taken just before the
 * triggering write, or by the local waitFor poll on a table condition. Results are read back from
 * the database, or for push from the JMS relay queue. The database, that queue and the app group
 * key cache are shared by all tests.
 */
package com.zaltelio.tms.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.jms.ConnectionFactory;
import javax.jms.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cache.CacheManager;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

import com.zaltelio.tms.mq.model.MgsPush;

/**
 * Runs the push send, clean-up, lotteDuty, Hana and Kakao result jobs as the program runs them
 * (their schedulers take the rows made here), started with a settings folder of its own
 * (-Dconf.path). Ids start with 10.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(locations = InitPushBatch.CONTEXT_LOCATION)
public class PushBatchJobsTest {

	static {
		// Runs once, when the class is initialised, so the settings choice is made before any test
		// method in the class runs.
		TestBatch.useConf();
	}

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private JobExplorer jobExplorer;

	/**
	 * The program's Quartz scheduler, used only to fire a trigger's job at once instead of waiting
	 * for its cron.
	 */
	@Autowired
	private Scheduler batchScheduler;

	/**
	 * Source of connections for the relay JmsTemplate that each push test builds for itself.
	 */
	@Autowired
	private ConnectionFactory jmsConnectionFactory;

	/**
	 * Holds appGrpKeyCache, whose entry for a test's group key is evicted before that group's rows
	 * are written again.
	 */
	@Autowired
	private CacheManager cacheManager;

	/**
	 * The qualifier picks the converter that turns relay messages into MgsPush.Request objects; it
	 * is set on the template and is also called directly on received messages.
	 */
	@Autowired
	@Qualifier("mgsRequestConverter")
	private MessageConverter mgsRequestConverter;

	/** auto push (A rows, one pair sharing a message: multicast) and fast push (F rows), each row once on the settings' relay queue */
	@Test
	public void autoAndFastPushGoOutOnceOnTheRelayQueue() throws Exception {
		// A template of this test's own, so the converter and timeout set below apply only here.
		JmsTemplate relay = new JmsTemplate(jmsConnectionFactory);
		relay.setMessageConverter(mgsRequestConverter);
		// With a one-second timeout, receive returns null once the queue has stayed quiet for a
		// second, which is what ends both receive loops below.
		relay.setReceiveTimeout(1000);
		// Empties the queue before seeding, so the later loop sees only requests made from this
		// test's rows.
		while (relay.receive(TestBatch.REQUEST_QUEUE) != null) {
			// earlier runs' requests
		}
		// Clears what an earlier run left for push ids 100601..100606 and app group 1006, the
		// dependent tables before the group row, so the fixed-key inserts below can run again.
		jdbcTemplate.update("DELETE FROM TMS_PUSH_QUEUE WHERE PUSH_ID BETWEEN 100601 AND 100606");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_QUEUE_LOG WHERE PUSH_ID BETWEEN 100601 AND 100606");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_INAPP_MSG WHERE PUSH_ID BETWEEN 100601 AND 100606");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_APP_INFO WHERE APP_GRP_ID = 1006");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_APP_GRP WHERE APP_GRP_ID = 1006");
		// Evicted before the group row is inserted again, so a key cached from an earlier run of
		// this test is not reused.
		cacheManager.getCache("appGrpKeyCache").evict("T010grp"); // the app group as made here
		jdbcTemplate.update("INSERT INTO TMS_PUSH_APP_GRP (APP_GRP_ID, APP_GRP_KEY, PRV_FLAG, AUTO_BLOCK_START, AUTO_BLOCK_END) "
				+ "VALUES (1006, 'T010grp', 'N', 0, 0)");
		// Group 1006 gets an Android app 1006 and an iOS app 1016; every queue row below names app
		// 1006 with OS 'A'.
		jdbcTemplate.update("INSERT INTO TMS_PUSH_APP_INFO (APP_ID, APP_GRP_ID, OS, APP_KEY, GCM_API_KEY1, PUSH_CERT, ENC_2_PA) VALUES "
				+ "(1006, 1006, 'A', 'T010andkey', 'none', NULL, NULL), (1016, 1006, 'I', 'T010ioskey', NULL, 'none.p12', 'none')");
		StringBuilder rows = new StringBuilder();
		// Six rows: PUSH_TYPE A for the first four and F for the last two; the fourth repeats
		// MSG_UID u3, which makes the pair that shares one message.
		String[][] queue = { { "A", "u1" }, { "A", "u2" }, { "A", "u3" }, { "A", "u3" }, { "F", "u5" }, { "F", "u6" } };
		for (int i = 0; i < queue.length; i++) {
			// Row i becomes PUSH_ID 100601 + i, with REQ_UID, CUST_ID, DEVICE_ID and token built
			// from that id; for i = 3 that is 100604, 'r100604', 'c100604', 100604, 'tok100604',
			// type 'A', message uid 'u3'.
			int id = 100601 + i;
			rows.append(i > 0 ? ", " : "").append(String.format("(%d, 1006, 'T010grp', 1006, 'r%d', 'c%d', %d, 'tok%d', '%s', "
					+ "'Y', 'R', 'A', '%s', 'T', 'title', 'message')", id, id, id, id, id, queue[i][0], queue[i][1]));
		}
		// Taken just before the insert that makes the rows visible to the schedulers, and passed
		// to both waits.
		long start = System.currentTimeMillis();
		jdbcTemplate.update("INSERT INTO TMS_PUSH_QUEUE (PUSH_ID, APP_GRP_ID, APP_GRP_KEY, APP_ID, REQ_UID, CUST_ID, DEVICE_ID, "
				+ "PUSH_TOKEN, PUSH_TYPE, NOTI_FLAG, SEND_STATUS, OS, MSG_UID, MSG_TYPE, PUSH_TITLE, PUSH_MSG) VALUES " + rows);

		// The auto job and the fast job are separate executions for the same group; both must
		// finish before the queue is read, or requests could still be arriving.
		JobExecution auto = TestBatch.waitForJob(jobExplorer, "autoPushSendJob", "app.grp.key", "T010grp", start);
		JobExecution fast = TestBatch.waitForJob(jobExplorer, "autoPushFastSendJob", "app.grp.key", "T010grp", start);
		assertEquals(BatchStatus.COMPLETED, auto.getStatus());
		assertEquals(BatchStatus.COMPLETED, fast.getStatus());
		// Only the first step execution is checked: 4 writes for the four A rows and 2 for the two
		// F rows.
		assertEquals(4, auto.getStepExecutions().iterator().next().getWriteCount());
		assertEquals(2, fast.getStepExecutions().iterator().next().getWriteCount());

		List<String> sent = new ArrayList<String>();
		int multicast = 0;
		Message message;
		// Collects every request the two jobs sent; the loop stops after a second with nothing
		// new.
		while ((message = relay.receive(TestBatch.REQUEST_QUEUE)) != null) {
			MgsPush.Request request = (MgsPush.Request) mgsRequestConverter.fromMessage(message);
			for (MgsPush.PushPayload payload : request.getPayloadList()) {
				// Only the text before the first "&&" of a payload id is kept; the assertion below
				// expects it to be the row's PUSH_ID.
				sent.add(payload.getId().split("&&")[0]);
			}
			// Counts the payloads of MULTICAST requests; 2 is expected, the u3 pair.
			if (request.getSendType() == MgsPush.Request.SendType.MULTICAST) {
				multicast += request.getPayloadCount();
			}
		}
		// Sorted because the arrival order of the two jobs' requests is not asserted; the exact
		// list then shows each of the six rows sent once and none twice.
		Collections.sort(sent);
		assertEquals("[100601, 100602, 100603, 100604, 100605, 100606]", sent.toString());
		assertEquals(2, multicast);
	}

	/** an iOS push without a title: its alert text on the relay queue is the message alone, with no "null" before it */
	@Test
	public void iosPushWithoutTitleHasNoNullInItsAlert() throws Exception {
		JmsTemplate relay = new JmsTemplate(jmsConnectionFactory);
		relay.setMessageConverter(mgsRequestConverter);
		relay.setReceiveTimeout(1000);
		// Drained as in the test above, so the single receive further down gets this test's
		// request.
		while (relay.receive(TestBatch.REQUEST_QUEUE) != null) {
			// earlier runs' requests
		}
		// Clears push 100691 and app group 1069 from earlier runs.
		jdbcTemplate.update("DELETE FROM TMS_PUSH_QUEUE WHERE PUSH_ID = 100691");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_QUEUE_LOG WHERE PUSH_ID = 100691");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_INAPP_MSG WHERE PUSH_ID = 100691");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_APP_INFO WHERE APP_GRP_ID = 1069");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_APP_GRP WHERE APP_GRP_ID = 1069");
		cacheManager.getCache("appGrpKeyCache").evict("T010ios");
		jdbcTemplate.update("INSERT INTO TMS_PUSH_APP_GRP (APP_GRP_ID, APP_GRP_KEY, PRV_FLAG, AUTO_BLOCK_START, AUTO_BLOCK_END) "
				+ "VALUES (1069, 'T010ios', 'N', 0, 0)");
		// The group has an Android app 1059 and the iOS app 1069 that the queue row names.
		jdbcTemplate.update("INSERT INTO TMS_PUSH_APP_INFO (APP_ID, APP_GRP_ID, OS, APP_KEY, GCM_API_KEY1, PUSH_CERT, ENC_2_PA) VALUES "
				+ "(1059, 1069, 'A', 'T010and2', 'none', NULL, NULL), (1069, 1069, 'I', 'T010ios2', NULL, 'none.p12', 'none')");
		long start = System.currentTimeMillis();
		// One iOS row, OS 'I' and APP_ID 1069, with PUSH_TITLE NULL and PUSH_MSG 'message'.
		jdbcTemplate.update("INSERT INTO TMS_PUSH_QUEUE (PUSH_ID, APP_GRP_ID, APP_GRP_KEY, APP_ID, REQ_UID, CUST_ID, DEVICE_ID, PUSH_TOKEN, "
				+ "PUSH_TYPE, NOTI_FLAG, SEND_STATUS, OS, MSG_UID, MSG_TYPE, PUSH_TITLE, PUSH_MSG) VALUES (100691, 1069, 'T010ios', 1069, "
				+ "'r100691', 'c100691', 100691, '5d41402abc4b2a76b9719d911017c5925d41402abc4b2a76b9719d911017c592', 'A', 'Y', 'R', 'I', "
				+ "'u91', 'T', NULL, 'message')");

		assertEquals(BatchStatus.COMPLETED, TestBatch.waitForJob(jobExplorer, "autoPushSendJob", "app.grp.key", "T010ios", start).getStatus());
		// Only one row was queued and the queue was drained first, so the first request received
		// is the one for push 100691.
		Message message = relay.receive(TestBatch.REQUEST_QUEUE);
		MgsPush.Request request = (MgsPush.Request) mgsRequestConverter.fromMessage(message);
		// The expected alert is an empty title, a line break, then the message.
		assertEquals("\nmessage", request.getPayload(0).getApnsMessage().getMessage());
	}

	/** an HTML push whose in-app content has its head tag in capitals and whose popup has none: the headers follow the tag */
	@Test
	public void htmlPushHeadersFollowItsHeadTag() throws Exception {
		// No relay queue is read in this test; the result is checked in TMS_PUSH_INAPP_MSG
		// instead.
		jdbcTemplate.update("DELETE FROM TMS_PUSH_QUEUE WHERE PUSH_ID = 100693");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_QUEUE_LOG WHERE PUSH_ID = 100693");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_INAPP_MSG WHERE PUSH_ID = 100693");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_APP_INFO WHERE APP_GRP_ID = 1070");
		jdbcTemplate.update("DELETE FROM TMS_PUSH_APP_GRP WHERE APP_GRP_ID = 1070");
		cacheManager.getCache("appGrpKeyCache").evict("T010html");
		jdbcTemplate.update("INSERT INTO TMS_PUSH_APP_GRP (APP_GRP_ID, APP_GRP_KEY, PRV_FLAG, AUTO_BLOCK_START, AUTO_BLOCK_END) "
				+ "VALUES (1070, 'T010html', 'N', 0, 0)");
		// Group 1070 has only an Android app.
		jdbcTemplate.update("INSERT INTO TMS_PUSH_APP_INFO (APP_ID, APP_GRP_ID, OS, APP_KEY, GCM_API_KEY1, PUSH_CERT, ENC_2_PA) VALUES "
				+ "(1070, 1070, 'A', 'T010and3', 'none', NULL, NULL)");
		long start = System.currentTimeMillis();
		// MSG_TYPE 'H'; POPUP_CONTENT 'hi' has no head tag, while INAPP_CONTENT has <HEAD> in
		// capitals.
		jdbcTemplate.update("INSERT INTO TMS_PUSH_QUEUE (PUSH_ID, APP_GRP_ID, APP_GRP_KEY, APP_ID, REQ_UID, CUST_ID, DEVICE_ID, PUSH_TOKEN, "
				+ "PUSH_TYPE, NOTI_FLAG, SEND_STATUS, OS, MSG_UID, MSG_TYPE, PUSH_TITLE, PUSH_MSG, POPUP_CONTENT, INAPP_CONTENT) VALUES "
				+ "(100693, 1070, 'T010html', 1070, 'r100693', 'c100693', 100693, 'tok100693', 'A', 'Y', 'R', 'A', 'u93', 'H', 'title', "
				+ "'message', 'hi', '<HTML><HEAD></HEAD><BODY>hi</BODY></HTML>')");

		assertEquals(BatchStatus.COMPLETED, TestBatch.waitForJob(jobExplorer, "autoPushSendJob", "app.grp.key", "T010html", start).getStatus());
		// The three header names go right after <HEAD>, each on a line of its own, and the tags
		// keep their capitals.
		assertEquals("<HTML><HEAD>\nX-Rich-Charset\nX-Rich-MsgId\nX-Rich-PushType</HEAD><BODY>hi</BODY></HTML>",
				jdbcTemplate.queryForObject("SELECT INAPP_CONTENT FROM TMS_PUSH_INAPP_MSG WHERE PUSH_ID = 100693", String.class));
	}

	/** lotteDuty queue custom clean-up: old campaigns' rows deleted, the new one's kept, job COMPLETED */
	@Test
	public void queueCustomCleansingEndsCompleted() throws Exception {
		// Clears both campaigns in all three tables from earlier runs.
		for (String table : new String[] { "LOTTE_QUEUE_MASTER", "LOTTE_QUEUE_CUSTOM", "LOTTE_QUEUE_RESULT" }) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE CAMP_ID IN ('c100501', 'c100502')");
		}
		// c100501 is dated 40 days back and c100502 now, the same in each of the three tables.
		jdbcTemplate.update("INSERT INTO LOTTE_QUEUE_MASTER (SEQ, CAMP_ID, REG_DATE) VALUES "
				+ "(100501, 'c100501', DATE_SUB(NOW(), INTERVAL 40 DAY)), (100502, 'c100502', NOW())");
		jdbcTemplate.update("INSERT INTO LOTTE_QUEUE_CUSTOM (MASTER_SEQ, CAMP_ID, REG_DATE) VALUES "
				+ "(100501, 'c100501', DATE_SUB(NOW(), INTERVAL 40 DAY)), (100502, 'c100502', NOW())");
		jdbcTemplate.update("INSERT INTO LOTTE_QUEUE_RESULT (MASTER_SEQ, CAMP_ID, REG_DATE) VALUES "
				+ "(100501, 'c100501', DATE_SUB(NOW(), INTERVAL 40 DAY)), (100502, 'c100502', NOW())");
		long start = System.currentTimeMillis();
		// its cron fires at 03:20: fire its scheduler now
		batchScheduler.triggerJob(batchScheduler.getTrigger(
				TriggerKey.triggerKey("lotteDutyQueueCustomCleansingSchedulerTrigger")).getJobKey());

		// The clean-up job is matched by its jobName parameter, which carries its own name.
		assertEquals(BatchStatus.COMPLETED, TestBatch.waitForJob(jobExplorer, "lotteDutyQueueCustomCleansingJob", "jobName",
				"lotteDutyQueueCustomCleansingJob", start).getStatus());
		// GROUP_CONCAT gives "c100502" only when, of the two campaigns, only the new one's row is
		// left; the table name is the failure message.
		for (String table : new String[] { "LOTTE_QUEUE_MASTER", "LOTTE_QUEUE_CUSTOM", "LOTTE_QUEUE_RESULT" }) {
			assertEquals(table, "c100502", jdbcTemplate.queryForObject("SELECT GROUP_CONCAT(CAMP_ID) FROM " + table
					+ " WHERE CAMP_ID IN ('c100501', 'c100502')", String.class));
		}
	}

	/** lotteDuty camp auto send takes a second master after the first in the same run */
	@Test
	public void lotteDutyTakesEachMaster() throws Exception {
		// LOTTE_INDI_LIST's SEQ is compared as text here, LOTTE_CAMP_MASTER's as a number.
		jdbcTemplate.update("DELETE FROM LOTTE_CAMP_MASTER WHERE SEQ IN (100701, 100702)");
		jdbcTemplate.update("DELETE FROM LOTTE_INDI_LIST WHERE SEQ IN ('100701', '100702')");
		// Masters are made one at a time: the second is inserted only after the first has been
		// targeted, so a master that arrives after another was taken must still be taken.
		for (final int seq : new int[] { 100701, 100702 }) {
			// Two list rows per master; the ten arguments fill the two value tuples in order, e.g.
			// for 100701 REQ_UID r1100701 and r2100701, TO_ID l1100701 and l2100701.
			jdbcTemplate.update("INSERT INTO LOTTE_INDI_LIST (SEQ, CAMP_ID, REQ_UID, TO_ID, TO_NAME, TO_EMAIL) VALUES "
					+ "(?, ?, ?, ?, 'to one', ?), (?, ?, ?, ?, 'to two', ?)", seq, "c" + seq, "r1" + seq, "l1" + seq,
					"l1." + seq + "@mail.example", seq, "c" + seq, "r2" + seq, "l2" + seq, "l2." + seq + "@mail.example");
			// Each master starts at TARGET_FLAG 'N'; SEND_TIME and REG_DATE are the current time
			// as 14-digit yyyyMMddHHmmss text.
			jdbcTemplate.update("INSERT INTO LOTTE_CAMP_MASTER (SEQ, CAMP_ID, CH_GUBUN, SYS_CODE, IF_CODE, SYSTEM, USER_ID, SITE_ID, APP_ID, "
					+ "MSG_NAME, SUBJECT, CONTENT, FROM_NAME, FROM_EMAIL, MKT_YN, SEND_TIME, REG_DATE, TARGET_FLAG) VALUES (?, ?, 'EM', "
					+ "'S010', 'I010', 'T010', 'tester', '1007', '1007', 'lotte test', 'subject', '<p>content</p>', 'from', 'from@mail.example', 'N', "
					+ "DATE_FORMAT(NOW(), '%Y%m%d%H%i%s'), DATE_FORMAT(NOW(), '%Y%m%d%H%i%s'), 'N')", seq, "c" + seq);
			// Done once the master's TARGET_FLAG turns 'Y'; seq is final so the anonymous Callable
			// can read it.
			waitFor("master " + seq + " targeted", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "Y".equals(jdbcTemplate.queryForObject("SELECT TARGET_FLAG FROM LOTTE_CAMP_MASTER WHERE SEQ = ?",
							String.class, seq));
				}
			});
		}
	}

	/** Hana targeting takes a request again when it is queued again (its TMS schedule removed), with the targets' own addresses */
	@Test
	public void hanaTakesARequeuedRequest() throws Exception {
		// Clears the message, its two members and any TMS schedule row for post 1008120801 from
		// earlier runs.
		jdbcTemplate.update("DELETE FROM HNT_MA_TARGET_INFO WHERE msg_id = '100801'");
		jdbcTemplate.update("DELETE FROM HNT_MA_TARGET_LIST WHERE msg_id = '100801'");
		jdbcTemplate.update("DELETE FROM HNT_CRM_USER WHERE member_id IN ('h100801', 'h100802')");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SCHD_INFO WHERE POST_ID = '1008120801'");
		// Two members with their own e-mail addresses, both listed as targets of message 100801.
		jdbcTemplate.update("INSERT INTO HNT_CRM_USER (member_id, member_email, member_phone, member_name) VALUES "
				+ "('h100801', 'h100801@mail.example', '01080000001', 'hana one'), "
				+ "('h100802', 'h100802@mail.example', '01080000002', 'hana two')");
		jdbcTemplate.update("INSERT INTO HNT_MA_TARGET_LIST (camp_id, msg_id, post_id, member_id, group_id, channel_type) VALUES "
				+ "('hc1', '100801', '1008120801', 'h100801', 'C', 'EM'), ('hc1', '100801', '1008120801', 'h100802', 'C', 'EM')");
		// Two passes over the same request: the first inserts it with job_status 'N', the second
		// sets it back to 'N' after removing its TMS schedule row; each pass takes its own start
		// time for the wait.
		for (int run = 1; run <= 2; run++) {
			long start = System.currentTimeMillis();
			if (run == 1) {
				jdbcTemplate.update("INSERT INTO HNT_MA_TARGET_INFO (msg_id, post_id, reg_id, channel_type, req_date, job_status) "
						+ "VALUES ('100801', '1008120801', 'tester', 'EM', '20000101000000', 'N')");
			} else { // queued again
				jdbcTemplate.update("DELETE FROM TMS_CAMP_SCHD_INFO WHERE POST_ID = '1008120801'");
				jdbcTemplate.update("UPDATE HNT_MA_TARGET_INFO SET job_status = 'N' WHERE msg_id = '100801'");
			}
			assertEquals(BatchStatus.COMPLETED,
					TestBatch.waitForJob(jobExplorer, "hanaTargetingJob", "msg.id", "100801", start).getStatus());
			// Both passes must give the same two addresses, in order, on the post.
			assertEquals("h100801@mail.example,h100802@mail.example", jdbcTemplate.queryForObject("SELECT GROUP_CONCAT("
					+ "MEMBER_EMAIL ORDER BY MEMBER_EMAIL) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1008120801'", String.class));
		}
	}

	/**
	 * Kakao results with and without a switch type, switched (Y) ones and an SMS fail-over (SM), each counted once, on a post
	 * with a schedule row a send server (as the admin layer writes them)
	 */
	@Test
	public void kakaoResultsCountedOnce() throws Exception {
		// Clears the log, send list, schedule and fail-over SMS row left by earlier runs.
		jdbcTemplate.update("DELETE FROM TMS_KAKAO_AGENT_LOG WHERE POST_ID = '1009120901'");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1009120901'");
		jdbcTemplate.update("DELETE FROM TMS_CAMP_SCHD_INFO WHERE POST_ID = '1009120901'");
		jdbcTemplate.update("DELETE FROM EMMA_SMS_MSG WHERE CMP_MSG_ID = 'kr100905'");
		// Two schedule rows for the same post, servers 01 and 02, both at JOB_STATUS '20'.
		jdbcTemplate.update("INSERT INTO TMS_CAMP_SCHD_INFO (POST_ID, SERVER_ID, MSG_ID, CHANNEL_TYPE, JOB_STATUS) VALUES "
				+ "('1009120901', '01', '100901', 'KA', '20'), ('1009120901', '02', '100901', 'KA', '20')");
		// Five members k1..k5, all at SEND_STATUS 'R'.
		jdbcTemplate.update("INSERT INTO TMS_CAMP_SEND_LIST_12 (POST_ID, CHANNEL_TYPE, MEMBER_ID, SEND_STATUS) VALUES "
				+ "('1009120901', 'KA', 'k1', 'R'), ('1009120901', 'KA', 'k2', 'R'), ('1009120901', 'KA', 'k3', 'R'), "
				+ "('1009120901', 'KA', 'k4', 'R'), ('1009120901', 'KA', 'k5', 'R')");
		// Template for one log row; its three placeholders are MEMBER_ID, ERROR_CODE and REQ_UID,
		// and every row carries the same re-send text and numbers.
		String insertLog = "INSERT INTO TMS_KAKAO_AGENT_LOG (POST_ID, LIST_TABLE, MEMBER_ID, SEND_TYPE, ERROR_CODE, REQ_UID, "
				+ "RESEND_CONTENT, RESEND_TO_NUMBER, RESEND_FROM_NUMBER, WORKDAY) VALUES ('1009120901', 'TMS_CAMP_SEND_LIST_12', "
				+ "?, 'CAMP', ?, ?, 'resent', '01090000005', '0200000000', '20261212')";
		jdbcTemplate.update(insertLog, "k1", "0000", "kr100901"); // no switch type
		jdbcTemplate.update(insertLog, "k2", "3018", "kr100902");
		// The two replace calls add SWITCH_TYPE as the first column and its value as the first
		// value; each searched text occurs once in the statement.
		jdbcTemplate.update(insertLog.replace("(POST_ID,", "(SWITCH_TYPE, POST_ID,").replace("('1009120901',", "('Y', '1009120901',"),
				"k3", "0000", "kr100903"); // switched to Kakao
		jdbcTemplate.update(insertLog.replace("(POST_ID,", "(SWITCH_TYPE, POST_ID,").replace("('1009120901',", "('Y', '1009120901',"),
				"k4", "3018", "kr100904");
		jdbcTemplate.update(insertLog.replace("(POST_ID,", "(SWITCH_TYPE, POST_ID,").replace("('1009120901',", "('SM', '1009120901',"),
				"k5", "3018", "kr100905"); // failed: re-sent as SMS

		// Waits until all five log rows are flagged and neither update job is still running, so
		// the counts read below are final.
		waitFor("results checked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM TMS_KAKAO_AGENT_LOG WHERE POST_ID = '1009120901' "
						+ "AND CHECK_FLAG = 'Y'", Integer.class) == 5 && jobExplorer.findRunningJobExecutions("kakaoUpdateJob").isEmpty()
						&& jobExplorer.findRunningJobExecutions("swKakaoUpdateJob").isEmpty();
			}
		});
		// Summed over both server rows: the two 0000 rows (k1, k3) and the three 3018 rows (k2,
		// k4, k5) must give 2/3, so a result counted on both rows would push the sum past it.
		assertEquals("2/3", jdbcTemplate.queryForObject("SELECT CONCAT(SUM(SUCCESS_CNT), '/', SUM(FAIL_CNT)) FROM TMS_CAMP_SCHD_INFO "
				+ "WHERE POST_ID = '1009120901'", String.class));
		// 0000 rows end C and 3018 rows end E, whatever their switch type.
		assertEquals("k1C,k2E,k3C,k4E,k5E", jdbcTemplate.queryForObject("SELECT GROUP_CONCAT(CONCAT(MEMBER_ID, SEND_STATUS) "
				+ "ORDER BY MEMBER_ID) FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID = '1009120901'", String.class));
		// The fail-over SMS for k5 goes to the log row's RESEND_TO_NUMBER.
		assertEquals("01090000005", jdbcTemplate.queryForObject("SELECT DEST_PHONE FROM EMMA_SMS_MSG WHERE CMP_MSG_ID = 'kr100905'",
				String.class));
	}

	/** Kakao results of an automation send (post WORKDAY_SEQNO) counted on its automation schedule */
	@Test
	public void automationKakaoResultsCountedOnTheirSchedule() throws Exception {
		// Clears the AUTO log rows of k6 and k7 and the schedule with MSG_TYPE T100903.
		jdbcTemplate.update("DELETE FROM TMS_KAKAO_AGENT_LOG WHERE SEND_TYPE = 'AUTO' AND MEMBER_ID IN ('k6', 'k7')");
		jdbcTemplate.update("DELETE FROM TMS_AUTO_SCHD_INFO WHERE MSG_TYPE = 'T100903'");
		// SEQ_NO is left to the database, so the post id is read back next.
		jdbcTemplate.update("INSERT INTO TMS_AUTO_SCHD_INFO (WORKDAY, MSG_TYPE, CHANNEL_TYPE, SEND_STATUS, TARGET_CNT) VALUES "
				+ "('20261212', 'T100903', 'KA', '20', 2)");
		// The post id is WORKDAY, '_' and SEQ_NO, e.g. 20261212_5 for a SEQ_NO of 5.
		final String postId = jdbcTemplate.queryForObject("SELECT CONCAT(WORKDAY, '_', SEQ_NO) FROM TMS_AUTO_SCHD_INFO WHERE MSG_TYPE = 'T100903'",
				String.class);
		// One 0000 row (k6) and one 3018 row (k7), both SEND_TYPE AUTO, on that post id.
		jdbcTemplate.update("INSERT INTO TMS_KAKAO_AGENT_LOG (POST_ID, LIST_TABLE, MEMBER_ID, SEND_TYPE, ERROR_CODE, WORKDAY) VALUES "
				+ "(?, 'TMS_CAMP_SEND_LIST_12', 'k6', 'AUTO', '0000', '20261212'), (?, 'TMS_CAMP_SEND_LIST_12', 'k7', 'AUTO', '3018', '20261212')",
				postId, postId);
		// Only kakaoUpdateJob is waited on here.
		waitFor("results checked", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM TMS_KAKAO_AGENT_LOG WHERE POST_ID = ? AND CHECK_FLAG = 'Y'",
						Integer.class, postId) == 2 && jobExplorer.findRunningJobExecutions("kakaoUpdateJob").isEmpty();
			}
		});
		// One in SUCCESS_CNT and one in FAIL_CNT, on the automation schedule row.
		assertEquals("1/1", jdbcTemplate.queryForObject("SELECT CONCAT(SUCCESS_CNT, '/', FAIL_CNT) FROM TMS_AUTO_SCHD_INFO "
				+ "WHERE MSG_TYPE = 'T100903'", String.class));
	}

	/** priority SMS (82) of more rows than one chunk (commit.interval 100): each row reaches the SMS agent once */
	@Test
	public void prioritySmsRowsReachTheAgentOnce() throws Exception {
		// Clears rows of earlier runs by the pa001x prefix.
		jdbcTemplate.update("DELETE FROM TMS_SMS_PRIORITY_QUEUE WHERE TO_ID LIKE 'pa001x%'");
		jdbcTemplate.update("DELETE FROM EMMA_SMS_MSG WHERE CMP_MSG_ID LIKE 'pa001x%'");
		List<Object[]> rows = new ArrayList<Object[]>();
		// 101 rows, one more than a chunk of 100, so a second chunk of one row is needed; TO_ID
		// runs pa001x0..pa001x100 and the phone for i is 0101001 followed by 1000 + i, e.g.
		// 01010011000 for i = 0, stored encrypted.
		for (int i = 0; i < 101; i++) {
			rows.add(new Object[] { "pa001x" + i, com.zaltelio.tms.common.security.ZaltelioEncryptor.encrypt("0101001" + (1000 + i)) });
		}
		jdbcTemplate.batchUpdate("INSERT INTO TMS_SMS_PRIORITY_QUEUE (REQ_UID, SYSTEM, SYS_CODE, IF_CODE, FROM_NAME, FROM_PHONE, TO_ID, "
				+ "TO_NAME, NA_CODE, TO_PHONE, SM_SUBJECT, SM_CONTENT, SEND_TYPE, REG_DATE) VALUES ('ra001', 'T010', 'S010', 'I010', "
				+ "'from', '0200000000', ?, 'to', '82', ?, 'subject', 'short text', 'SM', NOW())", rows);
		// Done once no row of this test is still at TARGET_FLAG 'N'.
		waitFor("queue rows taken", () -> 0 == jdbcTemplate.queryForObject(
				"SELECT COUNT(*) FROM TMS_SMS_PRIORITY_QUEUE WHERE TO_ID LIKE 'pa001x%' AND TARGET_FLAG = 'N'", Integer.class));
		// Exactly 101 agent rows: a row missed or repeated in either chunk changes the count.
		assertEquals(Integer.valueOf(101),
				jdbcTemplate.queryForObject("SELECT COUNT(*) FROM EMMA_SMS_MSG WHERE CMP_MSG_ID LIKE 'pa001x%'", Integer.class));
	}

	/**
	 * Polls done up to 120 times, 500 ms apart (about a minute), stopping as soon as it returns
	 * true, then calls it once more and fails with what as the message if it is still false.
	 */
	private void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 120 && !done.call(); i++) {
			Thread.sleep(500);
		}
		assertTrue(what, done.call());
	}
}
