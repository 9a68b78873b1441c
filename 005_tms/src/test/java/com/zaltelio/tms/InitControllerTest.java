package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.controller.filtertarget.executor.BasicInfoFilter;
import com.zaltelio.tms.controller.repository.dao.SchedulerDao;
import com.zaltelio.tms.controller.schedule.BatchCheckScheduler;
import com.zaltelio.tms.controller.schedule.LiveCheckScheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSMainScheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetC5Scheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetCycleScheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetO7Scheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetO8Scheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetOnceScheduler;
import com.zaltelio.tms.crypto.ZaltelioEncryptor;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;
import javax.sql.DataSource;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the CONTROLLER's own context against the local services (services.sh), behind the
 * licence check: only the LicenseJudge bean is replaced.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitController.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@DirtiesContext // its schedulers stop before InitControllerJsonParamTest's context polls the same tables
public class InitControllerTest {

	@ClassRule
	public static OutputCapture output = new OutputCapture();

	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	ApplicationContext context;

	@Autowired
	SchedulerDao schedulerDao;

	@Autowired
	DataSource dataSource;

	@Autowired
	WrapperRedisTemplate redis;

	@Autowired
	TmsCommonConfig tmsCommonConfig;

	@Autowired
	ConnectionFactory connectionFactory;

	@Value("${spring.datasource.url}")
	String url;

	@Test
	public void controllerStartsWithItsSchedulersAndBatch() {
		assertThat(output.toString(), containsString("TMS 5.0 CONTROLLER[CT01] START"));

		Class<?>[] schedulers = { TMSMainScheduler.class, TMSTargetC5Scheduler.class, TMSTargetCycleScheduler.class,
				TMSTargetOnceScheduler.class, TMSTargetO7Scheduler.class, TMSTargetO8Scheduler.class,
				BatchCheckScheduler.class, LiveCheckScheduler.class };
		for (Class<?> scheduler : schedulers) {
			assertNotNull(scheduler.getSimpleName(), context.getBean(scheduler));
		}
		assertNotNull(context.getBean("tmsJobRepository", JobRepository.class));
		assertTrue(context.containsBean("job.ct.normal") && context.containsBean("job.ct.cycle"));

		// the mapper XMLs are loaded: the main dispatch's own query runs on the TMS DB
		assertNotNull(schedulerDao.selectDetectSchedule());
	}

	/**
	 * An SMS member whose number comes in TMS_M_TARGET alone (no TMS_M_PHONE column) keeps that number.
	 */
	@Test
	public void smsMemberWithOnlyATargetKeepsItsNumber() {
		HashMap<String, Object> pinfo = new HashMap<>();
		pinfo.put("CHANNEL_TYPE", "SM");
		HashMap<String, String> member = new HashMap<>();
		member.put("TMS_M_ID", "m1");
		member.put("TMS_M_TARGET", "01012345678");
		member = context.getBean(BasicInfoFilter.class).doFilter(pinfo, member);
		assertEquals("01012345678", member.get("TMS_M_TARGET"));
		assertFalse(member.containsKey("STATUS"));
	}

