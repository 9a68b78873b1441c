/*
 * Drives the admin layer's automation, report, user-history and dashboard services end to end
 * against a real database, and checks their output against rows it inserts through JdbcTemplate.
 * Some tests create data through a service and read it back through others; the rest seed raw rows
 * by hand. addSentSchedule is the shared fixture for a finished automation run with two members.
 * Every row is tied to fixed marker values, or to schedule numbers recorded in schedules, so
 * cleanUp can delete exactly those rows after each test.
 */
package com.zaltelio.tms.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit4.SpringRunner;

import com.zaltelio.tms.crypto.ZaltelioEncryptor;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SendResultInfo;
import com.zaltelio.tms.model.TMSResendInfo;
import com.zaltelio.tms.model.UserHistoryInfo;
import com.zaltelio.tms.model.automation.AutoSendResultSearchForm;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.StrdDaemonInfo;
import com.zaltelio.tms.model.vo.TmsUser;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.MemberFieldSecurityService;
import com.zaltelio.tms.service.automation.AutoCreateService;
import com.zaltelio.tms.service.automation.AutoMainService;
import com.zaltelio.tms.service.automation.AutoSendResultService;
import com.zaltelio.tms.service.automation.AutoSpotSendListService;
import com.zaltelio.tms.service.dashboard.DaemonListService;
import com.zaltelio.tms.service.dashboard.DashboardChartService;
import com.zaltelio.tms.service.dashboard.DashboardManageService;
import com.zaltelio.tms.service.dashboard.ServerMgrService;
import com.zaltelio.tms.service.report.AutoReportService;
import com.zaltelio.tms.service.report.ReportService;
import com.zaltelio.tms.service.report.SingleReportService;
import com.zaltelio.tms.service.report.UserHistoryService;

