/*
 * Integration tests that boot the engine's Spring Boot context on a random port and drive it
 * through the real database, Redis and JMS broker the context connects to. Each test seeds rows
 * for one send id through send(), lets the running schedulers and targeting batch pick the send up
 * (or hands it over on the consumer queue), then polls status columns or the mapper queue and
 * checks TMS_TARGET_TEMP, the PINFO/TLIST/SPROC hashes and queue messages. clean(id) runs before
 * the work and again in finally, and every test uses its own ids, so rows, keys and messages left
 * by one test or an earlier failed run do not leak into another. Each wait polls in 250 ms steps
 * with a bounded number of tries, so a stalled pipeline ends in a failed assertion rather than a
 * hang.
 */
package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioEncryptor;
import com.zaltelio.tms.trans.module.batch.TmsTargetTempABProcessor;
import com.zaltelio.tms.trans.module.batch.confing.BatchTaskExecutorMonitor;
import com.zaltelio.tms.trans.module.batch.option.ABTestJobParameter;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsABInfo;
import com.zaltelio.tms.trans.schedule.realtime.CreatorChangedRealtimeScheduler;
import com.zaltelio.tms.trans.schedule.realtime.CreatorOnceAdayRealtimeScheduler;
import com.zaltelio.tms.trans.schedule.realtime.RealtimeOnlyPushTargetScheduler;
import com.zaltelio.tms.trans.schedule.realtime.RealtimeTargetScheduler;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.json.JsonConvertUtil;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobInstance;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.scope.context.StepSynchronizationManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the TRANSFER engine's own context against the local services, behind the licence check.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitTransfer.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class InitTransferTest {

    /**
     * As a class rule it captures standard output from before the context starts, so the startup
     * banner printed during boot is still in the buffer when a test reads it.
     */
    @ClassRule
    public static OutputCapture output = new OutputCapture();

    /**
     * The licence check is replaced by a Mockito mock, so its unstubbed methods answer default
     * values (false, null, 0) instead of running the real check.
     */
    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    @Autowired
    RequestMappingHandlerMapping handlerMapping;

    @Autowired
    JdbcTemplate jdbc;

    @LocalServerPort
    int port;

    /**
     * A RestTemplate built here, not taken from the context, using the JDK's URL connection
     * request factory.
     */
    RestTemplate rest = new RestTemplate(new SimpleClientHttpRequestFactory());

    @Autowired
    WrapperRedisTemplate redis;

    @Autowired
    ConnectionFactory connectionFactory;

    @Autowired
    SendInfoDao sendInfoDao;

    @Autowired
    TmsCommonConfig tmsConfig;

    /**
     * The engine's own datasource URL; tests register it as a target database so target queries
     * read the same schema, and one test derives another schema's URL from it.
     */
    @Value("${spring.datasource.url}")
    String url;

    @Test
    public void startsWithSchedulersBatchAndEndpoints() {
        assertThat(output.toString(), containsString("### TMS 5.0 TRANSFER[TR01] START ###"));

        // getBean throws when no bean of the type or name exists, so a missing bean fails at the
        // lookup itself; assertNotNull only checks the returned instance.
        assertNotNull(context.getBean(CreatorChangedRealtimeScheduler.class));
        assertNotNull(context.getBean(CreatorOnceAdayRealtimeScheduler.class));
        assertNotNull(context.getBean(RealtimeTargetScheduler.class));
        assertNotNull(context.getBean(RealtimeOnlyPushTargetScheduler.class));
        assertNotNull(context.getBean(StepBuilderFactory.class));
        assertNotNull(context.getBean("tmsJobRepository"));
        assertNotNull(context.getBean("C5.task.executor"));
        assertNotNull(context.getBean(BatchTaskExecutorMonitor.class));

        // Patterns from every handler method are merged into one set; hasItems checks only that
        // each listed path is present, so extra endpoints do not fail the test.
        Set<String> patterns = new HashSet<>();
        for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
            patterns.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(patterns, hasItems("/controlCentor", "/watcher", "/lock", "/unlock", "/monitor",
                "/sizeFileTarget", "/sizeDbTarget", "/random", "/sampleUser"));
    }

    /**
     * Realtime (C5) send in status 10: the registration scheduler creates its schedule and schedule target
     * (send 30), the realtime targeting scheduler counts it and hands it on, and the targeting batch moves its
     * members: TMS_TARGET_TEMP, the update query on the source, PINFO/TLIST/SPROC and the mapper message.
     */
    @Test
    public void realtimeSendGetsScheduleAndIsMoved() throws Exception {
        // The id is reused by send() as site, campaign, content, addition, app group and target
        // id; the queries below also spell 410001 literally, so changing the id means changing
        // those literals too.
        long id = 410001;
        // The select aliases its columns to TMS_M_ID, TMS_M_EMAIL and TMS_M_NAME; the test later
        // checks that the schedule target stores this exact text.
        String q = "SELECT CUST_ID AS TMS_M_ID, CONCAT(CUST_ID, '@mail.example') AS TMS_M_EMAIL, UPPER(CUST_ID) AS TMS_M_NAME FROM TMS_APP_USER_LIST "
                + "WHERE APP_GRP_ID = 410001 AND DEL_YN = 'N'";
        clean(id);
        try {
            send(id, "EM", "DB", "10", id);
            // The target database is the engine's own database, reached through the same URL with
            // user and password 'tms'.
            jdbc.update("INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD) VALUES (?, 'MARIA', "
                    + "'org.mariadb.jdbc.Driver', ?, 'tms', 'tms')", id, url);
            // The type '40' row holds the per-member update with a ${TMS_M_ID} placeholder; the
            // later count of two rows with DEL_YN 'Y' shows the update ran once for each moved
            // member.
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, DB_TYPE, QUERY_TYPE, QUERY) VALUES (?, ?, 'MARIA', '10', ?), "
                    + "(?, ?, 'MARIA', '40', 'UPDATE TMS_APP_USER_LIST SET DEL_YN = ''Y'' WHERE APP_GRP_ID = 410001 AND CUST_ID = ${TMS_M_ID}')",
                    id, id, q, id, id);
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID, DEL_YN) VALUES ('m1', ?, 'N'), ('m2', ?, 'N')", id, id);

            // Waits up to 80 tries of 250 ms, about 20 s, for a message starting with "410001:"
            // and consumes it, so it cannot be mistaken for a later test's message.
            String message = takeMapperMessage(id + ":", 80);
            // statusAfterBatch only waits while the status is "25", so "30" here is the status
            // once the batch has left that state.
            assertEquals("30", statusAfterBatch(id));
            long schdId = jdbc.queryForObject("SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ? AND TRIGGER_METHOD = 'C5'", Long.class, id);
            // The message has the form sendId:schdId:1; the trailing 1 matches the ":1" suffix of
            // the TLIST key checked below.
            assertEquals(id + ":" + schdId + ":1", message);
            assertEquals(q, jdbc.queryForObject("SELECT TARGET_QUERY_S FROM TMS_SCHD_TARGET WHERE SCHD_ID = ?", String.class, schdId));
            // ORDER BY fixes the order, so the list's toString is exactly "[m1, m2]".
            assertEquals("[m1, m2]", jdbc.queryForList("SELECT TMS_M_ID FROM TMS_TARGET_TEMP WHERE SEND_ID = ? AND SCHD_ID = ? ORDER BY TMS_M_ID",
                    String.class, id, schdId).toString());
            assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = ? AND DEL_YN = 'Y'",
                    Integer.class, id));
            // The hash value is compared as the string "2", not a number.
            assertEquals("2", redis.redisTemplate().opsForHash().get("PINFO:" + schdId, "COUNT_TARGET"));
            assertEquals(2, redis.redisTemplate().opsForHash().size("TLIST:" + schdId + ":1").intValue());
            // a member's address and name under the keys that the MAPPER and SENDER read
            JSONObject member = new JSONObject(redis.redisTemplate().opsForHash().values("TLIST:" + schdId + ":1").get(0).toString());
            assertEquals(member.getString("TMS_M_ID") + "@mail.example", member.getString("TMS_M_EMAIL"));
            assertEquals(member.getString("TMS_M_ID").toUpperCase(), member.getString("TMS_M_NAME"));
            // The hash values are joined by the list's toString, so the substring may appear
            // inside any one of them.
            assertThat(redis.redisTemplate().opsForHash().values("SPROC:" + schdId).toString(), containsString(":2:2:0|"));
        } finally {
            clean(id);
        }
    }

    /**
     * Realtime send whose target has no database of its own (link queries without DB_ID): its query is checked,
     * counted, read and its update query run on the engine's database.
     */
    @Test
    public void realtimeSendWithoutTargetDatabaseIsMoved() throws Exception {
        long id = 470001;
        clean(id);
        try {
            send(id, "EM", "DB", "10", id);
            // No DB_ID is given, so no TMS_TARGET_DB_INFO row exists for this send; doubled quotes
            // are SQL escapes for single quotes inside the stored query text.
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) VALUES (?, '10', "
                    + "'SELECT CUST_ID AS TMS_M_ID FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = 470001 AND DEL_YN = ''N'''), "
                    + "(?, '40', 'UPDATE TMS_APP_USER_LIST SET DEL_YN = ''Y'' WHERE APP_GRP_ID = 470001 AND CUST_ID = ${TMS_M_ID}')", id, id);
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID, DEL_YN) VALUES ('n1', ?, 'N'), ('n2', ?, 'N'), ('n3', ?, 'N')", id, id, id);

            String message = takeMapperMessage(id + ":", 80);
            long schdId = jdbc.queryForObject("SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ? AND TRIGGER_METHOD = 'C5'", Long.class, id);
            assertEquals(id + ":" + schdId + ":1", message);
            assertEquals("[n1, n2, n3]", jdbc.queryForList("SELECT TMS_M_ID FROM TMS_TARGET_TEMP WHERE SEND_ID = ? AND SCHD_ID = ? ORDER BY TMS_M_ID",
                    String.class, id, schdId).toString());
            // All three members must have been updated, which shows the type '40' query also ran
            // on the engine's database.
            assertEquals(Integer.valueOf(3), jdbc.queryForObject("SELECT COUNT(*) FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = ? AND DEL_YN = 'Y'",
                    Integer.class, id));
        } finally {
            clean(id);
        }
    }

    /**
     * Realtime send whose target query asks for encryption: the member's address is moved encrypted.
     */
    @Test
    public void realtimeSendOfEncryptedTargetIsMovedEncrypted() throws Exception {
        long id = 470003;
        clean(id);
        try {
            send(id, "EM", "DB", "10", id);
            // Both the select and the update rows carry ENCRYPT_YN 'Y'.
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY, ENCRYPT_YN) VALUES (?, '10', "
                    + "'SELECT CUST_ID AS TMS_M_ID, CONCAT(CUST_ID, ''@mail.example'') AS TMS_M_EMAIL FROM TMS_APP_USER_LIST "
                    + "WHERE APP_GRP_ID = 470003 AND DEL_YN = ''N''', 'Y'), "
                    + "(?, '40', 'UPDATE TMS_APP_USER_LIST SET DEL_YN = ''Y'' WHERE APP_GRP_ID = 470003 AND CUST_ID = ${TMS_M_ID}', 'Y')", id, id);
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID, DEL_YN) VALUES ('e1', ?, 'N'), ('e2', ?, 'N')", id, id);

            assertNotNull(takeMapperMessage(id + ":", 80));
            // The expected values come from the same encryptor and key that BasicTmsBatchEncryptor
            // applies to TMS_M_EMAIL, so the comparison holds only when encrypting the same text
            // with the same key gives the same result; ordering by the unencrypted TMS_M_ID keeps
            // e1 before e2.
            assertEquals(Arrays.asList(ZaltelioEncryptor.encrypt("e1@mail.example", tmsConfig.getZaltelioKey()),
                    ZaltelioEncryptor.encrypt("e2@mail.example", tmsConfig.getZaltelioKey())),
                    jdbc.queryForList("SELECT TMS_M_EMAIL FROM TMS_TARGET_TEMP WHERE SEND_ID = ? ORDER BY TMS_M_ID", String.class, id));
        } finally {
            clean(id);
        }
    }

    /**
     * Realtime send whose target query takes a value from its type-50 mapping query: the rows are read with the
     * mapped query, the one that was counted.
     */
    @Test
    public void realtimeSendReadsWithItsMappedQuery() throws Exception {
        long id = 470002;
        clean(id);
        try {
            send(id, "EM", "DB", "10", id);
            // If ${FLAG} were not replaced by the 'N' from the type '50' query, the select would
            // compare DEL_YN with the literal placeholder text and find no member, so seeing [m1,
            // m2] shows the mapped query was used.
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) VALUES (?, '10', "
                    + "'SELECT CUST_ID AS TMS_M_ID FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = 470002 AND DEL_YN = ''${FLAG}'''), "
                    + "(?, '50', 'SELECT ''N'' AS FLAG'), "
                    + "(?, '40', 'UPDATE TMS_APP_USER_LIST SET DEL_YN = ''Y'' WHERE APP_GRP_ID = 470002 AND CUST_ID = ${TMS_M_ID}')", id, id, id);
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID, DEL_YN) VALUES ('m1', ?, 'N'), ('m2', ?, 'N')", id, id);

            assertNotNull(takeMapperMessage(id + ":", 80));
            assertEquals("[m1, m2]", jdbc.queryForList("SELECT TMS_M_ID FROM TMS_TARGET_TEMP WHERE SEND_ID = ? ORDER BY TMS_M_ID",
                    String.class, id).toString());
        } finally {
            clean(id);
        }
    }

    /**
     * Several realtime sends counted in one round: a target on another database and targets without a target
     * database of their own (the engine's) are all counted, and a FILE target is refused (31), as are the counted
     * ones that have no update query.
     */
    @Test
    public void realtimeSendsOfOneRoundAreCounted() throws Exception {
        long[] ids = {420001, 420002, 420003, 420004, 420005, 420006, 420007, 420008, 420009};
        String other = url.replaceFirst("/[^/?]+(\\?.*)?$", "/information_schema");
        File file = File.createTempFile("v004", ".csv");
        // A one-member CSV with header row; it is the FILE target of send 420009.
        Files.write(file.toPath(), "TMS_M_ID,TMS_M_NAME\nf1,F1\n".getBytes(StandardCharsets.UTF_8));
        for (long id : ids) clean(id);
        try {
            jdbc.update("INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD) VALUES (420001, 'MARIA', "
                    + "'org.mariadb.jdbc.Driver', ?, 'tms', 'tms')", other);
            // Two members of app group 420001; the even-numbered sends' query selects these, which
            // gives their count of 2.
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID, DEL_YN) VALUES ('m1', 420001, 'N'), ('m2', 420001, 'N')");
            for (long id : ids) {
                boolean isFile = id == 420009;
                send(id, "EM", isFile ? "FILE" : "DB", "30", id);
                // Each schedule starts in '00' so no scheduler round picks any of them until the
                // single UPDATE below moves all nine to '10' together.
                jdbc.update("INSERT INTO TMS_SCHD_INFO (SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE) VALUES (?, ?, '00', 'C5', 'EM')",
                        id, DateUtil.getWorkday());
                if (isFile) {
                    jdbc.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX, "
                            + "TARGET_FILE_DELIM, MAPPING_HEADER) VALUES (?, ?, 'Y', '0|1', ',', 'TMS_M_ID|TMS_M_NAME')", id, file.getPath());
                    jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, FILE_ID, QUERY_TYPE) VALUES (?, ?, '10')", id, id);
                } else if (id % 2 == 1) { // on the other database
                    // The odd-numbered sends read CHARACTER_SETS on the information_schema
                    // connection; three character set names are listed, so each counts 3.
                    jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, DB_TYPE, QUERY_TYPE, QUERY) VALUES (?, 420001, 'MARIA', '10', "
                            + "'SELECT CHARACTER_SET_NAME AS TMS_M_ID FROM CHARACTER_SETS WHERE CHARACTER_SET_NAME IN (''utf8mb4'', ''latin1'', ''ascii'')')", id);
                } else { // no target database: the engine's (a slow query, as a customer's may be, while the others are counted)
                    jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) VALUES (?, '10', "
                            + "'SELECT CUST_ID AS TMS_M_ID FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = 420001 AND SLEEP(0.2) = 0')", id);
                }
            }
            // all in one round
            jdbc.update("UPDATE TMS_SCHD_INFO SET JOB_STATUS = '10' WHERE SEND_ID BETWEEN 420001 AND 420009");

            // Polls up to 40 tries of 250 ms, about 10 s, until the FILE send is refused, then
            // gives the others a short extra wait.
            for (int i = 0; i < 40 && !"31".equals(status(420009)); i++) {
                Thread.sleep(250);
            }
            Thread.sleep(1500); // less than the scheduler's 3 s between rounds
            // None of the eight DB targets has a type '40' row, so they end in 31 along with the
            // FILE send.
            assertEquals("[31, 31, 31, 31, 31, 31, 31, 31, 31]", jdbc.queryForList("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID BETWEEN 420001 AND 420009 "
                    + "ORDER BY SEND_ID", String.class).toString());
            // Targets 420001 to 420008 alternate odd and even, so the expected counts alternate 3
            // (character sets) and 2 (app users).
            assertEquals("[3, 2, 3, 2, 3, 2, 3, 2]", jdbc.queryForList("SELECT TARGET_DS_COUNT FROM TMS_TARGET_INFO WHERE TARGET_ID BETWEEN 420001 AND 420008 "
                    + "ORDER BY TARGET_ID", String.class).toString());
            // and each count has closed the connections it opened on the other database
            assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM information_schema.PROCESSLIST "
                    + "WHERE USER = 'tms' AND DB = 'information_schema'", Integer.class));
        } finally {
            for (long id : ids) clean(id);
            jdbc.update("DELETE FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = 420001");
            file.delete();
        }
    }

    /**
     * Realtime push send: registered with the generated push target query (which runs on the devices of the
     * staged members), counted (schedule 25) and moved by the targeting batch to the members' last devices; its
     * schedule is then back in 15, where the next round moves a member added later.
     */
    @Test
    public void realtimePushSendIsMovedToDevices() throws Exception {
        long id = 430001;
        // fileId gets its own send, file and link rows keyed by 430002, so clean(fileId) removes
        // them separately.
        long fileId = 430002; // a push send with a FILE target in the same rounds: refused (31)
        File file = File.createTempFile("v004", ".csv");
        Files.write(file.toPath(), "TMS_M_ID\np1\n".getBytes(StandardCharsets.UTF_8));
        clean(id);
        clean(fileId);
        try {
            send(fileId, "PU", "FILE", "30", fileId);
            jdbc.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX, TARGET_FILE_DELIM, "
                    + "MAPPING_HEADER) VALUES (?, ?, 'Y', '0', ',', 'TMS_M_ID')", fileId, file.getPath());
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, FILE_ID, QUERY_TYPE) VALUES (?, ?, '10')", fileId, fileId);
            // The FILE push send's schedule is inserted directly in '15' rather than being created
            // by the registration scheduler.
            jdbc.update("INSERT INTO TMS_SCHD_INFO (SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE) VALUES (?, ?, '15', 'C5', 'PU')",
                    fileId, DateUtil.getWorkday());
            send(id, "PU", "DB", "10", id);
            jdbc.update("INSERT INTO TMS_APP_INFO (APP_ID, APP_GRP_ID, APP_NAME, OS) VALUES (?, ?, 'app', 'A')", id, id);
            jdbc.update("INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD) VALUES (?, 'MARIA', "
                    + "'org.mariadb.jdbc.Driver', ?, 'tms', 'tms')", id, url);
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, DB_TYPE, QUERY_TYPE, QUERY) VALUES (?, ?, 'MARIA', '10', "
                    + "'SELECT CUST_ID AS TMS_M_ID FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = 430001 AND DEL_YN = ''N'''), "
                    + "(?, ?, 'MARIA', '40', 'UPDATE TMS_APP_USER_LIST SET DEL_YN = ''Y'' WHERE APP_GRP_ID = 430001 AND CUST_ID = ${TMS_M_ID}')",
                    id, id, id, id);
            // p2 has no LAST_DEVICE_ID, so it is staged in TMS_TARGET_TEMP but yields no device;
            // that is why four members are staged and counted while only three tokens reach the
            // T-list.
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID, SITE_ID, LAST_DEVICE_ID, DEL_YN) VALUES "
                    + "('p1', ?, ?, '4300011', 'N'), ('p2', ?, ?, NULL, 'N'), ('p3', ?, ?, '4300031', 'N'), ('p4', ?, ?, '4300041', 'N')",
                    id, id, id, id, id, id, id, id);
            // p1 has two devices; only 4300011, its last device, is expected to give a token, so
            // token-old must not appear.
            jdbc.update("INSERT INTO TMS_APP_DEVICE_LIST (DEVICE_ID, APP_GRP_ID, APP_ID, SITE_ID, CUST_ID, OS, TOKEN, UUID, NOTI_FLAG, BMKT_FLAG) VALUES "
                    + "('4300011', ?, ?, ?, 'p1', 'A', 'token-p1', 'uuid-p1', 'Y', 'Y'), ('4300010', ?, ?, ?, 'p1', 'A', 'token-old', 'uuid-old', 'Y', 'Y'), "
                    + "('4300031', ?, ?, ?, 'p3', 'I', 'token-p3', 'uuid-p3', 'Y', 'Y'), ('4300041', ?, ?, ?, 'p4', 'A', 'token-p4', 'uuid-p4', 'Y', 'Y')",
                    id, id, id, id, id, id, id, id, id, id, id, id);

            String message = takeMapperMessage(id + ":", 80);
            assertEquals("30", statusAfterBatch(id));
            long schdId = jdbc.queryForObject("SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ? AND TRIGGER_METHOD = 'C5'", Long.class, id);
            assertEquals(id + ":" + schdId + ":1", message);
            assertEquals("[p1, p2, p3, p4]", jdbc.queryForList("SELECT TMS_M_ID FROM TMS_TARGET_TEMP WHERE SEND_ID = ? AND SCHD_ID = ? ORDER BY TMS_M_ID",
                    String.class, id, schdId).toString());
            // tokens() sorts, so the comparison does not depend on the hash's order.
            assertEquals("[token-p1, token-p3, token-p4]", tokens("TLIST:" + schdId + ":1").toString());
            assertEquals("4", redis.redisTemplate().opsForHash().get("PINFO:" + schdId, "COUNT_TARGET"));
            assertThat(redis.redisTemplate().opsForHash().values("SPROC:" + schdId).toString(), containsString(":4:4:0|"));

            // the push query stored with the schedule (its values bound) finds the same last devices
            String stored = jdbc.queryForObject("SELECT TARGET_QUERY_S FROM TMS_SCHD_TARGET WHERE SCHD_ID = ?", String.class, schdId);
            // Each #{name} placeholder in the stored query becomes ?, and the five values are
            // bound in placeholder order; queryForList fails if the stored query has a different
            // number of placeholders.
            assertEquals("[4300011, 4300031, 4300041]", jdbc.queryForList("SELECT DEVICE_ID FROM (" + stored.replaceAll("#\\{\\w+\\}", "?")
                    + ") Q ORDER BY DEVICE_ID", String.class, id, 0, id, DateUtil.getWorkday(), id).toString());
            // The FILE push send is only checked here, after the DB push send's batch has run
            // through the same rounds.
            assertEquals("31", status(fileId));

            // p5 and its device are added after the first move; the next round is expected to move
            // it under the same schedule id.
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID, SITE_ID, LAST_DEVICE_ID, DEL_YN) VALUES ('p5', ?, ?, '4300051', 'N')", id, id);
            jdbc.update("INSERT INTO TMS_APP_DEVICE_LIST (DEVICE_ID, APP_GRP_ID, APP_ID, SITE_ID, CUST_ID, OS, TOKEN, UUID, NOTI_FLAG, BMKT_FLAG) VALUES "
                    + "('4300051', ?, ?, ?, 'p5', 'A', 'token-p5', 'uuid-p5', 'Y', 'Y')", id, id, id);
            // A shorter wait of 40 tries, about 10 s, for the next round's message.
            assertEquals(id + ":" + schdId + ":1", takeMapperMessage(id + ":", 40));
            assertThat(tokens("TLIST:" + schdId + ":1"), hasItems("token-p5"));
        } finally {
            clean(id);
            clean(fileId);
            file.delete();
        }
    }

    /**
     * A realtime FILE send handed to the targeting batch: the file's members are moved like a DB target's.
     */
    @Test
    public void realtimeFileSendIsMoved() throws Exception {
        long id = 440001;
        File file = File.createTempFile("v004", ".csv");
        Files.write(file.toPath(), "TMS_M_ID,TMS_M_EMAIL\nf1,f1@mail.example\nf2,f2@mail.example\nf3,f3@mail.example\n"
                .getBytes(StandardCharsets.UTF_8));
        clean(id);
        try {
            send(id, "EM", "FILE", "30", id);
            jdbc.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX, TARGET_FILE_DELIM, "
                    + "MAPPING_HEADER) VALUES (?, ?, 'Y', '0|1', ',', 'TMS_M_ID|TMS_M_EMAIL')", id, file.getPath());
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, FILE_ID, QUERY_TYPE) VALUES (?, ?, '10')", id, id);
            // SCHD_ID is set to the send id, so the expected message is id:id:1 and the Redis keys
            // use the same number.
            jdbc.update("INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE) VALUES (?, ?, ?, '15', 'C5', 'EM')",
                    id, id, DateUtil.getWorkday());
            // Sends the send info as JSON straight onto the transfer consumer queue, handing the
            // send to the targeting batch without going through the realtime schedulers.
            new JmsTemplate(connectionFactory).convertAndSend("transfer.consumer.queue",
                    JsonConvertUtil.beanToJsonString(sendInfoDao.selectSendInfo(id)));

            assertEquals(id + ":" + id + ":1", takeMapperMessage(id + ":", 80));
            // The returned status is not checked; the call only waits for the batch to leave "25"
            // before the rows are read.
            statusAfterBatch(id);
            assertEquals("[f1, f2, f3]", jdbc.queryForList("SELECT TMS_M_ID FROM TMS_TARGET_TEMP WHERE SEND_ID = ? AND SCHD_ID = ? ORDER BY TMS_M_ID",
                    String.class, id, id).toString());
            assertEquals(3, redis.redisTemplate().opsForHash().size("TLIST:" + id + ":1").intValue());
            assertEquals("3", redis.redisTemplate().opsForHash().get("PINFO:" + id, "COUNT_TARGET"));
            assertThat(redis.redisTemplate().opsForHash().values("SPROC:" + id).toString(), containsString(":3:3:0|"));
        } finally {
            clean(id);
            file.delete();
        }
    }

    /**
     * A realtime send handed to the targeting batch whose target holds no member: the step ends its schedule with
     * no targets (back to 10) and the send stays 30.
     */
    @Test
    public void realtimeSendWithNoMemberEndsItsSchedule() throws Exception {
        long id = 440002;
        File file = File.createTempFile("v004", ".csv");
        // The file has a header and no data rows, so the target holds no member.
        Files.write(file.toPath(), "TMS_M_ID,TMS_M_EMAIL\n".getBytes(StandardCharsets.UTF_8));
        clean(id);
        try {
            send(id, "EM", "FILE", "30", id);
            jdbc.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX, TARGET_FILE_DELIM, "
                    + "MAPPING_HEADER) VALUES (?, ?, 'Y', '0|1', ',', 'TMS_M_ID|TMS_M_EMAIL')", id, file.getPath());
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, FILE_ID, QUERY_TYPE) VALUES (?, ?, '10')", id, id);
            jdbc.update("INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE) VALUES (?, ?, ?, '15', 'C5', 'EM')",
                    id, id, DateUtil.getWorkday());
            new JmsTemplate(connectionFactory).convertAndSend("transfer.consumer.queue",
                    JsonConvertUtil.beanToJsonString(sendInfoDao.selectSendInfo(id)));

            // Stops at about 20 s, as soon as the schedule leaves '15', or when the send is
            // refused.
            for (int i = 0; i < 80 && "15".equals(schdStatus(id)) && !"31".equals(status(id)); i++) {
                Thread.sleep(250);
            }
            assertEquals("10", schdStatus(id));
            assertEquals("30", statusAfterBatch(id));
        } finally {
            clean(id);
            file.delete();
        }
    }

    /**
     * A send whose control info divides it into groups of 1500: its 2000 members are written in chunks of 1000, so
     * the second chunk holds the last 500 of the first schedule and the first 500 of the next. Each schedule ends
     * once, with its own count, also when the next schedule's id comes first in a hash of the two (as for one pair
     * of ids in several).
     */
    @Test
    public void dividedSendCountsEachScheduleOnce() throws Exception {
        long id = 480001;
        clean(id);
        try {
            send(id, "EM", "DB", "20", id); // a status that no realtime scheduler reads
            jdbc.update("UPDATE TMS_SEND_INFO SET TRIGGER_METHOD = 'O1' WHERE SEND_ID = ?", id);
            jdbc.update("UPDATE TMS_CONTROL_INFO SET USE_YN = 'Y', DIVIDE_SEND_USE_YN = 'Y', DIVIDE_CNT = 1500 WHERE SEND_ADD_ID = ?", id);
            // seq_1_to_2000 is a MariaDB sequence table yielding 1 to 2000, so the target has
            // members d1 to d2000.
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) VALUES (?, '10', "
                    + "'SELECT CONCAT(''d'', seq) AS TMS_M_ID FROM seq_1_to_2000')", id);
            // the next two schedule ids are a pair whose hash order puts the second first
            long next = jdbc.queryForObject("SELECT AUTO_INCREMENT FROM information_schema.TABLES WHERE TABLE_SCHEMA = DATABASE() "
                    + "AND TABLE_NAME = 'TMS_SCHD_INFO'", Long.class);
            while (new HashSet<>(Arrays.asList(next + 1, next + 2)).iterator().next() != next + 2) next++;
            // Inserting an explicit SCHD_ID and deleting it moves the auto-increment counter past
            // next, so the send's two schedules get next+1 and next+2.
            jdbc.update("INSERT INTO TMS_SCHD_INFO (SCHD_ID, SEND_ID, WORKDAY, JOB_STATUS) VALUES (?, ?, ?, '99')", next, id, DateUtil.getWorkday());
            jdbc.update("DELETE FROM TMS_SCHD_INFO WHERE SCHD_ID = ?", next);
            new JmsTemplate(connectionFactory).convertAndSend("transfer.consumer.queue",
                    JsonConvertUtil.beanToJsonString(sendInfoDao.selectSendInfo(id)));

            // Waits up to 120 tries, about 30 s, for the send to end in 40 or be refused.
            for (int i = 0; i < 120 && !"40".equals(status(id)) && !"31".equals(status(id)); i++) {
                Thread.sleep(250);
            }
            assertEquals("40", status(id));
            assertEquals("[" + (next + 1) + ", " + (next + 2) + "]", jdbc.queryForList("SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ? "
                    + "ORDER BY SCHD_ID", Long.class, id).toString());
            // 2000 members divided by 1500 give one schedule of 1500 and one of 500, in schedule
            // id order.
            assertEquals("[1500, 500]", jdbc.queryForList("SELECT INIT_TARGET FROM TMS_SCHD_INFO WHERE SEND_ID = ? ORDER BY SCHD_ID",
                    String.class, id).toString());
            assertEquals("[1500, 500]", jdbc.queryForList("SELECT COUNT(*) FROM TMS_TARGET_TEMP WHERE SEND_ID = ? GROUP BY SCHD_ID ORDER BY SCHD_ID",
                    String.class, id).toString());
        } finally {
            for (Long schdId : jdbc.queryForList("SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ?", Long.class, id)) {
                // clean() only removes TLIST keys ending in ":1", so the ":2" keys of both
                // schedules are removed here.
                redis.dels(Arrays.asList("TLIST:" + schdId + ":2"));
            }
            clean(id);
            // Drains every message of this send from the mass mapper queue, one try each, so none
            // is left for later runs.
            while (takeMapperMessage("mass.mapper.queue", id + ":", 1) != null) { }
        }
    }

    /**
     * The step of an A/B send whose job asks for encryption: the schedule it makes is marked ENCRYPT_YN Y.
     */
    @Test
    public void abSendScheduleKeepsEncryption() throws Exception {
        long id = 490001;
        clean(id);
        try {
            send(id, "EM", "DB", "20", id);
            jdbc.update("UPDATE TMS_SEND_INFO SET TRIGGER_METHOD = 'O1' WHERE SEND_ID = ?", id);
            jdbc.update("INSERT INTO TMS_AB_TEST_INFO (SEND_ADD_ID, SEND_ID, TYPE, RATE) VALUES (?, ?, 'A', 100)", id, id);
            TmsABInfo ab = new TmsABInfo();
            ab.setSEND_ID((int) id);
            ab.setEND_COUNT(10);
            // The A/B parameter is stored under the key id + "A", here "490001A", next to the send
            // id, encryption flag and division settings.
            JobParameters parameters = new JobParametersBuilder().addParameter(id + "A", new ABTestJobParameter(ab)).addLong("SEND_ID", id)
                    .addString("ENCRYPT", "true").addLong("DIVIDE_MINUTE", 0L).addLong("GROUP_DIVISION_UNIT", 100000L).toJobParameters();
            StepExecution stepExecution = new StepExecution("step", new JobExecution(new JobInstance(id, "job"), parameters));
            // Registers the step execution for this thread so step-scoped beans can resolve;
            // close() in finally unregisters it even when beforeStep throws.
            StepSynchronizationManager.register(stepExecution);
            try {
                // Only beforeStep runs; the schedule row it creates is what the test checks,
                // without running the job.
                context.getBean(TmsTargetTempABProcessor.class).beforeStep(stepExecution);
            } finally {
                StepSynchronizationManager.close();
            }
            assertEquals("Y", jdbc.queryForObject("SELECT ENCRYPT_YN FROM TMS_SCHD_INFO WHERE SEND_ID = ?", String.class, id));
        } finally {
            // The A/B row is not covered by clean(), so it is removed here.
            jdbc.update("DELETE FROM TMS_AB_TEST_INFO WHERE SEND_ADD_ID = ?", id);
            clean(id);
        }
    }

    /**
     * /random on a DB target without a target database of its own: the members come from the engine's database.
     */
    @Test
    public void randomSamplingReadsEngineDatabase() throws Exception {
        long id = 450001;
        clean(id);
        try {
            send(id, "EM", "DB", "30", id);
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) VALUES (?, '10', "
                    + "'SELECT CUST_ID AS TMS_M_ID FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = 450001')", id);
            jdbc.update("INSERT INTO TMS_APP_USER_LIST (CUST_ID, APP_GRP_ID) VALUES ('r1', ?), ('r2', ?)", id, id);

            MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
            form.add("SEND_ID", String.valueOf(id));
            // COUNT asks for 5 members while only two exist, so the answer holds both.
            form.add("COUNT", "5");
            JSONObject result = new JSONObject(rest.postForObject("http://127.0.0.1:" + port + "/random", form, String.class));
            assertEquals(2, result.getJSONArray("TARGETS").length());
            // The sampled members are also staged in TMS_TARGET_TEMP with DATA01 'REST_API'.
            assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM TMS_TARGET_TEMP WHERE SEND_ID = ? AND DATA01 = 'REST_API'",
                    Integer.class, id));
        } finally {
            clean(id);
        }
    }

    /**
     * /sampleUser answers the sampled member's row, and no row for another member.
     */
    @Test
    public void sampleUserAnswersOnlyThatMember() throws Exception {
        long id = 460001;
        clean(id);
        try {
            send(id, "EM", "DB", "30", id);
            // The staged row is inserted directly, with the member's data in ETC as JSON, instead
            // of coming from /random.
            jdbc.update("INSERT INTO TMS_TARGET_TEMP (TARGET_TEMP_ID, SEND_ID, TARGET_ID, TMS_M_ID, DATA01, ETC) VALUES (?, ?, ?, 's1', 'REST_API', "
                    + "'{\"TMS_M_ID\":\"s1\",\"GRADE\":null}')", id, id, id);

            JSONObject right = new JSONObject(rest.postForObject("http://127.0.0.1:" + port + "/sampleUser", "{\"SEND_ID\":\"460001\",\"MEMBER_ID\":\"s1\",\"SEQ\":\"460001\"}", String.class));
            assertEquals("s1", right.getJSONArray("TARGETS").getJSONObject(0).getString("TMS_M_ID"));
            JSONObject other = new JSONObject(rest.postForObject("http://127.0.0.1:" + port + "/sampleUser", "{\"SEND_ID\":\"460001\",\"MEMBER_ID\":\"s2\",\"SEQ\":\"460001\"}", String.class));
            // s2 has no staged row for this send, so TARGETS is empty.
            assertEquals(0, other.getJSONArray("TARGETS").length());
        } finally {
            clean(id);
        }
    }

    /** a send with its site, campaign, content, addition (app group = id) and control rows, and its target */
    private void send(long id, String channel, String targetType, String jobStatus, long targetId) {
        // Every row is keyed by id, so clean(id) can delete them all by the same key; each caller
        // also passes id as targetId.
        jdbc.update("INSERT INTO TMS_SITE_INFO (SITE_ID, SITE_NAME) VALUES (?, 'site')", id);
        jdbc.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (?, ?, 'S')", id, id);
        jdbc.update("INSERT INTO TMS_CONTENT_INFO (CONTENT_ID, SUBJECT) VALUES (?, 'subject')", id);
        jdbc.update("INSERT INTO TMS_ADDITION_INFO (SEND_ADD_ID, APP_GRP_ID) VALUES (?, ?)", id, id);
        jdbc.update("INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)", id);
        jdbc.update("INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, ?)", targetId, targetType);
        jdbc.update("INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID, TARGET_TYPE, "
                + "TRIGGER_METHOD, JOB_STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'C5', ?)", id, id, id, id, channel, id, targetId, targetType, jobStatus);
    }

    /** the members' tokens in a T-list, sorted */
    private List<String> tokens(String key) {
        List<String> tokens = new ArrayList<>();
        for (Object member : redis.redisTemplate().opsForHash().values(key)) {
            // Each T-list value is a member's JSON; only its TMS_M_TOKEN is collected.
            tokens.add(new JSONObject(member.toString()).getString("TMS_M_TOKEN"));
        }
        Collections.sort(tokens);
        return tokens;
    }

    private String status(long sendId) {
        // queryForObject throws when no row or more than one row matches, so this is meant for a
        // send that exists.
        return jdbc.queryForObject("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = ?", String.class, sendId);
    }

    private String schdStatus(long schdId) {
        // The argument is a schedule id; the realtime FILE tests pass the send id because they
        // insert the schedule with SCHD_ID equal to it.
        return jdbc.queryForObject("SELECT JOB_STATUS FROM TMS_SCHD_INFO WHERE SCHD_ID = ?", String.class, schdId);
    }

    /** waits (tries x 250 ms) for a message of the send on the realtime mapper queue and takes it off */
    private String takeMapperMessage(final String prefix, int tries) throws Exception {
        return takeMapperMessage("auto.mapper.queue", prefix, tries);
    }

    private String takeMapperMessage(String queue, final String prefix, int tries) throws Exception {
        JmsTemplate jms = new JmsTemplate(connectionFactory);
        // receiveSelected waits at most 2 s for the selected message.
        jms.setReceiveTimeout(2000);
        for (int i = 0; i < tries; i++) {
            // Browsing reads the queue without consuming it, so messages of other sends stay where
            // they are.
            String messageId = jms.browse(queue, (session, browser) -> {
                Enumeration<?> messages = browser.getEnumeration();
                while (messages.hasMoreElements()) {
                    TextMessage message = (TextMessage) messages.nextElement();
                    if (message.getText().startsWith(prefix)) return message.getJMSMessageID();
                }
                return null;
            });
            if (messageId != null) {
                // Selecting by the browsed JMSMessageID consumes exactly the message that matched
                // the prefix.
                return ((TextMessage) jms.receiveSelected(queue, "JMSMessageID = '" + messageId + "'")).getText();
            }
            Thread.sleep(250);
        }
        // Returns null once all tries miss; each miss costs a 250 ms sleep.
        return null;
    }

    /** waits until the batch has ended the send (no longer 25) */
    private String statusAfterBatch(long sendId) throws Exception {
        // Waits up to 40 tries of 250 ms, about 10 s, while the send is still in "25", and returns
        // the status read after the last try.
        for (int i = 0; i < 40 && "25".equals(status(sendId)); i++) {
            Thread.sleep(250);
        }
        return status(sendId);
    }

    private void clean(long id) throws Exception {
        // Schedule ids are looked up before TMS_SCHD_INFO is deleted below, because the Redis keys
        // and TMS_SCHD_TARGET rows are found only through them.
        for (Long schdId : jdbc.queryForList("SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ?", Long.class, id)) {
            redis.dels(Arrays.asList("PINFO:" + schdId, "TLIST:" + schdId + ":1", "SPROC:" + schdId));
            jdbc.update("DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID = ?", schdId);
        }
        // Drains every message starting with "id:" from the realtime mapper queue, one try each,
        // so a stale message cannot satisfy a later wait.
        while (takeMapperMessage(id + ":", 1) != null) { }
        jdbc.update("DELETE FROM TMS_SCHD_INFO WHERE SEND_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_TEMP WHERE SEND_ID = ?", id);
        jdbc.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_FILE_INFO WHERE FILE_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = ?", id);
        jdbc.update("DELETE FROM TMS_APP_USER_LIST WHERE APP_GRP_ID = ?", id);
        jdbc.update("DELETE FROM TMS_APP_DEVICE_LIST WHERE APP_GRP_ID = ?", id);
        jdbc.update("DELETE FROM TMS_APP_INFO WHERE APP_GRP_ID = ?", id);
        jdbc.update("DELETE FROM TMS_CONTROL_INFO WHERE SEND_ADD_ID = ?", id);
        jdbc.update("DELETE FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = ?", id);
        jdbc.update("DELETE FROM TMS_CONTENT_INFO WHERE CONTENT_ID = ?", id);
        jdbc.update("DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?", id);
        jdbc.update("DELETE FROM TMS_SITE_INFO WHERE SITE_ID = ?", id);
    }
}