	/**
	 * A one-time e-mail schedule (JOB_STATUS 10) as the DATA SCHEDULER's batch writes it: its members in
	 * the engines' own TMS_TARGET_TEMP, TARGET_DB_ID -1 (the shipped TMS_TARGET_DB_INFO row of the engines'
	 * database), TRANSFER_YN Y and RESEND_ID 0 (no resend). The main dispatch joins its tables into
	 * PINFO:<schdId> in Redis (JOB_STATUS 25), the one-time scheduler counts the target (30) and runs the
	 * targeting batch job, whose writer puts the send's two members into TLIST:<schdId>:1 and
	 * TMS_TARGET_LIST and closes the sequence in SPROC with CT 40 and hands it to the MAPPER on mapper.queue.
	 * PINFO carries the content's and the channel's fields that the MAPPER and the SENDER read.
	 */
	@Test
	public void oneTimeDbScheduleIsDispatchedAndTargeted() throws Exception {
		long id = 9005000L + System.currentTimeMillis() % 1000;
		String[] seed = {
				// the members as the batch moved them (one e-mail encrypted with tms.security.encrypt-key)
				"INSERT INTO TMS_TARGET_TEMP (GRP_SEQ, WORKDAY, SEND_ID, TARGET_ID, TMS_M_ID, TMS_M_NAME, TMS_M_EMAIL) VALUES (1, DATE_FORMAT(NOW(), '%Y%m%d'), ?, ?, 'b1', 'member', "
						+ "'lyzTpC5CCnuvTjup6e+B+Yu+BMZcDDVw1EvPNdvtd2//G/kAbe6FXkxsB9+zWRaC'), (1, DATE_FORMAT(NOW(), '%Y%m%d'), ?, ?, 'b2', 'second', 'second@example.com')",
				"INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_ID, TARGET_TYPE, CT_TARGET_TYPE, TARGET_DB_ID, TRANSFER_YN, TARGET_QUERY_S) VALUES (?, ?, 'DB', 'DB', -1, 'Y', "
						+ "CONCAT('SELECT T.TARGET_TEMP_ID, T.TMS_M_ID, T.TMS_M_NAME, T.TMS_M_EMAIL FROM TMS_TARGET_TEMP T WHERE T.SEND_ID = ', ?, ' AND T.TARGET_ID = ', ?, "
						+ "' AND T.GRP_SEQ = 1 AND T.WORKDAY = ''', DATE_FORMAT(NOW(), '%Y%m%d'), ''' AND T.TARGET_FLAG = ''N'''))",
				"INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, REQ_DATE, RESEND_ID) VALUES (?, ?, DATE_FORMAT(NOW(), '%Y%m%d'), '10', NOW(), 0)" };
		try {
			emailSend(id, seed);
			assertThat(sequence(id), containsString("CT:01:40:"));
			assertEquals("30", schdStatus(id));
			assertEquals(id + ":" + id + ":1", takeMapperMessage(id, 20));
			Map<String, String> pinfo = redis.hgetAllString("PINFO:" + id);
			assertEquals("O1 N zaltelio", pinfo.get("TRIGGER_METHOD") + " " + pinfo.get("SWITCH_FLAG") + " " + pinfo.get("COMPANY"));
			Map<String, String> tlist = redis.hgetAllString("TLIST:" + id + ":1");
			assertEquals(2, tlist.size());
			assertThat(tlist.toString(), containsString("member@example.com"));
			assertThat(tlist.toString(), containsString("second@example.com"));
			// the step's context, saved in the job repository, holds its counters and not the decryption key
			String stepContext = new JdbcTemplate(dataSource).queryForObject("SELECT C.SHORT_CONTEXT FROM BATCH_STEP_EXECUTION_CONTEXT C "
					+ "JOIN BATCH_STEP_EXECUTION S ON S.STEP_EXECUTION_ID = C.STEP_EXECUTION_ID JOIN BATCH_JOB_EXECUTION_PARAMS P "
					+ "ON P.JOB_EXECUTION_ID = S.JOB_EXECUTION_ID WHERE P.KEY_NAME = 'SCHD_ID' AND P.LONG_VAL = ?", String.class, id);
			assertThat(stepContext, containsString("COUNT_TARGET"));
			assertFalse(stepContext, stepContext.contains(tmsCommonConfig.getZaltelioKey()));
		} finally {
			cleanEmailSend(id, "DELETE FROM TMS_TARGET_TEMP WHERE SEND_ID = ?");
		}
	}