/**
 * The automation, report and dashboard jobs of the admin layer through its services and its SQL, in the
 * example host's context. Automation message types made here start with T1203; campaign ids with 1200120003.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = AdminLayerExample.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public class AdminAutomationReportJobsTest {

    /**
     * MSG and POST key the hand-made campaign rows of the report and dashboard tests, and cleanUp
     * deletes by them.
     */
    static final String MSG = "1200120000301";
    static final String POST = "1200120000302";
    /**
     * Taken once when the class loads. Automation post ids are TODAY + "_" + seqNo, and the
     * send-list table suffix is TODAY.substring(4, 6), the month, so a March run uses
     * TMS_CAMP_SEND_LIST_03.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    @Autowired JdbcTemplate jdbc;
    @Autowired AutoCreateService autoCreate;
    @Autowired AutoMainService autoMain;
    @Autowired AutoSpotSendListService spotSend;
    @Autowired AutoSendResultService autoResults;
    @Autowired ReportService reports;
    @Autowired SingleReportService singleReports;
    @Autowired AutoReportService autoReports;
    @Autowired UserHistoryService userHistory;
    @Autowired DashboardManageService dashboard;
    @Autowired DashboardChartService chart;
    @Autowired DaemonListService daemons;
    @Autowired ServerMgrService servers;
    @Autowired MemberFieldSecurityService security;
    /**
     * Registered as the target database in the spot-send test, so the count query runs against the
     * same database the test writes to.
     */
    @Value("${spring.datasource.url}") String databaseUrl;

    private final List<Integer> schedules = new ArrayList<>();
    /**
     * One session, shared by every test, for the service calls that need a logged-in user.
     */
    private final TmsUserSession session = new TmsUserSession(new TmsUser().setUsername("u120301").setDeptId("12"));

    @After
    public void cleanUp() {
        // Each schedule's rows are found through the post id TODAY_seqNo, and its send-list rows
        // in the table for TODAY's month.
        for (Integer seqNo : schedules) {
            jdbc.update("DELETE FROM TMS_AUTO_LINK_INFO WHERE SEQ_NO = ?", seqNo);
            jdbc.update("DELETE FROM TMS_CAMP_TRACKING WHERE POST_ID = ?", TODAY + "_" + seqNo);
            jdbc.update("DELETE FROM TMS_SMS_AGENT_LOG WHERE POST_ID = ?", TODAY + "_" + seqNo);
            jdbc.update("DELETE FROM TMS_CAMP_SEND_LIST_" + TODAY.substring(4, 6) + " WHERE POST_ID = ?", TODAY + "_" + seqNo);
            jdbc.update("DELETE FROM TMS_CAMP_RESEND_TARGET WHERE POST_ID = ?", TODAY + "_" + seqNo);
        }
        // Automation tables are cleared by the T1203 message-type prefix, which covers every type
        // the tests create.
        for (String table : new String[] { "TMS_AUTO_SCHD_INFO", "TMS_AUTO_QUERY_INFO", "TMS_AUTO_CHN_INFO", "TMS_AUTO_MSG_INFO" }) {
            jdbc.update("DELETE FROM " + table + " WHERE MSG_TYPE LIKE 'T1203%'");
        }
        jdbc.update("DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = 120301");
        jdbc.update("DELETE FROM TMS_SITE_USER_LIST WHERE SITE_ID = 120301");
        // Campaign rows always go to the _12 send-list table, the month of the request dates the
        // campaign tests write, unlike the month-derived automation table above.
        for (String table : new String[] { "TMS_CAMP_SCHD_INFO", "TMS_CAMP_CHN_INFO", "TMS_CAMP_MSG_INFO", "TMS_CAMP_SEND_LIST_12" }) {
            jdbc.update("DELETE FROM " + table + " WHERE MSG_ID = ?", MSG);
        }
        jdbc.update("DELETE FROM TMS_CAMP_TRACKING WHERE POST_ID = ?", POST);
        jdbc.update("DELETE FROM TMS_CAMP_LINK_INFO WHERE POST_ID = ?", POST);
        jdbc.update("DELETE FROM TMS_CAMP_RESEND_TARGET WHERE POST_ID = ?", POST);
        // Daemon and server rows are matched by the 1203 index the dashboard test uses.
        jdbc.update("DELETE FROM TMS_MONITOR_DAEMON WHERE DAEMON_INDEX LIKE '1203%'");
        jdbc.update("DELETE FROM TMS_DAEMON_ADMIN WHERE DAEMON_INDEX LIKE '1203%'");
        jdbc.update("DELETE FROM TMS_SERVER_STATUS WHERE SERVER_INDEX = '1203'");
    }

    /**
     * Builds the string map that insertAutoMsg reads, under the test site and user; the returned
     * map carries the MSG_TYPE_SEQ given to the new message.
     */
    private Map<String, Object> createAuto(String msgType, String channelType, String content) {
        Map<String, String> msg = new HashMap<>();
        msg.put("MSG_TYPE", msgType);
        msg.put("CHANNEL_TYPE", channelType);
        msg.put("MSG_NAME", "auto " + msgType);
        msg.put("SITE_ID", "120301");
        msg.put("CONTENT_UPLOAD_TYPE", "H");
        msg.put("CONTENT", content);
        msg.put("REG_ID", "u120301");
        return autoCreate.insertAutoMsg(msg);
    }

    /** A sent automation schedule of today with its members: a1 delivered and opened and clicked, a2 failed and switched. */
    private int addSentSchedule() {
        // An e-mail automation message that the schedule belongs to; its name, auto T120303, is
        // what the report and history tests look for.
        createAuto("T120303", "EM", "<html>auto</html>");
        Map<String, String> schedule = new HashMap<>();
        schedule.put("MSG_TYPE", "T120303");
        schedule.put("MSG_TYPE_SEQ", "1");
        schedule.put("TARGET_CNT", "2");
        // insertAutoScheduleInfo returns the new schedule number, which also forms the post id
        // below.
        int seqNo = spotSend.insertAutoScheduleInfo(schedule);
        schedules.add(seqNo);
        String postId = TODAY + "_" + seqNo;
        // No sender runs in the test, so the finished status and the counters are set by hand to
        // match the two members inserted next.
        jdbc.update("UPDATE TMS_AUTO_SCHD_INFO SET SEND_STATUS = '20', SUCCESS_CNT = 1, FAIL_CNT = 1, OPEN_CNT = 1, CLICK_CNT = 1"
                + " WHERE SEQ_NO = ?", seqNo);
        String table = "TMS_CAMP_SEND_LIST_" + TODAY.substring(4, 6);
        // Member e-mails go in encrypted, as stored data would be, so reading them back goes
        // through decryption. a1 has status C with one open and one click; a2 has status E with
        // error 9001.
        jdbc.update("INSERT INTO " + table + " (POST_ID, SITE_ID, CHANNEL_TYPE, MEMBER_ID, MEMBER_EMAIL, SEND_STATUS, ERROR_CODE, OPEN_CNT,"
                + " CLICK_CNT, REG_DATE) VALUES (?, 120301, 'EM', 'a1', ?, 'C', '0000', 1, 1, NOW()),"
                + " (?, 120301, 'EM', 'a2', ?, 'E', '9001', 0, 0, NOW())",
                postId, security.encrypt("a1@localhost.com"), postId, security.encrypt("a2@localhost.com"));
        // Tracking events for a1 only: an open, then a click on link P01, both from an Android
        // mobile at NOW(), so they fall on today's date.
        jdbc.update("INSERT INTO TMS_CAMP_TRACKING (POST_ID, MEMBER_ID, EVENT_TYPE, CLICK_ID, DEVICE, MOBILE_TYPE, EVENT_TIME) VALUES"
                + " (?, 'a1', 'O', NULL, 'MOBILE', 'ANDROID', NOW()), (?, 'a1', 'C', 'P01', 'MOBILE', 'ANDROID', NOW())", postId, postId);
        // a2's agent-log row with switch type K is what puts a2 in the switched lists.
        jdbc.update("INSERT INTO TMS_SMS_AGENT_LOG (POST_ID, MEMBER_ID, ERROR_CODE, SWITCH_TYPE) VALUES (?, 'a2', '0000', 'K')", postId);
        return seqNo;
    }

    @Test
    public void autoMessageIsCreatedUpdatedListedSwitchedAndDeleted() {
        Map<String, Object> email = createAuto("T120301", "EM", "<html>auto mail</html>");
        Map<String, Object> sms = createAuto("T120301", "SM", "auto sms");
        // A message type numbers its channels in order of creation: the e-mail is sequence 1 and
        // the SMS under the same type is sequence 2.
        assertEquals(1, email.get("MSG_TYPE_SEQ"));
        assertEquals(2, sms.get("MSG_TYPE_SEQ"));
        // E-mail content is expected as a file named MSG_TYPE_MSG_TYPE_SEQ.html under the temp
        // directory, while SMS content is stored as a URL ending in a .sms file of the same name.
        assertTrue(new File(System.getProperty("java.io.tmpdir") + "/tms-admin/auto/T120301_1.html").isFile());
        assertEquals("http://127.0.0.1/auto/T120301_2.sms", jdbc.queryForObject(
                "SELECT CONTENT FROM TMS_AUTO_CHN_INFO WHERE MSG_TYPE = 'T120301' AND MSG_TYPE_SEQ = 2", String.class));
        Map<String, String> change = new HashMap<>();
        change.put("MSG_TYPE", "T120301");
        change.put("MSG_TYPE_SEQ", "2");
        change.put("CHANNEL_TYPE", "SM");
        change.put("MSG_NAME", "auto sms b");
        change.put("CONTENT", "auto sms b");
        // COUNT is the number of rows updated: one, for this type and sequence.
        assertEquals(1, autoCreate.updateAutoMsg(change).get("COUNT"));
        EntityMap query = new EntityMap();
        query.put("MSG_TYPE", "T120301");
        query.put("MSG_TYPE_SEQ", "2");
        query.put("DB_ID", "120301");
        query.put("QUERY_SELECT", "SELECT CUST_ID MEMBER_ID FROM TMS_SITE_USER_LIST");
        autoCreate.insertAutoMsgQuery(query);
        assertTrue(autoCreate.isQueryRegisted("T120301", "2"));

        AutoListInfo search = new AutoListInfo();
        search.setMsgType("T120301");
        PageInfo pageInfo = new PageInfo();
        // Listing fills the total in pageInfo as a side effect: 2 here, one per sequence, and the
        // second row is the renamed SMS.
        List<AutoListInfo> listed = autoMain.selectAutoListInfo(pageInfo, search, session);
        assertEquals(2, pageInfo.getTotal());
        assertEquals("auto sms b", listed.get(1).getMsgName());
        AutoListInfo off = new AutoListInfo();
        off.setMsgType("T120301");
        off.setMsgTypeSeq("1");
        off.setUseYn("N");
        // Turning sequence 1 off returns the string updateSuccess and writes N to USE_YN.
        assertEquals("updateSuccess", autoMain.updateAutoUseYn(off));
        assertEquals("N", jdbc.queryForObject("SELECT USE_YN FROM TMS_AUTO_CHN_INFO WHERE MSG_TYPE = 'T120301' AND MSG_TYPE_SEQ = 1",
                String.class));
        Map<String, String> delete = new HashMap<>();
        delete.put("msgType", "T120301");
        delete.put("msgTypeSeq", "2");
        autoMain.deleteAutoMsg(delete);
        // After sequence 2 is deleted, one message remains, the one turned off, so a USE_YN of N
        // still counts.
        assertEquals(1, autoMain.totalCnt(search, session));
    }

    @Test
    public void spotSendCountsTargetsAndRegistersScheduleAndLinks() throws Exception {
        // Push content in two parts split by the delimiter, each part holding one link; these
        // become the link codes M01 and P01 further down.
        createAuto("T120302", "PU", "<a href=\"http://p.localhost/1\">p</a>/**PUSH_DELIM**/<a href=\"http://m.localhost/1\">m</a>");
        jdbc.update("INSERT INTO TMS_SITE_USER_LIST (SITE_ID, CUST_ID) VALUES (120301, 'c1'), (120301, 'c2')");
        // The target database points back at the test's own URL, with the password encrypted under
        // the key the service must use to decrypt it before the count can connect.
        jdbc.update("INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_NAME, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD) VALUES"
                + " (120301, 'db 120301', 'MARIADB', 'org.mariadb.jdbc.Driver', ?, 'tms', ?)",
                databaseUrl, ZaltelioEncryptor.encrypt("tms", "tms-local-key"));
        EntityMap query = new EntityMap();
        query.put("MSG_TYPE", "T120302");
        query.put("MSG_TYPE_SEQ", "1");
        query.put("CHANNEL_TYPE", "PU");
        query.put("DB_ID", "120301");
        query.put("QUERY_SELECT", "SELECT CUST_ID MEMBER_ID FROM TMS_SITE_USER_LIST WHERE SITE_ID = 120301");
        autoCreate.insertAutoMsgQuery(query);

        Map<String, String> spot = new HashMap<>();
        spot.put("MSG_TYPE", "T120302");
        spot.put("MSG_TYPE_SEQ", "1");
        List<EntityMap> counts = spotSend.autoSpotMailSendTargetCount(spot);
        // The count runs the stored select on that database, where it finds the two customer rows
        // inserted above, so TARGETCNT is 2.
        assertEquals(2, ((Number) counts.get(0).get("TARGETCNT")).intValue());
        spot.put("TARGET_CNT", "2");
        int seqNo = spotSend.insertAutoScheduleInfo(spot);
        schedules.add(seqNo);
        assertTrue(seqNo > 0);
        // Looking the schedule up by type and sequence gives its number back as a string.
        assertEquals(String.valueOf(seqNo), spotSend.selectAutoScheduleInfo(spot));
        // Reads the message's links and stores one code per link under the schedule number.
        spotSend.insertPushClickUrl(seqNo);
        assertEquals(Arrays.asList("M01", "P01"), jdbc.queryForList(
                "SELECT LINK_CODE FROM TMS_AUTO_LINK_INFO WHERE SEQ_NO = ? ORDER BY LINK_CODE", String.class, seqNo));
        Map<String, String> filter = new HashMap<>();
        filter.put("msgType", "T120302");
        PageInfo pageInfo = new PageInfo();
        // The list filter uses lower-case keys, unlike the upper-case maps that the create and
        // spot services take.
        assertEquals(2, spotSend.selectSpotSendList(pageInfo, filter, session).get(0).getTargetCnt());
    }

    @Test
    public void autoResultsAreListedAndExported() throws Exception {
        int seqNo = addSentSchedule();
        AutoSendResultSearchForm form = new AutoSendResultSearchForm();
        form.setWorkday(TODAY);
        form.setSeqNo(String.valueOf(seqNo));
        form.setType("ALL");
        List<SendResultInfo> all = autoResults.getList(form, new PageInfo());
        assertEquals(2, all.size());
        // E-mails in results come back masked: the domain stays, but the value differs from the
        // plain address.
        assertTrue(all.get(0).getMemberEmail().endsWith("@localhost.com"));
        assertNotEquals("a1@localhost.com", all.get(0).getMemberEmail());
        // Each sub-list picks members by the fixture: a1 for success, open and the P01 click; a2
        // for failure and switched success; nobody for switched failure.
        assertEquals("a1", autoResults.getSuccessList(form, new PageInfo()).get(0).getMemberId());
        assertEquals("a2", autoResults.getFailList(form, new PageInfo()).get(0).getMemberId());
        assertEquals("a1", autoResults.getOpenList(form, new PageInfo()).get(0).getMemberId());
        assertEquals("P01", autoResults.getClickList(form, new PageInfo()).get(0).getCodeName());
        assertEquals("a2", autoResults.getSwitchedSuccList(form, new PageInfo()).get(0).getMemberId());
        assertEquals(0, autoResults.getSwitchedFailList(form, new PageInfo()).size());

        // Each column entry is a field name, a colon, then the header text.
        form.setColumnList(new String[] { "memberId:Member id", "memberEmail:Email" });
        MockHttpServletResponse response = new MockHttpServletResponse();
        autoResults.downloadCSVSxssf(response, form);
        // The export is written as an xlsx workbook into the mock response, so reading the bytes
        // back with XSSFWorkbook gives the sheet.
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        StringBuilder cells = new StringBuilder();
        // All cells are joined with | so a single contains check can find a1's id cell.
        sheet.forEach(row -> row.forEach(cell -> cells.append(cell.toString()).append('|')));
        assertTrue(cells.toString(), cells.toString().contains("a1|"));
        assertTrue(cells.toString(), cells.toString().contains("@localhost.com"));
    }

    @Test
    public void campaignReportsComeOutOfTheRowsMade() {
        // A finished e-mail campaign of 10 targets: 8 delivered, 2 failed. The data adds two
        // failed send-list rows sharing error 9001, one link, and three tracking events: a PC open
        // on one day, then an iOS open and click on the next.
        jdbc.update("INSERT INTO TMS_CAMP_MSG_INFO (MSG_ID, MSG_NAME, SITE_ID, REG_DATE) VALUES (?, 'report 120301', 120301, NOW())", MSG);
        jdbc.update("INSERT INTO TMS_CAMP_CHN_INFO (MSG_ID, POST_ID, CHANNEL_TYPE, CHANNEL_MSG_NAME) VALUES (?, ?, 'EM', 'report 120301')",
                MSG, POST);
        jdbc.update("INSERT INTO TMS_CAMP_SCHD_INFO (POST_ID, SERVER_ID, MSG_ID, CHANNEL_TYPE, REQ_DATE, JOB_STATUS, TARGET_CNT,"
                + " SUCCESS_CNT, FAIL_CNT, OPEN_CNT, CLICK_CNT) VALUES (?, '1', ?, 'EM', '20261201100000', '20', 10, 8, 2, 4, 2)", POST, MSG);
        jdbc.update("INSERT INTO TMS_CAMP_SEND_LIST_12 (POST_ID, MSG_ID, CHANNEL_TYPE, MEMBER_ID, SEND_STATUS, ERROR_CODE) VALUES"
                + " (?, ?, 'EM', 'e1', 'E', '9001'), (?, ?, 'EM', 'e2', 'E', '9001')", POST, MSG, POST, MSG);
        jdbc.update("INSERT INTO TMS_CAMP_LINK_INFO (POST_ID, LINK_SEQ, LINK_URL) VALUES (?, 'P01', 'http://a.localhost/1')", POST);
        jdbc.update("INSERT INTO TMS_CAMP_TRACKING (POST_ID, MEMBER_ID, EVENT_TYPE, CLICK_ID, DEVICE, MOBILE_TYPE, EVENT_TIME) VALUES"
                + " (?, 'm1', 'O', NULL, 'PC', NULL, '2026-12-01 10:10:00'), (?, 'm2', 'O', NULL, 'MOBILE', 'IOS', '2026-12-02 11:00:00'),"
                + " (?, 'm2', 'C', 'P01', 'MOBILE', 'IOS', '2026-12-02 11:05:00')", POST, POST, POST);

        Map<String, String> search = new HashMap<>();
        // The period spans the month of the schedule's request date and the word matches the
        // message name; the result map is keyed by message id.
        search.put("msg_search_period", "2026/12/01 - 2026/12/31");
        search.put("searchWord", "report 120301");
        MessageInfo row = reports.reportMsgChnList(new PageInfo(), search, session).get(MSG).get(0);
        assertEquals("8", row.getDeliveredCnt());
        // The delivered rate is success over target as a percentage: 8 / 10 = 80.0.
        assertEquals("80.0", row.getDeliveredRate());
        assertEquals("10", singleReports.getSingleCampMsgInfo(MSG, POST).get("TARGET_CNT").toString());
        // Two opens from two devices, PC and MOBILE, give two rows.
        assertEquals(2, singleReports.getSingleCampDeviceOpenList(MSG).size());
        assertEquals("IOS", singleReports.getSingleCampMobileClickList(MSG, POST).get(0).get("MOBILE_TYPE"));
        // Ascending order puts the earliest day with opens first, the day of the PC open.
        assertEquals("20261201", singleReports.getSingleCampTrackingDailyOpen(MSG, POST, "ASC", 7).get(0).get("WORKDAY"));
        // The only click was at 11:05, so the first hourly bucket is 11.
        assertEquals("11", singleReports.getSingleCampTrackingHourlyClick(MSG, POST).get(0).get("HOUR"));
        // Both failed rows share one error code, so its count is 2.
        assertEquals(2L, ((Number) singleReports.getErrorCntList(MSG, POST, "EM").get(0).get("CNT")).longValue());
        assertEquals(1L, ((Number) singleReports.getClickListByPostId(POST).get(0).get("CLICK_CNT")).longValue());
        // The one click on P01 counts 1, both per link and in the sum.
        assertEquals(1L, ((Number) singleReports.getClickSumByPostId(POST).get("CLICK_CNT")).longValue());
    }

    @Test
    public void autoReportsComeOutOfTheRowsMade() {
        int seqNo = addSentSchedule();
        String seq = String.valueOf(seqNo);
        jdbc.update("INSERT INTO TMS_AUTO_LINK_INFO (SEQ_NO, LINK_CODE, LINK_URL) VALUES (?, 'P01', 'http://a.localhost/1')", seqNo);
        PageInfo pageInfo = new PageInfo();
        // The name search uses the prefix auto T1203, which matches the fixture's auto T120303,
        // from today to today for site 120301.
        assertEquals("auto T120303", autoReports.getCompletedSchdlList(TODAY, TODAY, pageInfo, "auto T1203",
                null, null, "120301", session).get(0).getMsgName());
        assertEquals("auto T120303", autoReports.getMsgInfo(TODAY, seq).get("MSG_NAME"));
        // Both tracking events came from an Android mobile, so the device list and the mobile-type
        // list each lead with those values.
        assertEquals("MOBILE", autoReports.getDeviceOpenList(TODAY, seq).get(0).get("DEVICE"));
        assertEquals("ANDROID", autoReports.getMobileClickList(TODAY, seq).get(0).get("MOBILE_TYPE"));
        assertEquals(TODAY, autoReports.getTrackingDailyClick(TODAY, seq, "DESC", 7).get(0).get("WORKDAY"));
        assertEquals(1, autoReports.getTrackingHourlyOpen(TODAY, seq).size());
        // a2's failure with error 9001 is the only error row.
        assertEquals("9001", autoReports.getErrorCntList(TODAY, seq, "EM").get(0).get("ERROR_CODE"));
        assertEquals(1L, ((Number) autoReports.getClickList(TODAY, seq).get(0).get("CLICK_CNT")).longValue());
        assertEquals(1L, ((Number) autoReports.getChnClickViewInfo(TODAY, seq).get("OPEN_CNT")).longValue());
    }

    @Test
    public void userHistoryIsListedAndAResendRegistered() {
        int seqNo = addSentSchedule();
        // The month list holds the current month's suffix, which names the send-list table to
        // search.
        ArrayList<String> months = new ArrayList<>(Arrays.asList(TODAY.substring(4, 6)));
        List<UserHistoryInfo> history = userHistory.userReceiveMessageList(new PageInfo(), TODAY, TODAY, "a1", months, "EM", null,
                "memberId", 120301);
        assertEquals(1, history.size());
        // The row comes from the automation run, so its mode is AUTO and its campaign name is the
        // message name.
        assertEquals("AUTO", history.get(0).getMode());
        assertEquals("auto T120303", history.get(0).getCampaignName());
        // Unlike the results list, history gives the e-mail decrypted and unmasked.
        assertEquals("a1@localhost.com", history.get(0).getMemberEmail());
        // a1's open came from a mobile device, so it counts as a mobile open.
        assertEquals(1, history.get(0).getOpenCntMobile());
        // The total takes the same filters with no page info and counts the one row.
        assertEquals(1, userHistory.userReceiveMessageTotal(null, TODAY, TODAY, "a1", months, "EM", null, "memberId", 120301));

        TMSResendInfo who = new TMSResendInfo();
        who.setWorkDay(TODAY);
        who.setSeqNo(String.valueOf(seqNo));
        who.setMemberId("a1");
        TMSResendInfo target = userHistory.resendAutoTargetList(who).get(0);
        // For an e-mail resend, the token is the member's address.
        assertTrue(target.getResendToken().endsWith("@localhost.com"));
        TMSResendInfo resend = new TMSResendInfo();
        resend.setWorkDay(TODAY);
        resend.setSeqNo(String.valueOf(seqNo));
        resend.setMemberId("a1");
        resend.setChannelType("EM");
        resend.setResendToken("a1@localhost.com");
        assertEquals(1, userHistory.registAutoResendTargetData(resend));
        String stored = jdbc.queryForObject("SELECT RESEND_TOKEN FROM TMS_CAMP_RESEND_TARGET WHERE POST_ID = ?", String.class,
                TODAY + "_" + seqNo);
        // The plain token passed in is stored encrypted and decrypts back to it.
        assertEquals("a1@localhost.com", security.decrypt(stored));
    }

    @Test
    public void dashboardListsMessagesChartDaemonsAndServers() {
        jdbc.update("INSERT INTO TMS_CAMP_MSG_INFO (MSG_ID, MSG_NAME, SITE_ID, REG_DATE) VALUES (?, 'dash 120301', 120301, NOW())", MSG);
        jdbc.update("INSERT INTO TMS_CAMP_CHN_INFO (MSG_ID, POST_ID, CHANNEL_TYPE) VALUES (?, ?, 'SM')", MSG, POST);
        // Two finished SMS schedules of the one post: 3 successes in November and 7 in December.
        jdbc.update("INSERT INTO TMS_CAMP_SCHD_INFO (POST_ID, SERVER_ID, MSG_ID, CHANNEL_TYPE, REQ_DATE, JOB_STATUS, TARGET_CNT, SUCCESS_CNT)"
                + " VALUES (?, '1', ?, 'SM', '20261105100000', '20', 5, 3), (?, '2', ?, 'SM', '20261205100000', '20', 9, 7)",
                POST, MSG, POST, MSG);
        Map<String, String> site = new HashMap<>();
        site.put("siteId", "120301");
        List<MessageInfo> latest = dashboard.msgList(new PageInfo(), site, session);
        assertEquals("dash 120301", latest.get(0).getMsgName());
        // The latest-message list sums success over its schedules: 3 + 7 = 10.
        assertEquals("10", latest.get(0).getSuccessCnt());
        // The previous range covers November and the current range covers December, so the SMS row
        // gets 3 and 7.
        Map<String, Object> sms = chart.getPrevMonthChartData(120301, "20261101", "20261130", "20261201", "20261231", session).get(0);
        assertEquals("SM", sms.get("CHANNEL_TYPE"));
        assertEquals(3L, ((Number) sms.get("PREV_CNT")).longValue());
        assertEquals(7L, ((Number) sms.get("CUR_CNT")).longValue());

        // a daemon as the MANAGER's live upload writes it, then the admin's settings of it
        jdbc.update("INSERT INTO TMS_MONITOR_DAEMON (DAEMON_TYPE, DAEMON_INDEX, LAST_WORK_DATE, MAX_MEMORY, USED_MEMORY, UPT_DATE)"
                + " VALUES ('MANAGER', '1203', '20261212100000', '512', '128', NOW())");
        StrdDaemonInfo daemon = new StrdDaemonInfo();
        daemon.setDaemonType1("MANAGER");
        daemon.setDaemonIndex("1203");
        daemon.setIsAuto("Y");
        daemon.setCycleTime("10");
        // Saves the admin's auto flag and cycle time for the daemon inserted above.
        daemons.updateIsAuto(daemon);
        Map<String, String> filter = new HashMap<>();
        filter.put("daemonType", "MANAGER");
        StrdDaemonInfo listed = daemons.selectDaemonList(filter).stream().filter(d -> "1203".equals(d.getDaemonIndex())).findFirst().get();
        assertEquals(1, listed.getStateCnt());
        assertEquals("Y", listed.getIsAuto());
        assertEquals("10", daemons.selectDaemon(daemon).getCycleTime());

        jdbc.update("INSERT INTO TMS_SERVER_STATUS (SERVER_INDEX, SERVER_NAME, MAX_HDD, ENABLE_HDD) VALUES ('1203', 'server 1203', 200, 50)");
        // The free share of the disk as a whole percentage: 50 / 200 × 100 = 25.
        assertEquals(25, servers.selectServerList().stream().filter(s -> "1203".equals(s.serverIndex)).findFirst().get()
                .enableHddPer);
    }
}
