package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.manager.batch.listener.CleanRdbJobListener;
import com.zaltelio.tms.manager.clean.CleanRdb;
import com.zaltelio.tms.manager.custom.batch.executor.StatUniqOpenClickBatchExecutor;
import com.zaltelio.tms.manager.repository.dao.SendDao;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.schedule.MonitorDomainFilterScheduler;
import com.zaltelio.tms.manager.schedule.ResultABTestScheduler;
import com.zaltelio.tms.manager.schedule.ResultRdbSendInfoScheduler;
import com.zaltelio.tms.manager.schedule.ResultRdbSendListScheduler;
import com.zaltelio.tms.manager.schedule.StatOpenClickScheduler;
import com.zaltelio.tms.manager.schedule.clean.CleanCrsltKeyOfRedisScheduler;
import com.zaltelio.tms.manager.schedule.clean.CleanRedisScheduler;
import com.zaltelio.tms.manager.schedule.clean.CleanSentInfoInRdbScheduler;
import com.zaltelio.tms.manager.schedule.monitor.MemoryStateScheduler;
import com.zaltelio.tms.manager.schedule.monitor.SaveEngineStateToRepositoryScheduler;
import com.zaltelio.tms.manager.schedule.openclick.StatUniqOpenClickScheduler;
import com.zaltelio.tms.manager.schedule.result.SaveKaSentResultScheduler;
import com.zaltelio.tms.manager.schedule.result.SaveSentResultInRedisToRdbScheduler;
import com.zaltelio.tms.manager.schedule.result.SaveSmsSentResultScheduler;
import com.zaltelio.tms.manager.schedule.stat.CancledSendInfoScheduler;
import com.zaltelio.tms.manager.schedule.stat.ResultSchdInfoScheduler;
import com.zaltelio.tms.manager.schedule.stat.StatInfoScheduler;
import com.zaltelio.tms.manager.stat.Stat;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the MANAGER's own context against the local services (services.sh), behind the licence
 * check: only the LicenseJudge bean is replaced. The RDB clean and the stat batch read pages of 2
 * rows, and the tracking directory watchdog is on over folders under target/.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitManager.class, webEnvironment = SpringBootTest.WebEnvironment.NONE, properties = {
		"tms.manager.clean.rdb.reader-page-size=2", "tms.manager.proc-stat.reader-page-size=2", "tms.dir.watchdog.enabled=true",
		"tms.manager.monitor.dir=" + InitManagerTest.TRACKING, "tms.manager.monitor.tracking.log.work=" + InitManagerTest.TRACKING,
		"tms.manager.monitor.finish.move=" + InitManagerTest.TRACKING + "_finish/" })
public class InitManagerTest {

	static final String TRACKING = "target/tracking7";

	static final String[] TRACKING_FILES = { "R7000000001.1.log", "R7000000002.1.log", "R7000000003.1.log",
			"R7000000004.1.log", "R7000000005.1.log", "R7000000006.1.log" };

	@ClassRule
	public static OutputCapture output = new OutputCapture();

	/**
	 * Tracking files that the loader has finished (a same-named copy in the backup folder) lie in the
	 * work folder when the engine starts; the finish folder does not exist yet.
	 */
	@BeforeClass
	public static void finishedTrackingFiles() throws Exception {
		FileUtils.deleteDirectory(new File(TRACKING));
		FileUtils.deleteDirectory(new File(TRACKING + "_backup"));
		FileUtils.deleteDirectory(new File(TRACKING + "_finish"));
		for (String name : TRACKING_FILES) {
			FileUtils.writeStringToFile(new File(TRACKING, name), "open line of " + name + "\n", StandardCharsets.UTF_8);
			FileUtils.writeStringToFile(new File(TRACKING + "_backup", name), "open line of " + name + "\n", StandardCharsets.UTF_8);
		}
	}

	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	ApplicationContext context;

	@Autowired
	SendDao sendDao;

	@Autowired
	StatDao statDao;

	@Autowired
	@Qualifier("tmsDatasource")
	DataSource dataSource;

	@Autowired
	WrapperRedisTemplate redis;

	@Autowired
	TmsCommonConfig tmsCommonConfig;

	@Autowired
	SaveSentResultInRedisToRdbScheduler crsltScheduler;