	/**
	 * A resend as the DATA SCHEDULER writes it: an O7 schedule (its own TRIGGER_METHOD) of an O1 send, with its
	 * TMS_RESEND_INFO row and two addresses in TMS_RESEND_TARGET, read through TARGET_DB_ID -1. It is dispatched
	 * and targeted as O7 (PINFO TRIGGER_METHOD O7: no update query of the send's target runs), to both addresses.
	 */
	@Test
	public void resendScheduleIsTargetedAsO7() throws Exception {
		long id = 6005000L + System.currentTimeMillis() % 1000;
		String[] seed = {
				"UPDATE TMS_SEND_INFO SET JOB_STATUS = '30' WHERE SEND_ID = ?",
				"INSERT INTO TMS_RESEND_INFO (RESEND_ID, SCHD_ID, SEND_ID, JOB_STATUS, CHANNEL_TYPE, TMS_M_ID) VALUES (?, ?, ?, '30', 'EM', 'r')",
				"INSERT INTO TMS_RESEND_TARGET (RESEND_ID, TMS_M_EMAIL) VALUES (?, 'r1@example.com'), (?, 'r2@example.com')",
				"INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_ID, TARGET_TYPE, CT_TARGET_TYPE, TARGET_DB_ID, TRANSFER_YN, TARGET_QUERY_S) VALUES (?, ?, 'DB', 'DB', -1, 'N', "
						+ "CONCAT('SELECT R.ID AS TARGET_TEMP_ID, I.TMS_M_ID, R.TMS_M_EMAIL FROM TMS_RESEND_TARGET R JOIN TMS_RESEND_INFO I ON I.RESEND_ID = R.RESEND_ID "
						+ "WHERE R.RESEND_ID = ', ?, ' AND I.SEND_ID = ', ?))",
				"INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, REQ_DATE, RESEND_ID, TRIGGER_METHOD) VALUES (?, ?, DATE_FORMAT(NOW(), '%Y%m%d'), '10', NOW(), ?, 'O7')" };
		try {
			emailSend(id, seed);
			assertThat(sequence(id), containsString("CT:01:40:"));
			assertEquals("O7", redis.hgetAllString("PINFO:" + id).get("TRIGGER_METHOD"));
			Map<String, String> tlist = redis.hgetAllString("TLIST:" + id + ":1");
			assertEquals(2, tlist.size());
			assertThat(tlist.toString(), containsString("r1@example.com"));
			assertThat(tlist.toString(), containsString("r2@example.com"));
		} finally {
			cleanEmailSend(id, "DELETE FROM TMS_RESEND_TARGET WHERE RESEND_ID = ?", "DELETE FROM TMS_RESEND_INFO WHERE RESEND_ID = ?");
		}
	}

	/**
	 * A direct one-time send as the DATA SCHEDULER writes it for a target link without DB_ID (TARGET_DB_ID -1,
	 * TRANSFER_YN N, the link's select query): the link's update query (type 40, DB_ID NULL) runs on the
	 * engines' own database for each member.
	 */
	@Test
	public void directSendRunsTheUpdateQueryOfALinkWithoutDb() throws Exception {
		long id = 7005000L + System.currentTimeMillis() % 1000;
		String[] seed = {
				"INSERT INTO TMS_TARGET_TEMP (SEND_ID, TMS_M_ID, TMS_M_EMAIL) VALUES (?, 'd1', 'd1@example.com'), (?, 'd2', 'd2@example.com')",
				"INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) VALUES (?, '10', CONCAT('SELECT TMS_M_ID, TMS_M_EMAIL FROM TMS_TARGET_TEMP WHERE SEND_ID = ', ?)), "
						+ "(?, '40', CONCAT('UPDATE TMS_TARGET_TEMP SET TARGET_FLAG = ''Y'' WHERE SEND_ID = ', ?, ' AND TMS_M_ID = #{TMS_M_ID}'))",
				"INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_ID, TARGET_TYPE, CT_TARGET_TYPE, TARGET_DB_ID, TRANSFER_YN, TARGET_QUERY_S) "
						+ "SELECT ?, TARGET_LINK_ID, 'DB', 'DB', -1, 'N', QUERY FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = ? AND QUERY_TYPE = '10'",
				"INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, REQ_DATE, RESEND_ID, TRIGGER_METHOD) VALUES (?, ?, DATE_FORMAT(NOW(), '%Y%m%d'), '10', NOW(), 0, 'O1')" };
		try {
			emailSend(id, seed);
			assertThat(sequence(id), containsString("CT:01:40:"));
			assertEquals(Integer.valueOf(2), new JdbcTemplate(dataSource).queryForObject(
					"SELECT COUNT(*) FROM TMS_TARGET_TEMP WHERE SEND_ID = ? AND TARGET_FLAG = 'Y'", Integer.class, id));
		} finally {
			cleanEmailSend(id, "DELETE FROM TMS_TARGET_TEMP WHERE SEND_ID = ?", "DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = ?");
		}
	}

