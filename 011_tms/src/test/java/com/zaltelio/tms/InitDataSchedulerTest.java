package com.zaltelio.tms;

import static org.assertj.core.api.Assertions.assertThat;

import com.zaltelio.tms.dataschd.module.batch.confing.TmsSimpleJobLauncherConfiguration;
import com.zaltelio.tms.dataschd.module.event.TargetEventListener;
import com.zaltelio.tms.dataschd.schedule.CycleTargetScheduler;
import com.zaltelio.tms.dataschd.schedule.OnceTargetScheduler;
import com.zaltelio.tms.dataschd.schedule.ResendScheduler;
import com.zaltelio.tms.dataschd.schedule.TestSendScheduler;
import com.zaltelio.tms.dataschd.schedule.TmsBatchTargetScheduler;
import com.zaltelio.tms.dataschd.schedule.realtime.CreatorChangedRealtimeScheduler;
import com.zaltelio.tms.dataschd.schedule.realtime.RealtimeTargetingStatusScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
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
 * (only LicenseJudge replaced), and shows its banner, schedulers, job launchers and REST API.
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
    RequestMappingHandlerMapping handlerMapping;

    @Autowired
    DataSource dataSource;

    static final int SEND_ID = 911001;

    boolean localDbAdded;

    @Test
    public void startsWithItsSchedulersLaunchersAndApi() throws Exception {
        assertThat(output.toString()).contains("DATA SCHEDULER[", "] START");

        assertThat(context.getBean(OnceTargetScheduler.class)).isNotNull();
        assertThat(context.getBean(CycleTargetScheduler.class)).isNotNull();
        assertThat(context.getBean(TargetEventListener.class)).isNotNull();
        assertThat(context.getBean(TmsBatchTargetScheduler.class)).isNotNull();
        assertThat(context.getBean(TestSendScheduler.class)).isNotNull();
        assertThat(context.getBean(ResendScheduler.class)).isNotNull();
        assertThat(context.getBean(CreatorChangedRealtimeScheduler.class)).isNotNull();
        assertThat(context.getBean(RealtimeTargetingStatusScheduler.class)).isNotNull();

        // each trigger's launcher is the one bean of its name, the others fall back to DF
        TmsSimpleJobLauncherConfiguration launchers = context.getBean(TmsSimpleJobLauncherConfiguration.class);
        for (String trigger : new String[] {"O1", "O8", "O9", "C1", "C2", "C3", "C4", "C5"}) {
            assertThat(launchers.getLauncher(trigger)).isSameAs(context.getBean(trigger.toLowerCase() + "JobLauncher"));
        }
        assertThat(launchers.getLauncher("O7")).isSameAs(context.getBean("dfJobLauncher"));

        Set<String> paths = new HashSet<>();
        for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
            paths.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(paths).contains("/controlCentor", "/watcher", "/test", "/alock", "/play", "/lock", "/unlock",
                "/monitor", "/sizeFileTarget", "/sizeDbTarget", "/random", "/sampleUser");
    }

    /**
     * O1: a send due now with a DB target is taken up (status 15), counted and given its schedule and
     * schedule target, then marked done (status 30).
     */
    @Test
    public void onceSendGetsItsSchedule() throws Exception {
        JdbcTemplate db = registerOnceSend("M");
        assertThat(waitForStatus(db, "30")).isEqualTo("30");
        Map<String, Object> schd = db.queryForMap("SELECT D.TRIGGER_METHOD, D.JOB_STATUS, T.TARGET_QUERY_S, T.CT_TARGET_TYPE"
                + " FROM TMS_SCHD_INFO D JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID WHERE D.SEND_ID = ?", SEND_ID);
        assertThat(schd.get("TRIGGER_METHOD")).isEqualTo("O1");
        assertThat(schd.get("JOB_STATUS")).isEqualTo("10");
        assertThat(schd.get("CT_TARGET_TYPE")).isEqualTo("DB");
        assertThat((String) schd.get("TARGET_QUERY_S")).contains("u1@localhost");
        assertThat(db.queryForObject("SELECT TARGET_DS_COUNT FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", Long.class, SEND_ID))
                .isEqualTo(1L);
    }

    /**
     * A multi-channel campaign's send goes to the batch (status 20): the targeting job copies its
     * file targets into TMS_TARGET_TEMP and makes a schedule that reads them there, then status 30.
     */
    @Test
    public void multiChannelSendIsMovedToTargetTemp() throws Exception {
        File file = temp.newFile("targets.txt");
        Files.write(file.toPath(), "u1|u1@localhost\n".getBytes("UTF-8"));
        JdbcTemplate db = registerOnceSend("T");
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '00', TARGET_TYPE = 'FILE' WHERE SEND_ID = ?", SEND_ID);
        db.update("UPDATE TMS_TARGET_INFO SET TARGET_TYPE = 'FILE' WHERE TARGET_ID = ?", SEND_ID);
        db.update("UPDATE TMS_TARGET_LINK_QUERY_INFO SET QUERY = NULL, QUERY_TYPE = NULL, FILE_ID = ? WHERE TARGET_LINK_ID = ?",
                SEND_ID, SEND_ID);
        db.update("INSERT INTO TMS_TARGET_FILE_INFO (FILE_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, TARGET_FILE_IDX,"
                + " TARGET_FILE_DELIM, ENCRYPT_YN, MAPPING_HEADER) VALUES (?, ?, 'N', '0|1', '|', 'N', 'TMS_M_ID|TMS_M_EMAIL')",
                SEND_ID, file.getAbsolutePath());
        db.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '10' WHERE SEND_ID = ?", SEND_ID);
        assertThat(waitForStatus(db, "30")).isEqualTo("30");
        assertThat(db.queryForObject("SELECT COUNT(*) FROM TMS_TARGET_TEMP WHERE SEND_ID = ? AND TMS_M_EMAIL = 'u1@localhost'",
                Integer.class, SEND_ID)).isEqualTo(1);
        Map<String, Object> schd = db.queryForMap("SELECT T.TARGET_QUERY_S, T.TRANSFER_YN FROM TMS_SCHD_INFO D"
                + " JOIN TMS_SCHD_TARGET T ON T.SCHD_ID = D.SCHD_ID WHERE D.SEND_ID = ?", SEND_ID);
        assertThat(schd.get("TRANSFER_YN")).isEqualTo("Y");
        assertThat((String) schd.get("TARGET_QUERY_S")).contains("TMS_TARGET_TEMP", "SEND_ID = " + SEND_ID);
    }

    private JdbcTemplate registerOnceSend(String campType) {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        cleanUp();
        // DB_ID -1: the TMS database itself (where the target query runs)
        localDbAdded = db.update("INSERT IGNORE INTO TMS_TARGET_DB_INFO (DB_ID, DB_NAME, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD)"
                + " VALUES (-1, 'TMS', 'MARIA', 'org.mariadb.jdbc.Driver', 'jdbc:mariadb://127.0.0.1:3306/tms', 'tms', 'tms')") == 1;
        db.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (?, 911, ?)", SEND_ID, campType);
        db.update("INSERT INTO TMS_CONTROL_INFO (SEND_ADD_ID) VALUES (?)", SEND_ID);
        db.update("INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, 'DB')", SEND_ID);
        db.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, QUERY_TYPE, ENCRYPT_YN, QUERY)"
                + " VALUES (?, -1, '10', 'N', ?)", SEND_ID, "SELECT 'u1' AS TMS_M_ID, 'u1@localhost' AS TMS_M_EMAIL FROM DUAL");
        db.update("INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CONTENT_ID, CHANNEL_ID, CHANNEL_TYPE, SEND_ADD_ID,"
                + " TARGET_ID, TARGET_TYPE, TRIGGER_METHOD, MSG_NAME, REG_ID, USE_YN, JOB_STATUS, DEL_YN, REQ_DATE, REG_DATE)"
                + " VALUES (?, 911, ?, 1, 1, 'EM', ?, ?, 'DB', 'O1', 'once test', 'tester', 'Y', '10', 'N',"
                + " NOW() - INTERVAL 1 MINUTE, NOW())", SEND_ID, SEND_ID, SEND_ID, SEND_ID);
        return db;
    }

    private String waitForStatus(JdbcTemplate db, String expected) throws InterruptedException {
        String status = null;
        for (int i = 0; i < 60 && !expected.equals(status); i++) {
            Thread.sleep(500);
            status = db.queryForObject("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = ?", String.class, SEND_ID);
        }
        return status;
    }

    @After
    public void cleanUp() {
        JdbcTemplate db = new JdbcTemplate(dataSource);
        db.update("DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID IN (SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ?)", SEND_ID);
        db.update("DELETE FROM TMS_SCHD_INFO WHERE SEND_ID = ?", SEND_ID);
        db.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?", SEND_ID);
        db.update("DELETE FROM TMS_TARGET_TEMP WHERE SEND_ID = ?", SEND_ID);
        db.update("DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = ?", SEND_ID);
        db.update("DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", SEND_ID);
        db.update("DELETE FROM TMS_CONTROL_INFO WHERE SEND_ADD_ID = ?", SEND_ID);
        db.update("DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?", SEND_ID);
        db.update("DELETE FROM TMS_TARGET_FILE_INFO WHERE FILE_ID = ?", SEND_ID);
        if (localDbAdded) {
            db.update("DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = -1");
        }
    }
}