	@Autowired
	SaveSmsSentResultScheduler smsResultScheduler;

	@Autowired
	SaveKaSentResultScheduler kaResultScheduler;

	@Autowired
	CleanRdb cleanRdb;

	@Autowired
	CleanRdbJobListener cleanRdbJobListener;

	@Autowired
	@Qualifier("syncJobLauncher")
	JobLauncher syncJobLauncher;

	@Test
	public void managerStartsWithItsSchedulersAndBatch() {
		assertThat(output.toString(), containsString("TMS 5.0.333 MANAGER[MN01] START"));

		Class<?>[] schedulers = { SaveSentResultInRedisToRdbScheduler.class, ResultRdbSendInfoScheduler.class,
				CancledSendInfoScheduler.class, ResultSchdInfoScheduler.class, StatInfoScheduler.class,
				ResultRdbSendListScheduler.class, StatOpenClickScheduler.class, StatUniqOpenClickScheduler.class,
				ResultABTestScheduler.class, MonitorDomainFilterScheduler.class, CleanRedisScheduler.class,
				CleanSentInfoInRdbScheduler.class, CleanCrsltKeyOfRedisScheduler.class, MemoryStateScheduler.class,
				SaveEngineStateToRepositoryScheduler.class, SaveKaSentResultScheduler.class,
				SaveSmsSentResultScheduler.class };
		for (Class<?> scheduler : schedulers) {
			assertNotNull(scheduler.getSimpleName(), context.getBean(scheduler));
		}
		assertNotNull(context.getBean(Stat.class));
		assertNotNull(context.getBean(StatUniqOpenClickBatchExecutor.class));
		assertNotNull(context.getBean("syncJobLauncher", JobLauncher.class));
		assertNotNull(context.getBean("asyncJobLauncher", JobLauncher.class));
		assertNotNull(context.getBean("mnAsyncTask"));

		// the mapper XMLs are loaded: the send and stat queries run on the TMS DB
		assertNotNull(sendDao.selectTargetSendList());
		assertEquals(0, statDao.countSendList("-1"));
	}