	/**
	 * A one-time SMS schedule whose target is a file (ENCRYPT_YN N) of three members: a plain phone,
	 * a plain phone that is no number ("12") and a phone encrypted with tms.security.encrypt-key.
	 * The FILE targeting batch puts all three into TLIST:<schdId>:1: the plain and the encrypted
	 * phone as targets, the bad one with CT102.
	 */
	@Test
	public void oneTimeFileScheduleTargetsPlainAndEncryptedMembers() throws Exception {
		long id = 5005000L + System.currentTimeMillis() % 1000;
		File file = File.createTempFile("ct-target-" + id + "-", ".txt");
		Files.write(file.toPath(), Arrays.asList("TMS_M_ID|TMS_M_NAME|TMS_M_PHONE", "f1|one|01012345678", "f2|two|12",
				"f3|three|" + ZaltelioEncryptor.encrypt("01087654321", tmsCommonConfig.getZaltelioKey())),
				StandardCharsets.UTF_8);
		String[] seed = {
				"INSERT INTO TMS_SITE_INFO (SITE_ID, SITE_NAME) VALUES (?, 'controller-file-test')",
				"INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_NAME) VALUES (?, ?, 'camp')",
				"INSERT INTO TMS_CONTENT_INFO (CONTENT_ID, SUBJECT, FROM_NUMBER) VALUES (?, 's', '0212345678')",
				"INSERT INTO TMS_CHANNEL_INFO (CHANNEL_ID, CHANNEL_TYPE, CHANNEL_TYPE_SUB) VALUES (?, 'SM', 'SM')",
				"INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, 'FILE')",
				"INSERT INTO TMS_ADDITION_INFO (SEND_ADD_ID) VALUES (?)",
				"INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)",
				"INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_ENCODING, TARGET_FILE_HEAD_FLAG, TARGET_FILE_DELIM, TARGET_FILE_IDX, ENCRYPT_YN) VALUES (?, 'UTF-8', 'Y', '|', 'TMS_M_ID|TMS_M_NAME|TMS_M_PHONE', 'N')",
				"INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID, TRIGGER_METHOD, USE_YN, JOB_STATUS) VALUES (?, ?, ?, ?, ?, 'SM', ?, ?, 'O1', 'Y', '10')",
				"INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_ID, TARGET_TYPE, CT_TARGET_TYPE, TARGET_FILE_ID) VALUES (?, ?, 'FILE', 'FILE', ?)",
				"INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, REQ_DATE) VALUES (?, ?, DATE_FORMAT(NOW(), '%Y%m%d'), '10', NOW())" };
		String sproc = "SPROC:" + id;
		try {
			sql(id, Arrays.copyOfRange(seed, 0, 8));
			text(id, file.getAbsolutePath(), "UPDATE TMS_TARGET_FILE_INFO SET TARGET_FILE_NAME = ? WHERE FILE_ID = ?");
			sql(id, Arrays.copyOfRange(seed, 8, seed.length));
			String sequence = null;
			for (int i = 0; i < 60 && sequence == null; i++) {
				Thread.sleep(500);
				sequence = redis.hmget(sproc, id + ":1");
			}
			assertThat(sequence, containsString("CT:01:40:"));
			Map<String, String> tlist = redis.hgetAllString("TLIST:" + id + ":1");
			assertEquals(3, tlist.size());
			for (Map.Entry<String, String> member : tlist.entrySet()) {
				if (member.getKey().startsWith("f1:")) {
					assertThat(member.getValue(), containsString("\"TMS_M_TARGET\":\"01012345678\""));
					assertFalse(member.getValue(), member.getValue().contains("CT102"));
				} else if (member.getKey().startsWith("f2:")) {
					assertThat(member.getValue(), containsString("\"STATUS\":\"CT102\""));
				} else {
					assertThat(member.getValue(), containsString("\"TMS_M_TARGET\":\"01087654321\""));
					assertFalse(member.getValue(), member.getValue().contains("CT102"));
				}
			}
		} finally {
			file.delete();
			takeMapperMessage(id, 8);
			redis.del("PINFO:" + id);
			redis.del("TLIST:" + id + ":1");
			redis.del(sproc);
			sql(id, "DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID = ?", "DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID = ?",
					"DELETE FROM TMS_TARGET_LIST WHERE SCHD_ID = ?",
					"DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?", "DELETE FROM TMS_TARGET_FILE_INFO WHERE FILE_ID = ?",
					"DELETE FROM TMS_CONTROL_INFO WHERE SEND_ADD_ID = ?", "DELETE FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = ?",
					"DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", "DELETE FROM TMS_CHANNEL_INFO WHERE CHANNEL_ID = ?",
					"DELETE FROM TMS_CONTENT_INFO WHERE CONTENT_ID = ?", "DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?",
					"DELETE FROM TMS_SITE_INFO WHERE SITE_ID = ?");
		}
	}

