package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import com.zaltelio.tms.trans.module.batch.confing.BatchTaskExecutorMonitor;
import com.zaltelio.tms.trans.schedule.realtime.CreatorChangedRealtimeScheduler;
import com.zaltelio.tms.trans.schedule.realtime.CreatorOnceAdayRealtimeScheduler;
import com.zaltelio.tms.trans.schedule.realtime.RealtimeOnlyPushTargetScheduler;
import com.zaltelio.tms.trans.schedule.realtime.RealtimeTargetScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.util.HashSet;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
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
 * Starts the TRANSFER engine's own context against the local services, behind the licence check.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitTransfer.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class InitTransferTest {

    @ClassRule
    public static OutputCapture output = new OutputCapture();

    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    @Autowired
    RequestMappingHandlerMapping handlerMapping;

    @Autowired
    JdbcTemplate jdbc;

    @Test
    public void startsWithSchedulersBatchAndEndpoints() {
        assertThat(output.toString(), containsString("### TMS 5.0 TRANSFER[TR01] START ###"));

        assertNotNull(context.getBean(CreatorChangedRealtimeScheduler.class));
        assertNotNull(context.getBean(CreatorOnceAdayRealtimeScheduler.class));
        assertNotNull(context.getBean(RealtimeTargetScheduler.class));
        assertNotNull(context.getBean(RealtimeOnlyPushTargetScheduler.class));
        assertNotNull(context.getBean(StepBuilderFactory.class));
        assertNotNull(context.getBean("tmsJobRepository"));
        assertNotNull(context.getBean("C5.task.executor"));
        assertNotNull(context.getBean(BatchTaskExecutorMonitor.class));

        Set<String> patterns = new HashSet<>();
        for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
            patterns.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(patterns, hasItems("/controlCentor", "/watcher", "/lock", "/unlock", "/monitor",
                "/sizeFileTarget", "/sizeDbTarget", "/random", "/sampleUser"));
    }

    /**
     * Realtime (C5) send in status 10: the registration scheduler checks it and creates its schedule and
     * schedule target (send 30), then the realtime targeting scheduler counts the target and hands it on (schd 15).
     */
    @Test
    public void realtimeSendGetsScheduleAndIsTargeted() throws Exception {
        long id = 99001;
        String q = "SELECT 'm1' AS TMS_M_ID, 'm1@mail.example' AS TMS_M_EMAIL FROM DUAL";
        clean(id);
        try {
            jdbc.update("INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD) VALUES (?, 'MARIA', "
                    + "'org.mariadb.jdbc.Driver', 'jdbc:mariadb://127.0.0.1:3306/tms', 'tms', 'tms')", id);
            jdbc.update("INSERT INTO TMS_SITE_INFO (SITE_ID, SITE_NAME) VALUES (?, 'site')", id);
            jdbc.update("INSERT INTO TMS_CAMP_INFO (CAMP_ID, SITE_ID, CAMP_TYPE) VALUES (?, ?, 'S')", id, id);
            jdbc.update("INSERT INTO TMS_ADDITION_INFO (SEND_ADD_ID) VALUES (?)", id);
            jdbc.update("INSERT INTO TMS_TARGET_INFO (TARGET_ID, TARGET_TYPE) VALUES (?, 'DB')", id);
            jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, DB_ID, DB_TYPE, QUERY_TYPE, QUERY) "
                    + "VALUES (?, ?, 'MARIA', '10', ?), (?, ?, 'MARIA', '40', 'UPDATE TMS_TARGET_INFO SET TARGET_STATUS = TARGET_STATUS WHERE 1 = 0')",
                    id, id, q, id, id);
            jdbc.update("INSERT INTO TMS_SEND_INFO (SEND_ID, SITE_ID, CAMP_ID, CHANNEL_TYPE, SEND_ADD_ID, TARGET_ID, TARGET_TYPE, "
                    + "TRIGGER_METHOD, JOB_STATUS) VALUES (?, ?, ?, 'EM', ?, ?, 'DB', 'C5', '10')", id, id, id, id, id);

            String schdStatus = null;
            for (int i = 0; i < 40 && !"15".equals(schdStatus); i++) {
                Thread.sleep(500);
                schdStatus = jdbc.query("SELECT JOB_STATUS FROM TMS_SCHD_INFO WHERE SEND_ID = ? AND TRIGGER_METHOD = 'C5'",
                        rs -> rs.next() ? rs.getString(1) : null, id);
            }
            assertEquals("30", jdbc.queryForObject("SELECT JOB_STATUS FROM TMS_SEND_INFO WHERE SEND_ID = ?", String.class, id));
            assertEquals("15", schdStatus);
            assertEquals(q, jdbc.queryForObject("SELECT T.TARGET_QUERY_S FROM TMS_SCHD_TARGET T JOIN TMS_SCHD_INFO S "
                    + "ON S.SCHD_ID = T.SCHD_ID WHERE S.SEND_ID = ?", String.class, id));
            assertEquals(Long.valueOf(1), jdbc.queryForObject("SELECT TARGET_DS_COUNT FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", Long.class, id));
        } finally {
            clean(id);
        }
    }

    private void clean(long id) {
        jdbc.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?", id);
        jdbc.update("DELETE FROM TMS_SCHD_TARGET WHERE SCHD_ID IN (SELECT SCHD_ID FROM TMS_SCHD_INFO WHERE SEND_ID = ?)", id);
        jdbc.update("DELETE FROM TMS_SCHD_INFO WHERE SEND_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", id);
        jdbc.update("DELETE FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = ?", id);
        jdbc.update("DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?", id);
        jdbc.update("DELETE FROM TMS_SITE_INFO WHERE SITE_ID = ?", id);
        jdbc.update("DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = ?", id);
    }
}
