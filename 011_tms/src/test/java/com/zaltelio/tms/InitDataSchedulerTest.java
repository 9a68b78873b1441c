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
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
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

    @ClassRule
    public static OutputCapture output = new OutputCapture();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    @Autowired
    DataSource dataSource;

    static final int ID = 911001;

    @Test
    public void startsWithItsSchedulersLaunchersAndApi() throws Exception {
        assertThat(output.toString()).contains("DATA SCHEDULER[", "] START");
        for (Class<?> part : new Class<?>[] {OnceTargetScheduler.class, CycleTargetScheduler.class, TargetEventListener.class,
                TmsBatchTargetScheduler.class, TestSendScheduler.class, ResendScheduler.class, LiveScheduler.class,
                CreatorChangedRealtimeScheduler.class, CreatorOnceAdayRealtimeScheduler.class,
                RealtimeOnlyPushTargetScheduler.class, RealtimeTargetingStatusScheduler.class}) {
            assertThat(context.getBean(part)).isNotNull();
        }
        // each trigger's launcher is the one bean of its name; others fall back to DF
        TmsSimpleJobLauncherConfiguration launchers = context.getBean(TmsSimpleJobLauncherConfiguration.class);
        for (String trigger : new String[] {"O1", "O8", "O9", "C1", "C2", "C3", "C4", "C5"}) {
            assertThat(launchers.getLauncher(trigger)).isSameAs(context.getBean(trigger.toLowerCase() + "JobLauncher"));
        }
        assertThat(launchers.getLauncher("O7")).isSameAs(context.getBean("dfJobLauncher"));
        Set<String> paths = new HashSet<>();
        for (RequestMappingInfo info : context.getBean(RequestMappingHandlerMapping.class).getHandlerMethods().keySet()) {
            paths.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(paths).contains("/controlCentor", "/watcher", "/test", "/alock", "/play", "/lock", "/unlock",
                "/monitor", "/sizeFileTarget", "/sizeDbTarget", "/random", "/sampleUser");
    }

    /** O1: a send due now with a DB target is counted and gets its schedule (send status 30). */
    @Test
    public void onceSendGetsItsSchedule() throws Exception {
        JdbcTemplate db = registerSend("M", "DB");
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, QUERY_TYPE, ENCRYPT_YN, QUERY)"
                + " VALUES (?, -1, '10', 'N', 'SELECT ''u1'' AS TMS_M_ID, ''u1@localhost'' AS TMS_M_EMAIL FROM DUAL')", ID);
        assertThat(waitForDone(db)).isEqualTo("30");
        assertThat(db.queryForObject("SELECT CONCAT(D.TRIGGER_METHOD, D.JOB_STATUS, T.TARGET_QUERY_S) FROM TMS_SCHD_INFO D"
                + " JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID WHERE D.SEND_ID = ?", String.class, ID))
                .startsWith("O110SELECT 'u1'");
        assertThat(db.queryForObject("SELECT TARGET_DS_COUNT FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", Long.class, ID)).isEqualTo(1);
    }

    /**
     * A multi-channel campaign's send goes to the batch (status 20): the targeting job copies its file
     * targets into TMS_TARGET_TEMP and makes a schedule that reads them there (send status 30).
     */
    @Test
    public void multiChannelSendIsMovedToTargetTemp() throws Exception {
        File file = temp.newFile("targets.txt");
        Files.write(file.toPath(), "u1|u1@localhost\n".getBytes("UTF-8"));
        JdbcTemplate db = registerSend("T", "FILE");
        db.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX,"
                + " TARGET_FILE_DELIM, ENCRYPT_YN, MAPPING_HEADER) VALUES (?, ?, 'N', '0|1', '|', 'N', 'TMS_M_ID|TMS_M_EMAIL')",
                ID, file.getAbsolutePath());
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, FILE_ID) VALUES (?, ?)", ID, ID);
        assertThat(waitForDone(db)).isEqualTo("30");
        assertThat(db.queryForObject("SELECT TMS_M_EMAIL FROM TMS_TARGET_TEMP WHERE SEND_ID = ?", String.class, ID))
                .isEqualTo("u1@localhost");
        assertThat(db.queryForObject("SELECT CONCAT(T.TRANSFER_YN, T.TARGET_QUERY_S) FROM TMS_SCHD_INFO D"
                + " JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID WHERE D.SEND_ID = ?", String.class, ID))
                .startsWith("Y").contains("FROM TMS_TARGET_TEMP", "SEND_ID = " + ID);
    }

    /** An O1 send (status 00 until its target rows are in) of the given campaign type and target type. */
    private JdbcTemplate registerSend(String campType, String targetType) {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        cleanUp();
        // DB_ID -1: the TMS database itself (DB_PWD: "tms" encrypted with the configured key)
        db.update("INSERT IGNORE INTO TMS_TARGET_DB_INFO (DB_ID, DB_NAME, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD) VALUES"
                + " (-1, 'TMS-011', 'MARIA', 'org.mariadb.jdbc.Driver', 'jdbc:mariadb://127.0.0.1:3306/tms', 'tms',"
                + " 'wz2vNra687XCBHNLJ9Ymi+UeEO4Y3+TV/kAfE6AeBD4=')");
        db.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (?, 911, ?)", ID, campType);
        db.update("INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)", ID);
        db.update("INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, ?)", ID, targetType);
        db.update("INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID,"
                + " TARGET_ID, TARGET_TYPE, TRIGGER_METHOD, MSG_NAME, REG_ID, JOB_STATUS, REQ_DATE, REG_DATE) VALUES (?, 911, ?, 1, 1,"
                + " 'EM', ?, ?, ?, 'O1', 'test', 'tester', '00', NOW() - INTERVAL 1 MINUTE, NOW())", ID, ID, ID, ID, targetType);
        return db;
    }

    private String waitForDone(JdbcTemplate db) throws InterruptedException {
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID = ?", ID);
        String status = null;
        for (int i = 0; i < 60 && !"30".equals(status); i++) {
            Thread.sleep(500);
            status = db.queryForObject("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = ?", String.class, ID);
        }
        return status;
    }

    @After
    public void cleanUp() {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        db.update("DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID IN (SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ?)", ID);
        for (String table : new String[] {"TMS_SCHD_INFO WHERE SEND_ID", "TMS_SEND_INFO WHERE SEND_ID", "TMS_TARGET_TEMP WHERE SEND_ID",
                "TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID", "TMS_TARGET_INFO WHERE TARGET_ID", "TMS_TARGET_FILE_INFO WHERE FILE_ID",
                "TMS_CONTROL_INFO WHERE SEND_ADD_ID", "TMS_CAMP_INFO WHERE CAMP_ID"}) {
            db.update("DELETE FROM " + table + " = ?", ID);
        }
        db.update("DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = -1 AND DB_NAME = 'TMS-011'");
    }
}