	/**
	 * Realtime (C5) schedules: an e-mail one (JOB_STATUS 10) is dispatched to 25 and targeted by the C5
	 * scheduler (back to 15 with its sequence closed), while a push one that the TRANSFER holds in 25 as it
	 * moves the send itself (no PINFO of the CONTROLLER's; the TRANSFER's push query on TMS_TARGET_TEMP) is left
	 * to the TRANSFER.
	 */
	@Test
	public void realtimePushScheduleOfTheTransferIsLeftToIt() throws Exception {
		long id = 452001, push = 452002;
		String[] seed = {
				"INSERT INTO TMS_SITE_INFO (SITE_ID, SITE_NAME) VALUES (?, 'controller-c5-test')",
				"INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_NAME) VALUES (?, ?, 'camp')",
				"INSERT INTO TMS_CONTENT_INFO (CONTENT_ID, SUBJECT, FROM_NAME, FROM_EMAIL, RETURN_PATH) VALUES (?, 's', 'TMS', 'tms@localhost', 'bounce@localhost')",
				"INSERT INTO TMS_CHANNEL_INFO (CHANNEL_ID, CHANNEL_TYPE, CHANNEL_TYPE_SUB) VALUES (?, 'EM', 'EM')",
				"INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, 'DB')",
				"INSERT INTO TMS_ADDITION_INFO (SEND_ADD_ID) VALUES (?)",
				"INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)",
				"INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_DRV, DB_USR, DB_PWD) VALUES (?, 'org.mariadb.jdbc.Driver', 'tms', 'tms')",
				"INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID, TRIGGER_METHOD, USE_YN, JOB_STATUS) VALUES (?, ?, ?, ?, ?, 'EM', ?, ?, 'C5', 'Y', '30')",
				"INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_ID, TARGET_TYPE, CT_TARGET_TYPE, TARGET_DB_ID, TARGET_QUERY_S) VALUES (?, ?, 'DB', 'DB', ?, "
						+ "'SELECT ''c5'' AS TMS_M_ID, ''member'' AS TMS_M_NAME, ''lyzTpC5CCnuvTjup6e+B+Yu+BMZcDDVw1EvPNdvtd2//G/kAbe6FXkxsB9+zWRaC'' AS TMS_M_EMAIL')",
				"INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, REQ_DATE) VALUES (?, ?, DATE_FORMAT(NOW(), '%Y%m%d'), '10', NOW())" };
		String[] transfers = {
				"INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID, TRIGGER_METHOD, USE_YN, JOB_STATUS) VALUES (?, ?, ?, ?, 'PU', ?, ?, 'C5', 'Y', '30')",
				"INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_ID, TARGET_TYPE, CT_TARGET_TYPE, TARGET_DB_ID, TARGET_QUERY_S) VALUES (?, ?, 'DB', 'DB', -1, "
						+ "'SELECT T.TMS_M_ID FROM TMS_TARGET_TEMP T WHERE T.TARGET_ID = #{TARGET_ID} AND T.TARGET_FLAG = ''N''')",
				"INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE) VALUES (?, ?, DATE_FORMAT(NOW(), '%Y%m%d'), '25', 'C5', 'PU')" };
		String[] clean = { "DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID = ?", "DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID = ?",
				"DELETE FROM TMS_TARGET_LIST WHERE SCHD_ID = ?", "DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?",
				"DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = ?", "DELETE FROM TMS_CONTROL_INFO WHERE SEND_ADD_ID = ?",
				"DELETE FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = ?", "DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?",
				"DELETE FROM TMS_CHANNEL_INFO WHERE CHANNEL_ID = ?", "DELETE FROM TMS_CONTENT_INFO WHERE CONTENT_ID = ?",
				"DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?", "DELETE FROM TMS_SITE_INFO WHERE SITE_ID = ?" };
		try {
			sql(id, clean);
			sql(push, clean);
			sql(push, transfers);
			sql(id, Arrays.copyOfRange(seed, 0, 8));
			text(id, url, "UPDATE TMS_TARGET_DB_INFO SET DB_URL = ? WHERE DB_ID = ?");
			sql(id, Arrays.copyOfRange(seed, 8, seed.length));
			for (int i = 0; i < 60 && !"15".equals(schdStatus(id)); i++) {
				Thread.sleep(500);
			}
			assertEquals("15", schdStatus(id));
			assertThat(redis.hmget("SPROC:" + id, id + ":1"), containsString("CT:01:40:"));
			assertEquals("25", schdStatus(push));
			assertTrue(redis.hgetAllString("PINFO:" + push).isEmpty());
		} finally {
			takeMapperMessage(id, 8);
			for (long i : new long[] { id, push }) {
				redis.del("PINFO:" + i);
				redis.del("TLIST:" + i + ":1");
				redis.del("SPROC:" + i);
				sql(i, clean);
			}
		}
	}