	/**
	 * H1: SENDER results of an SM, e-mail, Kakao and push schedule in CRSLT:<channel>:<minute>, their
	 * targets in TLIST and the schedules in PINFO. A second SM schedule (encrypted members, site 9)
	 * has its results in the same SM key, between the first one's. The e-mails' results are written as
	 * the SENDER writes them, <smtp code>|<status>: one delivered, one refused (second schedule). Each
	 * result becomes a send list row with its code and its own schedule's site and encryption.
	 */
	@Test
	public void crsltResultsOfTwoSchedulesReachTheSendList() throws Exception {
		JdbcTemplate jdbc = jdbc();
		String minute = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() - 120000));
		String[][] schedules = { // schdId, channel, code, encrypt, site
				{ "700111", "SM", "0000", "N", "1" }, { "700112", "SM", "0000", "Y", "9" }, { "700113", "EM", "250|01", "N", "1" },
				{ "700114", "KA", "0000", "N", "1" }, { "700115", "PU", "0000", "N", "1" },
				{ "700116", "EM", "550|30", "N", "1" } };
		boolean regId = !redis.hasHMKey("REGID", "ID");
		List<String[]> fields = new ArrayList<>();
		Map<String, Map<String, String>> crslt = new LinkedHashMap<>();
		try {
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SCHD_ID BETWEEN 700111 AND 700116");
			jdbc.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (700100, 1, 'N')");
			if (regId) {
				redis.hmset("REGID", "ID", "admin7"); // written by the admin console
			}
			for (String[] schd : schedules) {
				String sendId = String.valueOf(Long.parseLong(schd[0]) - 10);
				jdbc.update("INSERT INTO TMS_SEND_INFO (SEND_ID, CAMP_ID, CHANNEL_TYPE) VALUES (?, 700100, ?)", sendId, schd[1]);
				redis.hmset("PINFO:" + schd[0], "ENCRYPT_YN", schd[3]);
				redis.hmset("PINFO:" + schd[0], "SITE_ID", schd[4]);
			}
			for (int m = 1; m <= 4; m++) {
				for (String[] schd : schedules) {
					if (m > 1 && !"SM".equals(schd[1])) {
						continue;
					}
					String target = "EM".equals(schd[1]) ? "m" + m + "@example.com" : "PU".equals(schd[1]) ? "token7" + m : "0107000000" + m;
					String member = "m7" + schd[0] + m;
					redis.hmset("TLIST:" + schd[0] + ":1", member + ":1", "{\"TMS_M_ID\":\"" + member + "\",\"TMS_M_NAME\":\"member\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_TARGET\":\"" + target + "\"}");
					String field = (Long.parseLong(schd[0]) - 10) + ":" + schd[0] + ":1:" + member + ":1";
					String key = "CRSLT:" + schd[1] + ":" + minute;
					crslt.computeIfAbsent(key, k -> new LinkedHashMap<>()).put(field, "{\"RESULT_TYPE\":\"S\",\"ERROR_CODE\":\"" + schd[2]
							+ "\",\"ERROR_DETAIL\":\"sent\",\"WORKDAY\":\"" + minute.substring(0, 8) + "\",\"SITE_ID\":\"" + schd[4]
							+ "\",\"SERVER_ID\":\"01\",\"END_TIME\":\"" + minute + "00\"}");
					fields.add(new String[] { key, field, target, schd[0] });
				}
			}
			for (Map.Entry<String, Map<String, String>> key : crslt.entrySet()) {
				redis.hmsetAll(key.getKey(), key.getValue()); // each key's results at once, as the engine may scan any time
			}

			crsltScheduler.schedule();
			int rows = 0;
			for (int i = 0; i < 60 && rows < fields.size(); i++) {
				Thread.sleep(500);
				rows = jdbc.queryForObject("SELECT COUNT(*) FROM TMS_SEND_LIST WHERE SCHD_ID BETWEEN 700111 AND 700116", Integer.class);
			}
			assertEquals(fields.size(), rows);
			for (String[] f : fields) {
				Map<String, Object> row = jdbc.queryForMap("SELECT * FROM TMS_SEND_LIST WHERE SCHD_ID = ? AND MEMBER_ID = ?", f[3], f[1].split(":")[3]);
				assertEquals(f[1], "700116".equals(f[3]) ? "40" : "01", row.get("EVENT_CODE"));
				String stored = (String) row.get("MEMBER_TARGET_DATA");
				if ("700112".equals(f[3])) {
					assertEquals(f[1], "9", row.get("SITE_ID"));
					assertEquals(f[1], f[2], ZaltelioDecryptor.decrypt(stored, tmsCommonConfig.getZaltelioKey()));
					assertEquals(stored, row.get("TMS_M_PHONE"));
				} else {
					assertEquals(f[1], "1", row.get("SITE_ID"));
					assertEquals(f[1], f[2], stored);
				}
			}
		} finally {
			for (String[] f : fields) {
				redis.hmdel(f[0], f[1]);
			}
			for (String[] schd : schedules) {
				redis.del("PINFO:" + schd[0]);
				redis.del("TLIST:" + schd[0] + ":1");
			}
			if (regId) {
				redis.hmdel("REGID", "ID");
			}
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SCHD_ID BETWEEN 700111 AND 700116");
			jdbc.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID BETWEEN 700101 AND 700106");
			jdbc.update("DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = 700100");
		}
	}

	/**
	 * RDB clean (limit-day 90, pages of 2): five old app sessions and five old send list rows with
	 * their flags are all deleted in one run, and the old web result goes while today's stays.
	 */
	@Test
	public void rdbCleanDeletesEveryOldRow() throws Exception {
		JdbcTemplate jdbc = jdbc();
		String old = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 100L * 24 * 3600 * 1000));
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		try {
			for (long id = 700201; id <= 700205; id++) {
				jdbc.update("INSERT INTO TMS_APP_SESS_RAW (ID, REG_DATE) VALUES (?, NOW() - INTERVAL 100 DAY)", id);
				jdbc.update("INSERT INTO TMS_SEND_LIST (SEND_LIST_ID, WORKDAY, SCHD_ID, MEMBER_ID) VALUES (?, ?, 700211, 'm7')", id, old);
				jdbc.update("INSERT INTO TMS_SEND_LIST_FLAG (SEND_LIST_ID, SCHD_ID, WORKDAY, RESULT_YN) VALUES (?, 700211, ?, 'Y')", id, old);
			}
			jdbc.update("INSERT INTO TMS_WEB_RESULT (WEB_RESULT_ID, WORKDAY, MEMBER_ID, SCHD_ID) VALUES (700201, ?, 'm7', 700211)", old);
			jdbc.update("INSERT INTO TMS_WEB_RESULT (WEB_RESULT_ID, WORKDAY, MEMBER_ID, SCHD_ID) VALUES (700202, ?, 'm7', 700212)", today);

			// launched from a thread of its own, as the scheduler does
			ExecutorService launcher = Executors.newSingleThreadExecutor();
			try {
				assertEquals(BatchStatus.COMPLETED, launcher.submit(() -> syncJobLauncher.run(cleanRdb.cleanRdbJob(cleanRdbJobListener),
						new JobParametersBuilder().addLong("time", System.currentTimeMillis()).toJobParameters())).get().getStatus());
			} finally {
				launcher.shutdown();
			}

			assertEquals(0, count(jdbc, "SELECT COUNT(*) FROM TMS_APP_SESS_RAW WHERE ID BETWEEN 700201 AND 700205"));
			assertEquals(0, count(jdbc, "SELECT COUNT(*) FROM TMS_SEND_LIST_FLAG WHERE SEND_LIST_ID BETWEEN 700201 AND 700205"));
			assertEquals(0, count(jdbc, "SELECT COUNT(*) FROM TMS_SEND_LIST WHERE SEND_LIST_ID BETWEEN 700201 AND 700205"));
			assertEquals(0, count(jdbc, "SELECT COUNT(*) FROM TMS_WEB_RESULT WHERE WEB_RESULT_ID = 700201"));
			assertEquals(1, count(jdbc, "SELECT COUNT(*) FROM TMS_WEB_RESULT WHERE WEB_RESULT_ID = 700202"));
		} finally {
			jdbc.update("DELETE FROM TMS_APP_SESS_RAW WHERE ID BETWEEN 700201 AND 700205");
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SEND_LIST_ID BETWEEN 700201 AND 700205");
			jdbc.update("DELETE FROM TMS_SEND_LIST_FLAG WHERE SEND_LIST_ID BETWEEN 700201 AND 700205");
			jdbc.update("DELETE FROM TMS_WEB_RESULT WHERE WEB_RESULT_ID IN (700201, 700202)");
		}
	}

	/**
	 * The directory watchdog's run at start moves the finished tracking files (see
	 * finishedTrackingFiles) into the finish folder, whole.
	 */
	@Test
	public void finishedTrackingFilesEndInTheFinishFolder() throws Exception {
		File finish = new File(TRACKING + "_finish");
		for (int i = 0; i < 60 && new File(TRACKING).list().length > 0; i++) {
			Thread.sleep(500);
		}
		Thread.sleep(1000);
		for (String name : TRACKING_FILES) {
			assertTrue(name, new File(finish, name).isFile());
			assertEquals(name, "open line of " + name + "\n", new String(Files.readAllBytes(new File(finish, name).toPath()), StandardCharsets.UTF_8));
		}
		assertEquals(0, new File(TRACKING).list().length);
	}

	/**
	 * S4 with the mass time-out of 2 hours: an SM schedule in 38 whose send started 110 minutes ago
	 * stays 38, one that started 3 hours ago times out (41), as does one whose only sequence was cancelled
	 * before the mapper (MPE_DATE 00000000000000, as 005 writes it) and one made 3 hours ago by the DATA
	 * SCHEDULER (no START_DATE, its REG_DATE then) whose members never answered.
	 */
	@Test
	public void scheduleTimesOutAfterItsRealTime() throws Exception {
		JdbcTemplate jdbc = jdbc();
		long now = System.currentTimeMillis();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date(now));
		long[][] schedules = { { 700411, 110 }, { 700412, 180 }, { 700413, 180 }, { 700414, 180 } }; // schdId, minutes since the start
		try {
			for (long[] schd : schedules) {
				Date start = new Date(now - schd[1] * 60000);
				jdbc.update("INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE, START_DATE, REG_DATE) VALUES (?, 700401, ?, '38', 'O1', 'SM', ?, ?)",
						schd[0], today, schd[0] == 700414 ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(start), start);
				jdbc.update("INSERT INTO TMS_STAT_INFO (SEND_ID, SCHD_ID, TARGET_CNT, STAT_ST_DATE) VALUES (700401, ?, 2, ?)",
						schd[0], new SimpleDateFormat("yyyyMMddHHmmss").format(start));
				redis.hmset("PINFO:" + schd[0], "COUNT_TARGET", "2");
			}
			jdbc.update("INSERT INTO TMS_SCHD_SPROC (SEND_ID, SCHD_ID, TARGET_SEQ, CT_STATUS, CT_DATE, CT_TARGET_COUNT, MPE_STATUS, MPE_DATE) "
					+ "VALUES (700401, 700413, 1, '42', ?, 2, '00', '00000000000000')", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now - 180 * 60000)));
			// S4 takes the schedules of sends in 30/31/32/38: the send comes last, when all is in place
			jdbc.update("INSERT INTO TMS_SEND_INFO (SEND_ID, CHANNEL_TYPE, TRIGGER_METHOD, JOB_STATUS) VALUES (700401, 'SM', 'O1', '38')");
			String status = null;
			for (int i = 0; i < 60 && !"38,41,41,41".equals(status); i++) {
				Thread.sleep(500);
				status = jdbc.queryForObject("SELECT GROUP_CONCAT(JOB_STATUS ORDER BY SCHD_ID) FROM TMS_SCHD_INFO WHERE SCHD_ID IN (700411, 700412, 700413, 700414)", String.class);
			}
			assertEquals("38,41,41,41", status);
		} finally {
			for (long[] schd : schedules) {
				redis.del("PINFO:" + schd[0]);
			}
			jdbc.update("DELETE FROM TMS_SCHD_SPROC WHERE SCHD_ID = 700413");
			jdbc.update("DELETE FROM TMS_STAT_INFO WHERE SCHD_ID IN (700411, 700412, 700413, 700414)");
			jdbc.update("DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID IN (700411, 700412, 700413, 700414)");
			jdbc.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID = 700401");
		}
	}

	/**
	 * The web result job (pages of the send list rows flagged 'N'): the second row has no member id,
	 * which TMS_WEB_RESULT refuses; the other two are copied and flagged done, the refused one stays.
	 */
	@Test
	public void webResultCopiesAndFlagsTheRowsItTakes() throws Exception {
		JdbcTemplate jdbc = jdbc();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		try {
			for (long id = 700801; id <= 700803; id++) {
				jdbc.update("INSERT INTO TMS_SEND_LIST (SEND_LIST_ID, WORKDAY, SCHD_ID, SEND_ID, MEMBER_ID, MEMBER_ID_SEQ, EVENT_TYPE, EVENT_CODE) VALUES (?, ?, 700811, 700801, ?, '1', 'S', '01')",
						id, today, id == 700802 ? null : "m" + id);
				jdbc.update("INSERT INTO TMS_SEND_LIST_FLAG (SEND_LIST_ID, SCHD_ID, WORKDAY, RESULT_YN) VALUES (?, 700811, ?, 'N')", id, today);
			}
			String flags = null;
			for (int i = 0; i < 60 && !"Y,N,Y".equals(flags); i++) {
				Thread.sleep(500);
				flags = jdbc.queryForObject("SELECT GROUP_CONCAT(RESULT_YN ORDER BY SEND_LIST_ID) FROM TMS_SEND_LIST_FLAG WHERE SCHD_ID = 700811", String.class);
			}
			assertEquals("Y,N,Y", flags);
			assertEquals(2, count(jdbc, "SELECT COUNT(*) FROM TMS_WEB_RESULT WHERE SCHD_ID = 700811"));
		} finally {
			jdbc.update("DELETE FROM TMS_SEND_LIST_FLAG WHERE SCHD_ID = 700811");
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SCHD_ID = 700811");
			jdbc.update("DELETE FROM TMS_WEB_RESULT WHERE SCHD_ID = 700811");
		}
	}

	/**
	 * B1 (pages of 2): the first stat job of a schedule with 6 send list rows reads and flags all 6.
	 */
	@Test
	public void statJobReadsEverySendListRow() throws Exception {
		JdbcTemplate jdbc = jdbc();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String job = "SELECT S.READ_COUNT FROM BATCH_STEP_EXECUTION S JOIN BATCH_JOB_EXECUTION E ON E.JOB_EXECUTION_ID = S.JOB_EXECUTION_ID"
				+ " JOIN BATCH_JOB_INSTANCE I ON I.JOB_INSTANCE_ID = E.JOB_INSTANCE_ID WHERE I.JOB_NAME LIKE 'statJob.700511.%'"
				+ " AND E.JOB_EXECUTION_ID > ? AND E.END_TIME IS NOT NULL ORDER BY E.JOB_EXECUTION_ID LIMIT 1";
		long last = count(jdbc, "SELECT IFNULL(MAX(JOB_EXECUTION_ID), 0) FROM BATCH_JOB_EXECUTION");
		try {
			for (long id = 700501; id <= 700506; id++) {
				jdbc.update("INSERT INTO TMS_SEND_LIST (SEND_LIST_ID, WORKDAY, SCHD_ID, SEND_ID, MEMBER_ID, EVENT_TYPE, EVENT_CODE) VALUES (?, ?, 700511, 700501, 'm7', 'S', '01')", id, today);
			}
			// the stat scheduler takes schedules in 30..43 that have send list rows: the schedule comes last
			jdbc.update("INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE) VALUES (700511, 700501, ?, '40', 'O1', 'SM')", today);
			List<Integer> read = new ArrayList<>();
			for (int i = 0; i < 60 && read.isEmpty(); i++) {
				Thread.sleep(500);
				read = jdbc.queryForList(job, Integer.class, last);
			}
			assertEquals("rows read by the first stat job", Integer.valueOf(6), read.get(0));
			assertEquals(6, count(jdbc, "SELECT COUNT(*) FROM TMS_SEND_LIST_FLAG WHERE SCHD_ID = 700511"));
		} finally {
			jdbc.update("DELETE FROM TMS_SEND_LIST_FLAG WHERE SCHD_ID = 700511");
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SCHD_ID = 700511");
			jdbc.update("DELETE FROM TMS_WEB_RESULT WHERE SCHD_ID = 700511");
			jdbc.update("DELETE FROM TMS_STAT_INFO WHERE SCHD_ID = 700511");
			jdbc.update("DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID = 700511");
		}
	}

	/**
	 * H1 with a result that its column refuses: in one CRSLT:EM key, three members of schedule 700911,
	 * the third with an address longer than TMS_SEND_LIST takes, and one of 700912, a send whose test
	 * the console user admin7 made (e-mail retry list). Only the refused row is missing; every other
	 * result becomes one send list row.
	 */
	@Test
	public void refusedCrsltResultLeavesTheOthersStored() throws Exception {
		JdbcTemplate jdbc = jdbc();
		String minute = new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() - 120000));
		String[][] members = { { "700911", "m79111", "a1@example.com" }, { "700911", "m79112", "a2@example.com" },
				{ "700911", "m79113", new String(new char[1001]).replace('\0', 'a') + "@example.com" }, { "700912", "m79121", "b1@example.com" } };
		boolean regId = !redis.hasHMKey("REGID", "ID");
		Map<String, String> crslt = new LinkedHashMap<>();
		try {
			jdbc.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (700900, 1, 'N')");
			jdbc.update("INSERT INTO TMS_TEST_INFO (TEST_ID, SEND_ID, REG_ID) VALUES (700902, 700902, 'admin7')");
			if (regId) {
				redis.hmset("REGID", "ID", "admin7");
			}
			for (String[] m : members) {
				if (!redis.hasKey("PINFO:" + m[0])) {
					jdbc.update("INSERT INTO TMS_SEND_INFO (SEND_ID, CAMP_ID, CHANNEL_TYPE) VALUES (?, 700900, 'EM')", Long.parseLong(m[0]) - 10);
					redis.hmset("PINFO:" + m[0], "ENCRYPT_YN", "N");
				}
				redis.hmset("TLIST:" + m[0] + ":1", m[1] + ":1", "{\"TMS_M_ID\":\"" + m[1] + "\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_TARGET\":\"" + m[2] + "\"}");
				crslt.put((Long.parseLong(m[0]) - 10) + ":" + m[0] + ":1:" + m[1] + ":1", "{\"RESULT_TYPE\":\"S\",\"ERROR_CODE\":\"250|01\",\"ERROR_DETAIL\":\"sent\",\"WORKDAY\":\""
						+ minute.substring(0, 8) + "\",\"SITE_ID\":\"1\",\"SERVER_ID\":\"01\",\"END_TIME\":\"" + minute + "00\"}");
			}
			redis.hmsetAll("CRSLT:EM:" + minute, crslt);

			crsltScheduler.schedule();
			String stored = null;
			for (int i = 0; i < 60 && !"m79111,m79112,m79121".equals(stored); i++) {
				Thread.sleep(500);
				stored = jdbc.queryForObject("SELECT GROUP_CONCAT(MEMBER_ID ORDER BY MEMBER_ID) FROM TMS_SEND_LIST WHERE SCHD_ID IN (700911, 700912)", String.class);
			}
			assertEquals("m79111,m79112,m79121", stored);
		} finally {
			for (String field : crslt.keySet()) {
				redis.hmdel("CRSLT:EM:" + minute, field);
			}
			for (String schd : new String[] { "700911", "700912" }) {
				redis.del("PINFO:" + schd);
				redis.del("TLIST:" + schd + ":1");
			}
			if (regId) {
				redis.hmdel("REGID", "ID");
			}
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SCHD_ID IN (700911, 700912)");
			jdbc.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID IN (700901, 700902)");
			jdbc.update("DELETE FROM TMS_TEST_INFO WHERE TEST_ID = 700902");
			jdbc.update("DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = 700900");
		}
	}

	/**
	 * The context's start leaves no transaction open on its thread (BatchJobConfiguration's job
	 * repository commits the one it opens): a write there through the data source itself is seen at once.
	 */
	@Test
	public void writeOnTheStartThreadIsCommitted() {
		JdbcTemplate own = new JdbcTemplate(dataSource);
		try {
			own.update("INSERT INTO TMS_APP_SESS_RAW (ID, REG_DATE) VALUES (700301, NOW())");
			assertEquals(1, count(jdbc(), "SELECT COUNT(*) FROM TMS_APP_SESS_RAW WHERE ID = 700301"));
		} finally {
			own.update("DELETE FROM TMS_APP_SESS_RAW WHERE ID = 700301");
		}
	}

	/**
	 * S3: a stopped send (32) whose only schedule has been in 38 since 10 days ago (no schedule in 30,
	 * and past S4's 7 days) is resulted by the cancel scheduler: it times out (41).
	 */
	@Test
	public void stoppedSendsOldScheduleIn38IsResulted() throws Exception {
		JdbcTemplate jdbc = jdbc();
		Date old = new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
		try {
			jdbc.update("INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE, START_DATE, REG_DATE) VALUES (700611, 700601, ?, '38', 'O1', 'SM', ?, ?)",
					new SimpleDateFormat("yyyyMMdd").format(old), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(old), old);
			jdbc.update("INSERT INTO TMS_STAT_INFO (SEND_ID, SCHD_ID, TARGET_CNT, STAT_ST_DATE) VALUES (700601, 700611, 2, ?)", new SimpleDateFormat("yyyyMMddHHmmss").format(old));
			jdbc.update("INSERT INTO TMS_SEND_INFO (SEND_ID, CHANNEL_TYPE, TRIGGER_METHOD, JOB_STATUS) VALUES (700601, 'SM', 'O1', '32')");
			String status = "38";
			for (int i = 0; i < 60 && "38".equals(status); i++) {
				Thread.sleep(500);
				status = jdbc.queryForObject("SELECT JOB_STATUS FROM TMS_SCHD_INFO WHERE SCHD_ID = 700611", String.class);
			}
			assertEquals("41", status);
		} finally {
			jdbc.update("DELETE FROM TMS_STAT_INFO WHERE SCHD_ID = 700611");
			jdbc.update("DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID = 700611");
			jdbc.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID = 700601");
		}
	}

	/**
	 * B4/B5 on two instances at once: the SMS and the Kakao result schedulers each run twice, the
	 * second run starting while the first, its id range chosen, waits for the job repository (held
	 * here for 2 s). Each agent result row becomes one send list row.
	 */
	@Test
	public void agentResultsOfConcurrentRunsAreStoredOnce() throws Exception {
		JdbcTemplate jdbc = jdbc();
		ExecutorService runs = Executors.newFixedThreadPool(4);
		List<Future<?>> done = new ArrayList<>();
		try {
			for (int m = 1; m <= 3; m++) {
				jdbc.update("INSERT INTO IMC_MT_MSG_LOG (report_code, report_date, etc1, etc3) VALUES ('0000', '20261212120000', '701011|701001', ?)", "m7" + m + "|1");
				jdbc.update("INSERT INTO IMC_AT_BIZ_MSG_LOG (report_code, report_date, etc1, etc3) VALUES ('0000', '20261212120000', '701021|701002', ?)", "m7" + m + "|1");
			}
			try (Connection repository = dataSource.getConnection()) {
				repository.createStatement().execute("LOCK TABLES BATCH_JOB_INSTANCE WRITE");
				try {
					done.add(runs.submit(smsResultScheduler::schedule));
					done.add(runs.submit(kaResultScheduler::schedule));
					Thread.sleep(1000);
					done.add(runs.submit(smsResultScheduler::schedule));
					done.add(runs.submit(kaResultScheduler::schedule));
					Thread.sleep(1000);
				} finally {
					repository.createStatement().execute("UNLOCK TABLES");
				}
			}
			for (Future<?> run : done) {
				run.get(60, TimeUnit.SECONDS);
			}
			String stored = "SELECT COUNT(*) FROM TMS_SEND_LIST WHERE SCHD_ID IN (701011, 701021)";
			for (int i = 0; i < 60 && count(jdbc, stored) < 6; i++) {
				Thread.sleep(500); // a run of the engine's own may have taken the rows
			}
			Thread.sleep(1000);
			assertEquals(3, count(jdbc, "SELECT COUNT(*) FROM TMS_SEND_LIST WHERE SCHD_ID = 701011 AND CHANNEL_TYPE = 'SM'"));
			assertEquals(3, count(jdbc, "SELECT COUNT(*) FROM TMS_SEND_LIST WHERE SCHD_ID = 701021 AND CHANNEL_TYPE = 'KA'"));
		} finally {
			runs.shutdown();
			jdbc.update("DELETE FROM IMC_MT_MSG_LOG WHERE etc1 = '701011|701001'");
			jdbc.update("DELETE FROM IMC_AT_BIZ_MSG_LOG WHERE etc1 = '701021|701002'");
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SCHD_ID IN (701011, 701021)");
		}
	}

	/**
	 * B5: a Kakao result that was resent by SMS gives two send list rows: its report (R) and the
	 * resend's report (T), each with its own code and time.
	 */
	@Test
	public void resentKakaoResultKeepsItsReport() throws Exception {
		JdbcTemplate jdbc = jdbc();
		try {
			jdbc.update("INSERT INTO IMC_AT_BIZ_MSG_LOG (report_code, report_date, resend_report_code, resend_arrival_date, etc1, etc3) VALUES ('3018', '20261212120000', '0000', '20261212120500', '701031|701003', 'm81|1')");
			kaResultScheduler.schedule();
			String stored = "SELECT COUNT(*) FROM TMS_SEND_LIST WHERE SCHD_ID = 701031";
			for (int i = 0; i < 60 && count(jdbc, stored) < 2; i++) {
				Thread.sleep(500); // a run of the engine's own may have taken the row
			}
			assertEquals("[R/99/20261212120000, T/01/20261212120500]", jdbc.queryForList(
					"SELECT CONCAT(EVENT_TYPE, '/', EVENT_CODE, '/', EVENT_TIME) FROM TMS_SEND_LIST WHERE SCHD_ID = 701031 ORDER BY EVENT_TYPE", String.class).toString());
		} finally {
			jdbc.update("DELETE FROM IMC_AT_BIZ_MSG_LOG WHERE etc1 = '701031|701003'");
			jdbc.update("DELETE FROM TMS_SEND_LIST WHERE SCHD_ID = 701031");
		}
	}

	/**
	 * The test's rows are written through connections of their own (auto-commit).
	 */
	private JdbcTemplate jdbc() {
		return new JdbcTemplate(new DelegatingDataSource(dataSource));
	}

	private static int count(JdbcTemplate jdbc, String sql) {
		return jdbc.queryForObject(sql, Integer.class);
	}
}
