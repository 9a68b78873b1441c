/*
 * Boots InitDataScheduler on a random port with LicenseJudge replaced by a Mockito mock, then
 * drives its background schedulers only through the database: each test writes send, target, test
 * or resend rows straight into the TMS tables with JdbcTemplate, switches a JOB_STATUS to '10',
 * and polls until the scheduler moves it on (usually to '30'). Rows are written before the switch
 * to '10', so the send is complete when it becomes eligible. Some tests also POST forms to the
 * REST endpoints with RestTemplate. Fixed ids tie rows together (send id = campaign, control,
 * target, link and file id), and the two @After methods delete by ID or by the 110000–119999
 * range.
 */
package com.zaltelio.tms;

import static org.assertj.core.api.Assertions.assertThat;

import com.zaltelio.tms.dataschd.module.batch.confing.TmsSimpleJobLauncherConfiguration;
import com.zaltelio.tms.dataschd.module.event.TargetEventListener;
import com.zaltelio.tms.dataschd.schedule.*;
import com.zaltelio.tms.dataschd.schedule.realtime.*;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the DATA SCHEDULER's own context against the local services, behind the licence check
 * (only LicenseJudge replaced): its banner, schedulers, job launchers and REST API, and two jobs.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitDataScheduler.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class InitDataSchedulerTest {

    /**
     * Class-level, so capture spans the whole class run, including the context start-up whose
     * banner the first test looks for.
     */
    @ClassRule
    public static OutputCapture output = new OutputCapture();

    /**
     * Holds the target files written by fileTarget and the first FILE test; JUnit deletes the
     * folder after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * An unstubbed Mockito mock: every LicenseJudge method answers its type's default (false, 0 or
     * null).
     */
    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    @Autowired
    DataSource dataSource;

    /**
     * The port picked for RANDOM_PORT; each REST call builds its URL from it.
     */
    @LocalServerPort
    int port;

    RestTemplate rest = new RestTemplate(new SimpleClientHttpRequestFactory());

    /**
     * Reused by targetDb as the URL of the target database, so a "target database" here is the
     * test's own database.
     */
    @Value("${spring.datasource.url}")
    String dbUrl;

    /**
     * Used as send, campaign, control, target, link and file id by the tests that go through
     * registerSend; cleanUp deletes by it.
     */
    static final int ID = 911001;

    /** "tms" encrypted with the configured key (tms-local-key) */
    static final String ENCRYPTED_TMS = "wz2vNra687XCBHNLJ9Ymi+UeEO4Y3+TV/kAfE6AeBD4=";

    @Test
    public void startsWithItsSchedulersLaunchersAndApi() throws Exception {
        // Both fragments only need to appear somewhere in the captured output, not next to each
        // other.
        assertThat(output.toString()).contains("DATA SCHEDULER[", "] START");
        // Eleven classes; getBean(Class) throws when a type has no bean or more than one, so a
        // missing or doubled scheduler fails here.
        for (Class<?> part : new Class<?>[] {OnceTargetScheduler.class, CycleTargetScheduler.class, TargetEventListener.class,
                TmsBatchTargetScheduler.class, TestSendScheduler.class, ResendScheduler.class, LiveScheduler.class,
                CreatorChangedRealtimeScheduler.class, CreatorOnceAdayRealtimeScheduler.class,
                RealtimeOnlyPushTargetScheduler.class, RealtimeTargetingStatusScheduler.class}) {
            assertThat(context.getBean(part)).isNotNull();
        }
        // each trigger's launcher is the one bean of its name; others fall back to DF
        TmsSimpleJobLauncherConfiguration launchers = context.getBean(TmsSimpleJobLauncherConfiguration.class);
        for (String trigger : new String[] {"O1", "O8", "O9", "C1", "C2", "C3", "C4", "C5"}) {
            // The bean name is built from the trigger code, e.g. "C3" becomes "c3JobLauncher";
            // isSameAs checks identity, not equality.
            assertThat(launchers.getLauncher(trigger)).isSameAs(context.getBean(trigger.toLowerCase() + "JobLauncher"));
        }
        assertThat(launchers.getLauncher("O7")).isSameAs(context.getBean("dfJobLauncher"));
        Set<String> paths = new HashSet<>();
        // Gathers the URL patterns of every handler method into one set; contains is a subset
        // check, so extra endpoints do not fail the test.
        for (RequestMappingInfo info : context.getBean(RequestMappingHandlerMapping.class).getHandlerMethods().keySet()) {
            paths.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(paths).contains("/controlCentor", "/watcher", "/test", "/alock", "/play", "/lock", "/unlock",
                "/monitor", "/sizeFileTarget", "/sizeDbTarget", "/random", "/sampleUser");
    }

    /** O1: a send due now with a DB target is counted and gets its schedule (send status 30). */
    @Test
    public void onceSendGetsItsSchedule() throws Exception {
        // Campaign type "M" with a DB target; the send stays at status '00' until waitForDone.
        JdbcTemplate db = registerSend("M", "DB");
        // Doubled quotes are SQL escapes, so the stored query is SELECT 'u1' ... FROM DUAL,
        // returning one row; QUERY_TYPE '10' marks the select query and DB_ID is -1.
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, QUERY_TYPE, ENCRYPT_YN, QUERY)"
                + " VALUES (?, -1, '10', 'N', 'SELECT ''u1'' AS TMS_M_ID, ''u1@localhost'' AS TMS_M_EMAIL FROM DUAL')", ID);
        // Polls for up to 30 seconds and returns the last status seen, so a failure shows the
        // status the send stopped at.
        assertThat(waitForDone(db)).isEqualTo("30");
        // The concatenation reads trigger "O1", schedule status "10", then the stored query with
        // its quotes undoubled; queryForObject also fails if the join yields more or fewer than
        // one row.
        assertThat(db.queryForObject("SELECT CONCAT(D.TRIGGER_METHOD, D.JOB_STATUS, T.TARGET_QUERY_S) FROM TMS_SCHD_INFO D"
                + " JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID WHERE D.SEND_ID = ?", String.class, ID))
                .startsWith("O110SELECT 'u1'");
        // The select returns one row, hence a count of 1.
        assertThat(db.queryForObject("SELECT TARGET_DS_COUNT FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", Long.class, ID)).isEqualTo(1);
    }

    /**
     * A multi-channel campaign's send goes to the batch (status 20): the targeting job copies its file
     * targets into TMS_TARGET_TEMP and makes a schedule that reads them there (send status 30).
     */
    @Test
    public void multiChannelSendIsMovedToTargetTemp() throws Exception {
        File file = temp.newFile("targets.txt");
        // One data line, no header: the fields are split on the pipe.
        Files.write(file.toPath(), "u1|u1@localhost\n".getBytes("UTF-8"));
        // Campaign type "T" is the multi-channel case whose send goes through the batch.
        JdbcTemplate db = registerSend("T", "FILE");
        // TARGET_FILE_IDX '0|1' takes fields 0 and 1 and names them by MAPPING_HEADER (TMS_M_ID,
        // TMS_M_EMAIL); head flag 'N' makes the first line data.
        db.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX,"
                + " TARGET_FILE_DELIM, ENCRYPT_YN, MAPPING_HEADER) VALUES (?, ?, 'N', '0|1', '|', 'N', 'TMS_M_ID|TMS_M_EMAIL')",
                ID, file.getAbsolutePath());
        // Links the target to the file: link id and file id both equal ID.
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, FILE_ID) VALUES (?, ?)", ID, ID);
        assertThat(waitForDone(db)).isEqualTo("30");
        // queryForObject expects exactly one copied row for the send.
        assertThat(db.queryForObject("SELECT TMS_M_EMAIL FROM TMS_TARGET_TEMP WHERE SEND_ID = ?", String.class, ID))
                .isEqualTo("u1@localhost");
        // TRANSFER_YN comes first, then the schedule's query, which must read TMS_TARGET_TEMP
        // filtered on this send's literal id.
        assertThat(db.queryForObject("SELECT CONCAT(T.TRANSFER_YN, T.TARGET_QUERY_S) FROM TMS_SCHD_INFO D"
                + " JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID WHERE D.SEND_ID = ?", String.class, ID))
                .startsWith("Y").contains("FROM TMS_TARGET_TEMP", "SEND_ID = " + ID);
    }

    /** An O1 send (status 00 until its target rows are in) of the given campaign type and target type. */
    private JdbcTemplate registerSend(String campType, String targetType) {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // Clears rows left with the same ID by an earlier run before inserting new ones.
        cleanUp();
        db.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (?, 911, ?)", ID, campType);
        db.update("INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)", ID);
        db.update("INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, ?)", ID, targetType);
        // Placeholders in order are SEND_ID, CAMP_ID, SEND_ADD_ID, TARGET_ID, TARGET_TYPE;
        // REQ_DATE a minute in the past makes the send already due once it leaves '00'.
        db.update("INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID,"
                + " TARGET_ID, TARGET_TYPE, TRIGGER_METHOD, MSG_NAME, REG_ID, JOB_STATUS, REQ_DATE, REG_DATE) VALUES (?, 911, ?, 1, 1,"
                + " 'EM', ?, ?, ?, 'O1', 'test', 'tester', '00', NOW() - INTERVAL 1 MINUTE, NOW())", ID, ID, ID, ID, targetType);
        return db;
    }

    private String waitForDone(JdbcTemplate db) throws InterruptedException {
        // Switching to '10' is the last step, after every target row is in.
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID = ?", ID);
        String status = null;
        // Stops at '30' or after 60 polls of 500 ms (30 s); the first read comes after the first
        // sleep.
        for (int i = 0; i < 60 && !"30".equals(status); i++) {
            Thread.sleep(500);
            status = db.queryForObject("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = ?", String.class, ID);
        }
        return status;
    }

    @After
    public void cleanUp() {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // Runs while the TMS_SCHD_INFO rows still exist, since the subquery finds the schedule ids
        // through them.
        db.update("DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID IN (SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ?)", ID);
        for (String table : new String[] {"TMS_SCHD_INFO WHERE SEND_ID", "TMS_SEND_INFO WHERE SEND_ID", "TMS_TARGET_TEMP WHERE SEND_ID",
                "TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID", "TMS_TARGET_INFO WHERE TARGET_ID", "TMS_TARGET_FILE_INFO WHERE FILE_ID",
                "TMS_CONTROL_INFO WHERE SEND_ADD_ID", "TMS_CAMP_INFO WHERE CAMP_ID"}) {
            // Each entry carries its key column, so this becomes e.g. DELETE FROM TMS_SEND_INFO
            // WHERE SEND_ID = ?; tables with no matching row delete nothing.
            db.update("DELETE FROM " + table + " = ?", ID);
        }
    }
    /** O1: a send that was targeted before is left alone, and the sends after it in the same event still get theirs. */
    @Test
    public void onceEventGoesOnPastADuplicate() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        send(110101, "M", "EM", "DB", "00");
        send(110102, "M", "EM", "DB", "00");
        // Sets 110101's REQ_DATE two minutes back, one minute before 110102's.
        db.update("UPDATE TMS_SEND_INFO SET REQ_DATE = REQ_DATE - INTERVAL 1 MINUTE WHERE SEND_ID = 110101");
        // Both links below point at this target database (DB_ID 110101), whose DB_PWD is
        // ENCRYPTED_TMS.
        targetDb(110101, ENCRYPTED_TMS);
        for (int id : new int[] {110101, 110102}) {
            db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, QUERY_TYPE, ENCRYPT_YN, QUERY)"
                    + " VALUES (?, 110101, '10', 'N', 'SELECT ''u1'' AS TMS_M_ID, ''u1@localhost'' AS TMS_M_EMAIL FROM DUAL')", id);
        }
        // The earlier schedule of 110101, status '40', which makes it the duplicate.
        db.update("INSERT INTO TMS_SCHD_INFO (SEND_ID, JOB_STATUS, TRIGGER_METHOD, REG_DATE) VALUES (110101, '40', 'O1', NOW())");
        // One update makes both sends eligible together, so they are picked up in the same pass.
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID IN (110101, 110102)");
        // 110102 reaching '30' shows processing went on past 110101.
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110102", "30")).isEqualTo("30");
        // Still only the hand-inserted row: 110101 got no second schedule.
        assertThat(db.queryForObject("SELECT COUNT(*) FROM TMS_SCHD_INFO WHERE SEND_ID = 110101", Integer.class)).isEqualTo(1);
    }

    /** O1 FILE: the target count leaves the header line out. */
    @Test
    public void fileCountLeavesTheHeaderOut() throws Exception {
        // Created at '10' straight away, with the file and link written right after.
        send(110201, "M", "EM", "FILE", "10");
        // One header line plus two data lines; the trailing newline adds no counted line.
        fileTarget(110201, "Y", "ID|EMAIL\nh1|h1@localhost\nh2|h2@localhost\n");
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110201", "30")).isEqualTo("30");
        // Three lines minus the header gives 2.
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT TARGET_DS_COUNT FROM TMS_TARGET_INFO WHERE TARGET_ID = 110201",
                Long.class)).isEqualTo(2);
    }

    /** O1 FILE: an empty file flagged with a header counts 0 targets and gets the zero-target schedule. */
    @Test
    public void emptyFileWithAHeaderFlagCountsZero() throws Exception {
        send(110202, "M", "EM", "FILE", "00");
        // An empty file with the header flag: the count must be 0, not one less.
        fileTarget(110202, "Y", "");
        // Switched to '10' only after the file and link rows exist.
        new JdbcTemplate(dataSource).update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID = 110202");
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110202", "30")).isEqualTo("30");
        // The join works because target id and send id are equal; expected count 0 and
        // TRACKING_CLOSE '1900-01-01' on the zero-target schedule.
        assertThat(new JdbcTemplate(dataSource).queryForObject("SELECT CONCAT(T.TARGET_DS_COUNT, ' ', D.TRACKING_CLOSE) FROM TMS_TARGET_INFO T"
                + " JOIN TMS_SCHD_INFO D ON D.SEND_ID = T.TARGET_ID WHERE T.TARGET_ID = 110202", String.class)).isEqualTo("0 1900-01-01");
    }

    /** A divided send (DIVIDE_CNT 2) of 5 members gets one schedule for each of its 3 groups, 10 minutes apart. */
    @Test
    public void dividedSendGetsAScheduleForEachGroup() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        send(110301, "T", "EM", "FILE", "00");
        // DIVIDE_CNT 2 and DIVIDE_MINUTE 10: five members split as 2, 2 and 1.
        db.update("UPDATE TMS_CONTROL_INFO SET USE_YN = 'Y', DIVIDE_SEND_USE_YN = 'Y', DIVIDE_CNT = 2, DIVIDE_MINUTE = 10 WHERE SEND_ADD_ID = 110301");
        fileTarget(110301, "N", "u1|u1@localhost\nu2|u2@localhost\nu3|u3@localhost\nu4|u4@localhost\nu5|u5@localhost\n");
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID = 110301");
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110301", "30")).isEqualTo("30");
        // For each schedule: minutes after the earliest schedule's REQ_DATE, a colon, and the
        // count of TMS_TARGET_TEMP rows whose GRP_SEQ appears as "GRP_SEQ = n" in its query.
        // Ordered by SCHD_ID, the three groups give 0:2, 10:2, 20:1.
        assertThat(db.queryForList("SELECT CONCAT(TIMESTAMPDIFF(MINUTE, (SELECT MIN(REQ_DATE) FROM TMS_SCHD_INFO WHERE SEND_ID = 110301),"
                + " D.REQ_DATE), ':', COUNT(P.TMS_M_ID)) FROM TMS_SCHD_INFO D JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID"
                + " JOIN TMS_TARGET_TEMP P ON P.SEND_ID = D.SEND_ID AND T.TARGET_QUERY_S LIKE CONCAT('%GRP_SEQ = ', P.GRP_SEQ, '%')"
                + " WHERE D.SEND_ID = 110301 GROUP BY D.SCHD_ID ORDER BY D.SCHD_ID", String.class))
                .containsExactly("0:2", "10:2", "20:1");
    }

    /** /random on a FILE target delimited by | gives each line's fields. */
    @Test
    public void randomSamplingSplitsAPipeFileOnThePipe() throws Exception {
        send(110401, "M", "EM", "FILE", "00");
        // No header: both lines are data, f1 first.
        fileTarget(110401, "N", "f1|f1@localhost\nf2|f2@localhost\n");
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("SEND_ID", "110401");
        form.add("COUNT", "1");
        // A MultiValueMap is sent form-encoded; the reply must hold f1@localhost as its own
        // TMS_M_EMAIL field, which holds only if the line is cut at the pipe.
        assertThat(rest.postForObject("http://127.0.0.1:" + port + "/random", form, String.class)).contains("\"TMS_M_EMAIL\":\"f1@localhost\"");
    }

    /** O8 of a push send whose target (no database of its own) selects OS: the test query runs and gives each tester's OS. */
    @Test
    public void pushTestSendTakesTheTestersOs() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // Channel "PU" marks a push send.
        send(110501, "M", "PU", "DB", "00");
        // No DB_ID on the link; the target's own query answers OS 'A' for u1.
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, ENCRYPT_YN, QUERY) VALUES (110501,"
                + " '10', 'N', 'SELECT ''u1'' AS TMS_M_ID, ''tok1'' AS TMS_M_TOKEN, ''A'' AS OS FROM DUAL')");
        // The tester's token and OS; the schedule must take 'I' from here, not the target's 'A'.
        db.update("INSERT INTO TMS_TEST_TARGET_USER (TEST_ID, SEND_ID, MEMBER_ID, PUSH_TOKEN, OS) VALUES (110501, 110501, 'tester', 'testtok', 'I')");
        // Status '10' on TMS_TEST_INFO is what makes the O8 test send eligible.
        db.update("INSERT INTO TMS_TEST_INFO (TEST_ID, SEND_ID, JOB_STATUS, REG_ID, REG_DATE) VALUES (110501, 110501, '10', 'tester', NOW())");
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_TEST_INFO WHERE TEST_ID = 110501", "30")).isEqualTo("30");
        String query = db.queryForObject("SELECT T.TARGET_QUERY_S FROM TMS_SCHD_INFO D JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID"
                + " WHERE D.TEST_ID = 110501", String.class);
        // Runs the stored schedule query as a subquery on this database; expected token "testtok"
        // followed by OS "I".
        assertThat(db.queryForObject("SELECT CONCAT(TMS_M_TOKEN, OS) FROM (" + query + ") Q", String.class)).isEqualTo("testtokI");
    }

    /** O8 of a FILE target with a header line: the test sample is the first data line. */
    @Test
    public void fileTestSendWithAHeaderSamplesTheFirstLine() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        send(110601, "M", "EM", "FILE", "00");
        // One header line and one data line: the sample must be t1, never the header's "ID".
        fileTarget(110601, "Y", "ID|EMAIL\nt1|t1@localhost\n");
        db.update("INSERT INTO TMS_TEST_TARGET_USER (TEST_ID, SEND_ID, MEMBER_ID, EMAIL_ID) VALUES (110601, 110601, 'tester', 'tester@localhost')");
        db.update("INSERT INTO TMS_TEST_INFO (TEST_ID, SEND_ID, JOB_STATUS, REG_ID, REG_DATE) VALUES (110601, 110601, '10', 'tester', NOW())");
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_TEST_INFO WHERE TEST_ID = 110601", "30")).isEqualTo("30");
        assertThat(db.queryForObject("SELECT TMS_M_ID FROM TMS_TARGET_TEMP WHERE SEND_ID = 110601", String.class)).isEqualTo("t1");
    }

    /** A send cancelled (31) while the targeting batch reads it: the step stops instead of reading on. */
    @Test
    public void cancelStopsTheTargetingBatch() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        send(110701, "T", "EM", "FILE", "00");
        StringBuilder lines = new StringBuilder();
        // 100,000 lines keep the targeting step reading long enough for the cancel below to arrive
        // mid-read.
        for (int i = 0; i < 100000; i++) {
            lines.append('u').append(i).append("|u").append(i).append("@localhost\n");
        }
        fileTarget(110701, "N", lines.toString());
        // Highest step execution id so far (0 on an empty table), so only steps started by this
        // test are looked at below.
        long before = db.queryForObject("SELECT IFNULL(MAX(STEP_EXECUTION_ID), 0) FROM BATCH_STEP_EXECUTION", Long.class);
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID = 110701");
        // '25' is taken as the sign that targeting is running; the returned value is not checked,
        // so after 30 s the test goes on regardless.
        waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110701", "25");
        // '31' marks the send cancelled.
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '31' WHERE SEND_ID = 110701");
        // Only finished executions (END_TIME set) of steps named for this send's O1 targeting that
        // started after the one recorded above.
        String step = "SELECT CONCAT(STATUS, ':', READ_COUNT) FROM BATCH_STEP_EXECUTION WHERE STEP_NAME LIKE 'STEP:O1-110701:%'"
                + " AND END_TIME IS NOT NULL AND STEP_EXECUTION_ID > " + before;
        // Waits until exactly one such step has finished.
        waitFor("SELECT COUNT(*) FROM (" + step + ") S", "1");
        // e.g. "FAILED:12345" splits into status and read count.
        String[] result = db.queryForObject(step, String.class).split(":");
        assertThat(result[0]).isEqualTo("FAILED");
        // Fewer than all 100,000 lines read shows the step stopped early.
        assertThat(Integer.parseInt(result[1])).isLessThan(100000);
    }

    /** A target database whose DB_PWD is plain text: the batch, /sizeDbTarget and /random use it as it is. */
    @Test
    public void plainTargetDbPasswordIsKept() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        send(110801, "T", "EM", "DB", "00");
        // DB_PWD "tms" stored as plain text, unlike ENCRYPTED_TMS above.
        targetDb(110801, "tms");
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, QUERY_TYPE, ENCRYPT_YN, QUERY) VALUES (110801, 110801,"
                + " '10', 'N', 'SELECT ''u1'' AS TMS_M_ID, ''u1@localhost'' AS TMS_M_EMAIL FROM DUAL')");
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID = 110801");
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110801", "30")).isEqualTo("30");
        assertThat(db.queryForObject("SELECT TMS_M_EMAIL FROM TMS_TARGET_TEMP WHERE SEND_ID = 110801", String.class)).isEqualTo("u1@localhost");
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // /sizeDbTarget takes its input as JSON inside a single "request" form field.
        form.add("request", "{\"SEND_ID\":110801,\"TARGET_ID\":110801,\"REG_ID\":\"tester\"}");
        assertThat(rest.postForObject("http://127.0.0.1:" + port + "/sizeDbTarget", form, String.class)).contains("\"COUNT_TARGET\":1");
        // The same form is reused for /random with SEND_ID alone, with no COUNT.
        form.clear();
        form.add("SEND_ID", "110801");
        assertThat(rest.postForObject("http://127.0.0.1:" + port + "/random", form, String.class)).contains("\"TMS_M_EMAIL\":\"u1@localhost\"");
    }

    /** C5: a realtime send whose target has no database of its own (link DB_ID empty), with no REQ_DATE as the WATCHER writes it,
     * gets its C5 schedule (send status 30). */
    @Test
    public void realtimeSendWithoutTargetDatabaseGetsItsSchedule() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        send(110901, "M", "EM", "DB", "00");
        // The site row the C5 send is moved to below.
        db.update("INSERT INTO TMS_SITE_INFO (SITE_ID) VALUES (110901)");
        // Two link rows without DB_ID: the select (type '10') and an update (type '40') that uses
        // a ${TMS_M_ID} placeholder.
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, ENCRYPT_YN, QUERY) VALUES (110901, '10', 'N',"
                + " 'SELECT ''u1'' AS TMS_M_ID, ''u1@localhost'' AS TMS_M_EMAIL FROM DUAL'), (110901, '40', 'N', 'UPDATE TMS_TARGET_TEMP"
                + " SET TARGET_FLAG = ''Y'' WHERE SEND_ID = 110901 AND TMS_M_ID = ${TMS_M_ID}')");
        // Site, trigger, status and a null REQ_DATE are set in one update, so the send is never
        // seen half-changed.
        db.update("UPDATE TMS_SEND_INFO SET SITE_ID = 110901, TRIGGER_METHOD = 'C5', JOB_STATUS = '10', REQ_DATE = NULL WHERE SEND_ID = 110901");
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110901", "30")).isEqualTo("30");
        // Expected "C5", schedule status "10", TARGET_DB_ID "-1", a colon, then the select query.
        assertThat(db.queryForObject("SELECT CONCAT(D.TRIGGER_METHOD, D.JOB_STATUS, T.TARGET_DB_ID, ':', T.TARGET_QUERY_S) FROM TMS_SCHD_INFO D"
                + " JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID WHERE D.SEND_ID = 110901", String.class)).startsWith("C510-1:SELECT 'u1'");
    }

    /** C5: a realtime send whose target has its update query (type 40) but no select (type 10) is refused (31), not left in 15. */
    @Test
    public void realtimeSendWithoutSelectQueryIsRefused() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        send(110902, "M", "EM", "DB", "00");
        db.update("INSERT INTO TMS_SITE_INFO (SITE_ID) VALUES (110902)");
        // Only the type '40' update query, with no type '10' select.
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, ENCRYPT_YN, QUERY) VALUES (110902, '40', 'N',"
                + " 'UPDATE TMS_TARGET_TEMP SET TARGET_FLAG = ''Y'' WHERE SEND_ID = 110902')");
        db.update("UPDATE TMS_SEND_INFO SET SITE_ID = 110902, TRIGGER_METHOD = 'C5', JOB_STATUS = '10', REQ_DATE = NULL WHERE SEND_ID = 110902");
        // The send must end at '31'; a send left in '15' would time out here.
        assertThat(waitFor("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = 110902", "31")).isEqualTo("31");
    }

    /** O7: a resend gets its schedule; a resend that fails after its schedule row went in (its schedule has no channel type, as an
     * F1 schedule) leaves no schedule behind. */
    @Test
    public void failedResendLeavesNoSchedule() throws Exception {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // 111001 is an ordinary O1 e-mail schedule; 111002 an F1 schedule with no channel type,
        // which makes its resend fail.
        db.update("INSERT INTO TMS_SCHD_INFO (SEND_ID, JOB_STATUS, TRIGGER_METHOD, CHANNEL_TYPE, REG_DATE) VALUES (111001, '40', 'O1', 'EM',"
                + " NOW()), (111002, '40', 'F1', NULL, NOW())");
        // INSERT ... SELECT picks up the SCHD_IDs the database gave the two rows above.
        db.update("INSERT INTO TMS_SCHD_TARGET (SCHD_ID, TARGET_QUERY_S) SELECT SCHD_ID, 'SELECT 1' FROM TMS_SCHD_INFO WHERE SEND_ID IN (111001, 111002)");
        // Each resend reuses its send id as RESEND_ID and starts at '10'.
        db.update("INSERT INTO TMS_RESEND_INFO (RESEND_ID, SCHD_ID, SEND_ID, JOB_STATUS, REG_DATE) SELECT SEND_ID, SCHD_ID, SEND_ID, '10', NOW()"
                + " FROM TMS_SCHD_INFO WHERE SEND_ID IN (111001, 111002)");
        // Ordered by id: 111001 must reach '30' and 111002 '41'.
        assertThat(waitFor("SELECT GROUP_CONCAT(JOB_STATUS ORDER BY RESEND_ID) FROM TMS_RESEND_INFO WHERE RESEND_ID IN (111001, 111002)", "30,41"))
                .isEqualTo("30,41");
        // Only 111001 keeps an O7 schedule; the failed resend leaves none.
        assertThat(db.queryForList("SELECT SEND_ID FROM TMS_SCHD_INFO WHERE TRIGGER_METHOD = 'O7' AND SEND_ID IN (111001, 111002)", Integer.class))
                .containsExactly(111001);
    }

    /** A send (target id = send id, send add id = send id) of the given campaign type, channel and target type. */
    private void send(int id, String campType, String channel, String targetType, String status) {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        db.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (?, 11, ?)", id, campType);
        db.update("INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)", id);
        db.update("INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, ?)", id, targetType);
        // Placeholders in order are SEND_ID, CAMP_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID,
        // TARGET_TYPE, JOB_STATUS; REQ_DATE a minute ago makes the send already due.
        db.update("INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID,"
                + " TARGET_TYPE, TRIGGER_METHOD, MSG_NAME, REG_ID, JOB_STATUS, REQ_DATE, REG_DATE) VALUES (?, 11, ?, 1, 1, ?, ?, ?, ?, 'O1',"
                + " 'test', 'tester', ?, NOW() - INTERVAL 1 MINUTE, NOW())", id, id, channel, id, id, targetType, status);
    }

    /** A target file (columns TMS_M_ID|TMS_M_EMAIL, delimiter |) of the target of that id. */
    private void fileTarget(int id, String headFlag, String text) throws Exception {
        // Named after the id; TemporaryFolder.newFile throws if that name already exists, so each
        // id gets one file per test.
        File file = temp.newFile(id + ".txt");
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // Same mapping as the first FILE test: fields 0 and 1 become TMS_M_ID and TMS_M_EMAIL,
        // split on '|'; headFlag 'Y' marks the first line as a header.
        db.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX, TARGET_FILE_DELIM,"
                + " ENCRYPT_YN, MAPPING_HEADER) VALUES (?, ?, ?, '0|1', '|', 'N', 'TMS_M_ID|TMS_M_EMAIL')", id, file.getAbsolutePath(), headFlag);
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, FILE_ID) VALUES (?, ?)", id, id);
    }

    /** A target database: this test's own database, user tms, with the given DB_PWD. */
    private void targetDb(int dbId, String pwd) {
        // Points at dbUrl with the MariaDB driver and user tms, so the target queries run on this
        // test's own database.
        new JdbcTemplate(dataSource).update("INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_NAME, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD)"
                + " VALUES (?, 'TMS-011', 'MARIA', 'org.mariadb.jdbc.Driver', ?, 'tms', ?)", dbId, dbUrl, pwd);
    }

    /** Polls the one-value query until it answers the expected value (30 s at most); answers the last value. */
    private String waitFor(String sql, String expected) throws InterruptedException {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        String value = null;
        // At most 1500 polls of 20 ms (30 s); a NULL answer never equals expected, and COUNT
        // results are compared as strings such as "1".
        for (int i = 0; i < 1500 && !expected.equals(value); i++) {
            Thread.sleep(20);
            value = db.queryForObject(sql, String.class);
        }
        return value;
    }

    @After
    public void cleanUp11() {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        // Runs first, while the TMS_SCHD_INFO rows still exist to find the schedule ids.
        db.update("DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID IN (SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID BETWEEN 110000 AND 119999)");
        for (String table : new String[] {"TMS_SCHD_INFO WHERE SEND_ID", "TMS_SEND_INFO WHERE SEND_ID", "TMS_TARGET_TEMP WHERE SEND_ID",
                "TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID", "TMS_TARGET_INFO WHERE TARGET_ID", "TMS_TARGET_FILE_INFO WHERE FILE_ID",
                "TMS_CONTROL_INFO WHERE SEND_ADD_ID", "TMS_CAMP_INFO WHERE CAMP_ID", "TMS_TEST_INFO WHERE TEST_ID",
                "TMS_TEST_TARGET_USER WHERE TEST_ID", "TMS_TARGET_DB_INFO WHERE DB_ID", "TMS_SITE_INFO WHERE SITE_ID",
                "TMS_RESEND_INFO WHERE RESEND_ID"}) {
            // Each entry carries its key column, giving e.g. DELETE FROM TMS_TEST_INFO WHERE
            // TEST_ID BETWEEN 110000 AND 119999; the range covers every id from 110101 to 111002
            // but not ID, which cleanUp handles.
            db.update("DELETE FROM " + table + " BETWEEN 110000 AND 119999");
        }
    }
}