	/** An O1 e-mail send of a DB target with its site, campaign and content, then the case's rows (its schedule). */
	private void emailSend(long id, String... schedule) throws Exception {
		sql(id, "INSERT INTO TMS_SITE_INFO (SITE_ID, SITE_NAME) VALUES (?, 'controller-test')",
				"INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_NAME) VALUES (?, ?, 'camp')",
				"INSERT INTO TMS_CONTENT_INFO (CONTENT_ID, SUBJECT, FROM_NAME, FROM_EMAIL, RETURN_PATH, SWITCH_FLAG) VALUES (?, 's', 'TMS', 'tms@localhost', 'bounce@localhost', 'N')",
				"INSERT INTO TMS_CHANNEL_INFO (CHANNEL_ID, CHANNEL_TYPE, CHANNEL_TYPE_SUB, COMPANY) VALUES (?, 'EM', 'EM', 'zaltelio')",
				"INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, 'DB')",
				"INSERT INTO TMS_ADDITION_INFO (SEND_ADD_ID) VALUES (?)",
				"INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)",
				"INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID, TRIGGER_METHOD, USE_YN, JOB_STATUS) VALUES (?, ?, ?, ?, ?, 'EM', ?, ?, 'O1', 'Y', '10')");
		sql(id, schedule);
	}

	/** The schedule's first sequence in SPROC, once its targeting has closed it (null after 30 s). */
	private String sequence(long id) throws Exception {
		String sequence = null;
		for (int i = 0; i < 60 && sequence == null; i++) {
			Thread.sleep(500);
			sequence = redis.hmget("SPROC:" + id, id + ":1");
		}
		return sequence;
	}

	/** Removes what emailSend wrote, the schedule's Redis keys, mapper.queue message and target rows, and the given rows of the case. */
	private void cleanEmailSend(long id, String... own) throws Exception {
		takeMapperMessage(id, 8);
		redis.del("PINFO:" + id);
		redis.del("TLIST:" + id + ":1");
		redis.del("SPROC:" + id);
		sql(id, own);
		sql(id, "DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID = ?", "DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID = ?",
				"DELETE FROM TMS_TARGET_LIST WHERE SCHD_ID = ?", "DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?",
				"DELETE FROM TMS_CONTROL_INFO WHERE SEND_ADD_ID = ?", "DELETE FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = ?",
				"DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", "DELETE FROM TMS_CHANNEL_INFO WHERE CHANNEL_ID = ?",
				"DELETE FROM TMS_CONTENT_INFO WHERE CONTENT_ID = ?", "DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?",
				"DELETE FROM TMS_SITE_INFO WHERE SITE_ID = ?");
	}

	/** Takes the schedule's first sequence "sendId:schdId:1" off mapper.queue (null after tries x 250 ms). */
	private String takeMapperMessage(long id, int tries) throws Exception {
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		jms.setReceiveTimeout(2000);
		for (int i = 0; i < tries; i++) {
			String messageId = jms.browse("mapper.queue", (session, browser) -> {
				for (Enumeration<?> e = browser.getEnumeration(); e.hasMoreElements();) {
					TextMessage message = (TextMessage) e.nextElement();
					if (message.getText().equals(id + ":" + id + ":1")) return message.getJMSMessageID();
				}
				return null;
			});
			if (messageId != null) {
				return (String) jms.receiveSelectedAndConvert("mapper.queue", "JMSMessageID = '" + messageId + "'");
			}
			Thread.sleep(250);
		}
		return null;
	}

	// one statement: the first ? is the text, the second the test's id
	private void text(long id, String value, String statement) throws Exception {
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
					for (int i = 1; i <= s.length() - s.replace("?", "").length(); i++) {
						st.setLong(i, id);
					}
					st.executeUpdate();
				}
			}
		}
	}

	private String schdStatus(long id) throws Exception {
		try (Connection con = dataSource.getConnection();
				PreparedStatement st = con.prepareStatement("SELECT JOB_STATUS FROM TMS_SCHD_INFO WHERE SCHD_ID = ?")) {
			st.setLong(1, id);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}
}
