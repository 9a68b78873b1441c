/*
 * Drives the multi-channel campaign services against the real database. Each test builds a
 * campaign with addCampaign and a message with addMessage. The message ids are collected in msgIds
 * so that cleanUp can clear every per-message table, plus the send-list table picked by characters
 * four and five of each id. Tests then mix service calls with direct SQL: they plant schedules,
 * send-list rows, server codes and test users, and check the rows the services write. Phone
 * numbers and e-mail addresses are encrypted with MemberFieldSecurityService before they are
 * planted, so the tests can check that the services hand them back changed.
 */
package com.zaltelio.tms.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit4.SpringRunner;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.MultiCampListInfo;
import com.zaltelio.tms.model.MultiMsgPlanGson;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.vo.TmsUser;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.MemberFieldSecurityService;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiManagerService;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiMsgService;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiService;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiTestService;

/**
 * The multi-channel campaign jobs of the admin layer through its services and its SQL, in the example
 * host's context: campaigns, their messages, the multi-step plan as the push batch's optimal-channel rows,
 * targets and schedules, and test sends. Campaigns made here are named "multi 1202..".
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = AdminLayerExample.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public class AdminMultiCampaignJobsTest {

    @Autowired JdbcTemplate jdbc;
    @Autowired CampaignMultiService campaigns;
    @Autowired CampaignMultiManagerService manager;
    @Autowired CampaignMultiMsgService messages;
    @Autowired CampaignMultiTestService testService;
    @Autowired MemberFieldSecurityService security;

    /**
     * An instance field: JUnit 4 makes a new test object per test, so each cleanUp sees only the
     * ids of its own test.
     */
    private final List<String> msgIds = new ArrayList<>();
    /**
     * A session built without a login; every listing and test-user query runs as u120201 of
     * department 12.
     */
    private final TmsUserSession session = new TmsUserSession(new TmsUser().setUsername("u120201").setDeptId("12"));

    @After
    public void cleanUp() {
        for (String msgId : msgIds) {
            // Rows hanging off a message are deleted before TMS_CAMP_CHN_INFO and
            // TMS_CAMP_MSG_INFO, which come last.
            for (String table : new String[] { "TMS_CAMP_SCHD_INFO", "TMS_CAMP_SERVER_INFO", "TMS_CAMP_TARGET_INFO",
                    "TMS_OPTMZ_CAMP_CHN_INFO", "TMS_CAMP_TEST_SEND", "TMS_CAMP_CHN_INFO", "TMS_CAMP_MSG_INFO" }) {
                jdbc.update("DELETE FROM " + table + " WHERE MSG_ID = ?", msgId);
            }
            // The send-list table name ends in the two characters at index 4 and 5 of the id, the
            // same rule the preview test uses with a post id.
            jdbc.update("DELETE FROM TMS_CAMP_SEND_LIST_" + msgId.substring(4, 6) + " WHERE MSG_ID = ?", msgId);
        }
        // Campaign ids are not tracked, so campaigns are removed by the name prefix all tests here
        // use.
        jdbc.update("DELETE FROM TMS_CAMPAIGN WHERE CAMP_NAME LIKE 'multi 1202%'");
        // The mail server code added by the schedule test.
        jdbc.update("DELETE FROM TMS_COMMON_CODE WHERE CODE_GROUP = '02' AND CODE4 = '1203'");
        jdbc.update("DELETE FROM TMS_CAMP_TEST_USER WHERE USER_ID = 'u120201'");
    }

    /**
     * Registers a campaign with its period as "yyyy/MM/dd - yyyy/MM/dd" text. multiCampRegist
     * returns only a row count, so the id is read back as the largest CAMP_ID with that name.
     */
    private int addCampaign(String name) {
        Map<String, String> campaign = new HashMap<>();
        campaign.put("campName", name);
        campaign.put("campaign_period", "2026/12/01 - 2026/12/31");
        campaign.put("siteId", "120201");
        campaign.put("regId", "u120201");
        assertEquals(1, campaigns.multiCampRegist(campaign));
        return jdbc.queryForObject("SELECT MAX(CAMP_ID) FROM TMS_CAMPAIGN WHERE CAMP_NAME = ?", Integer.class, name);
    }

    /**
     * Saves a message with one EM channel, then sets up its posts with updatePostIdTask. With
     * abTestYn Y and abTestCount 2 this gives three posts, as the messages test shows; with N the
     * first post is used.
     */
    private String addMessage(int campId, String abTestYn) {
        CampaignMsgInfo msg = new CampaignMsgInfo();
        msg.setCampId(String.valueOf(campId));
        msg.setMsgName("mm 120201");
        msg.setAbTestYn(abTestYn);
        msg.setAbTestCount(2);
        msg.setSiteId(120201);
        msg.setRegId("u120201");
        CampaignChannelInfo chn = new CampaignChannelInfo();
        chn.setChannelType("EM");
        String msgId = manager.multiMsgChnSave(msg, chn);
        // The id is recorded before updatePostIdTask, so cleanUp covers it even if that call
        // throws.
        msgIds.add(msgId);
        manager.updatePostIdTask(msgId, abTestYn);
        return msgId;
    }

    @Test
    public void campaignIsRegisteredListedModifiedExportedAndDeleted() throws Exception {
        int campId = addCampaign("multi 120201");
        String msgId = addMessage(campId, "N");
        String postId = manager.getFirstPostId(msgId);
        // A waiting schedule with 5 targets and 4 successes. The listing below reports the 4 as
        // the delivered count.
        jdbc.update("INSERT INTO TMS_CAMP_SCHD_INFO (POST_ID, SERVER_ID, MSG_ID, CHANNEL_TYPE, REQ_DATE, JOB_STATUS, TARGET_CNT,"
                + " SUCCESS_CNT) VALUES (?, '1203', ?, 'EM', '20261212100000', '00', 5, 4)", postId, msgId);
        Map<String, String> search = new HashMap<>();
        search.put("search_period", "2026/12/01 - 2026/12/31");
        search.put("searchWord", "multi 120201");
        PageInfo pageInfo = new PageInfo();
        List<MultiCampListInfo> listed = campaigns.multiCampList(pageInfo, search, session);
        assertEquals(1, pageInfo.getTotal());
        assertEquals("1", listed.get(0).getMsgCnt());
        assertEquals("4", listed.get(0).getDeliveredCnt());

        Map<String, String> byId = new HashMap<>();
        byId.put("campId", String.valueOf(campId));
        byId.put("campName", "multi 120201 b");
        byId.put("campaign_period", "2026/12/02 - 2026/12/30");
        // The new period moves the start date: "2026/12/02" is stored as "20261202".
        assertEquals(1, campaigns.multiCampModify(byId));
        assertEquals("20261202", campaigns.getCampInfo(byId).getStartDate());

        search.put("searchWord", "multi 120201 b");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Writes an xlsx workbook into the mock response. POI reads it back, and every cell is
        // joined with '|' so that the name can be found by substring.
        campaigns.downloadXLS(response, search, new PeriodInfo(), session);
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        StringBuilder cells = new StringBuilder();
        sheet.forEach(row -> row.forEach(cell -> cells.append(cell.toString()).append('|')));
        assertTrue(cells.toString(), cells.toString().contains("multi 120201 b"));

        // deleting the campaign stops its waiting schedule
        assertEquals(2, campaigns.multiCampDelete(byId));
        // The schedule planted as '00' has turned to '30'.
        assertEquals("30", jdbc.queryForObject("SELECT JOB_STATUS FROM TMS_CAMP_SCHD_INFO WHERE MSG_ID = ?", String.class, msgId));
        // The same search finds nothing once the campaign is deleted.
        assertEquals(0, campaigns.multiCampTotal(search, session));
    }

    @Test
    public void messagesAreListedPreviewedAndDeleted() {
        int campId = addCampaign("multi 120202");
        String msgId = addMessage(campId, "Y");
        // abTestYn Y with abTestCount 2 gives three posts, the third named from the message name
        // "mm 120201".
        List<CampaignChannelInfo> posts = messages.selectMultiChnInfo(msgId);
        assertEquals(3, posts.size());
        assertEquals("1차_AB result_mm 120201", posts.get(2).getChannelMsgName());
        String postId = posts.get(0).getPostId();
        // CONTENT_HTML holds a file name built from the post id rather than HTML.
        jdbc.update("UPDATE TMS_CAMP_CHN_INFO SET CONTENT_HTML = ?, SUBJECT = 'subject 120202' WHERE POST_ID = ?", postId + ".email", postId);
        // The address is stored encrypted, as the service would find it.
        jdbc.update("INSERT INTO TMS_CAMP_SEND_LIST_" + postId.substring(4, 6) + " (POST_ID, MSG_ID, CHANNEL_TYPE, MEMBER_ID, MEMBER_EMAIL)"
                + " VALUES (?, ?, 'EM', 'p120202', ?)", postId, msgId, security.encrypt("p120202@localhost.com"));

        Map<String, String> search = new HashMap<>();
        search.put("hiddenMsgCampId", String.valueOf(campId));
        search.put("search_period", "");
        PageInfo pageInfo = new PageInfo();
        List<MessageInfo> listed = campaigns.multiMsgList(pageInfo, search, session);
        assertEquals(1, pageInfo.getTotal());
        // Each of the three posts contributes one EM, joined by commas.
        assertEquals("EM,EM,EM", listed.get(0).getChannelType());
        // The channel list is a map keyed by message id, with one entry per post.
        assertEquals(3, campaigns.multiMsgChnList(new PageInfo(), search, session).get(msgId).size());

        MassSendListInfo preview = campaigns.getPreviewContent(msgId, postId);
        assertEquals("subject 120202", preview.getSUBJECT());
        assertEquals("p120202", preview.getMEMBER_ID());
        // The address is decrypted far enough to end in the domain but is not equal to the plain
        // one, so its local part comes back altered.
        assertTrue(preview.getMEMBER_EMAIL().endsWith("@localhost.com"));
        assertNotEquals("p120202@localhost.com", preview.getMEMBER_EMAIL());
        assertEquals(1, campaigns.randomTargetList(msgId, postId, "EM").size());
        assertEquals(1, campaigns.previewSearch(msgId, postId, "MEMBER_ID", "p120202", "EM").size());

        Map<String, String> byId = new HashMap<>();
        byId.put("msgId", msgId);
        assertTrue(campaigns.deleteMsg(byId) > 0);
        // The deleted message no longer appears under its campaign.
        assertEquals(0, campaigns.multiMsgList(new PageInfo(), search, session).size());
    }

    @Test
    public void planIsSavedAsOptimalChannelRowsAndReadBack() {
        int campId = addCampaign("multi 120203");
        String msgId = addMessage(campId, "N");
        String first = manager.getFirstPostId(msgId);
        // A three-step plan. EM goes to ALL, then SM goes to those who FAIL after 1 D, then PU
        // goes to those who FAIL after 3 H.
        String plan = "{\"msgId\":\"" + msgId + "\",\"postId\":\"" + first + "\",\"channel\":\"EM\",\"target\":\"ALL\",\"children\":{"
                + "\"a\":{\"channel\":\"SM\",\"target\":\"FAIL\",\"timeUnit\":\"D\",\"timeValue\":\"1\",\"children\":{"
                + "\"b\":{\"channel\":\"PU\",\"target\":\"FAIL\",\"timeUnit\":\"H\",\"timeValue\":\"3\",\"children\":{}}}}}}";
        assertEquals("Y", manager.multiMsgPlanSave(plan, "u120201", null, "N").get("result"));

        // the steps wait (W) for the push batch's optimal-channel scheduler, each until it is due
        List<Map<String, Object>> waiting = jdbc.queryForList("SELECT P_POST_ID, POST_ID, TARGET_TYPE, MSG_ID, JOB_STATUS, SITE_ID,"
                + " APP_GRP_ID, CHN_TYPE, STEP_APPROVAL_USE_YN FROM TMS_OPTMZ_CAMP_CHN_INFO WHERE JOB_STATUS = 'W' AND MSG_ID = ?"
                + " ORDER BY POST_ID", msgId);
        // One row per step, ordered by post id. The root row names itself as parent, SM names the
        // root, and PU names the SM post.
        assertEquals(3, waiting.size());
        assertEquals(first, waiting.get(0).get("POST_ID"));
        assertEquals(first, waiting.get(0).get("P_POST_ID"));
        assertEquals("SM", waiting.get(1).get("CHN_TYPE"));
        assertEquals(first, waiting.get(1).get("P_POST_ID"));
        assertEquals(waiting.get(1).get("POST_ID"), waiting.get(2).get("P_POST_ID"));
        // The site comes from the message's 120201. It is read as a Number because the driver's
        // type for the column may vary.
        assertEquals(120201L, ((Number) waiting.get(2).get("SITE_ID")).longValue());
        // The channels are listed in step order.
        assertEquals("EM,SM,PU", manager.selectMsgChnList(msgId));

        // Each children map holds a single entry, so iterator().next() picks the only child.
        MultiMsgPlanGson read = manager.getMultiMsgPlan(msgId);
        assertEquals(first, read.getPostId());
        MultiMsgPlanGson second = read.getChildren().values().iterator().next();
        assertEquals("SM", second.getChannel());
        assertEquals("D", second.getTimeUnit());
        assertEquals("1", second.getTimeValue());
        MultiMsgPlanGson third = second.getChildren().values().iterator().next();
        assertEquals("PU", third.getChannel());
        assertEquals("3", third.getTimeValue());
    }

    @Test
    public void targetsServersAndSchedulesAreSetUp() {
        int campId = addCampaign("multi 120204");
        String msgId = addMessage(campId, "N");
        String postId = messages.selectMinPostId(msgId);
        // Mail server code 1203, which the server task key and the send's servers value both refer
        // to.
        jdbc.update("INSERT INTO TMS_COMMON_CODE (CODE_GROUP, CODE1, CODE4, CODE_NAME) VALUES ('02', 'EM', '1203', 'mail 1203')");
        Map<String, String> target = new HashMap<>();
        target.put("msgId", msgId);
        target.put("targetType", "DB");
        target.put("channelType", "EM");
        target.put("abTestYn", "N");
        target.put("regId", "u120201");
        target.put("query", "SELECT CUST_ID MEMBER_ID FROM TMS_SITE_USER_LIST");
        // A DB-query target is stored as a waiting row under the message's first post.
        assertEquals(1, messages.insertTargetTask(target));
        assertEquals(postId, jdbc.queryForObject("SELECT POST_ID FROM TMS_CAMP_TARGET_INFO WHERE MSG_ID = ? AND JOB_STATUS = 'W'",
                String.class, msgId));
        assertEquals("T1", messages.targetInfoDetail(postId).getTargetStatus());
        Map<String, String> servers = new HashMap<>();
        servers.put("msgId", msgId);
        servers.put("postId", postId);
        servers.put("targetType", "DB");
        // The key is built as channel, target type, SERVER and the server code, joined by
        // underscores.
        servers.put("EM_DB_SERVER_1203", "100");
        assertEquals(1, messages.insertTargetServerTask(servers));
        // TARGET_CNT is set directly so that the schedule made next can be seen to take its count,
        // 7, from the server row.
        jdbc.update("UPDATE TMS_CAMP_SERVER_INFO SET TARGET_CNT = 7 WHERE POST_ID = ?", postId);

        Map<String, String> send = new HashMap<>();
        send.put("servers", "1203");
        send.put("msgId", msgId);
        send.put("abTestYn", "N");
        send.put("reqDate", "20261212110000");
        // Per-post settings are named with the post id as a suffix after '_'.
        send.put("divideDetailFlag_" + postId, "N");
        send.put("divideCnt_" + postId, "0");
        send.put("divideMinute_" + postId, "0");
        assertEquals(1, messages.emailSend(send));
        assertEquals(7, messages.checkSchdInfo(msgId).get(0).getTargetCnt());
        // Stopping turns the schedule to status 30, the same status a campaign delete leaves.
        messages.sendStopSchduleInfo(msgId, postId, "1203");
        assertEquals("30", messages.checkSchdInfo(msgId).get(0).getJobStatus());
    }

    @Test
    public void testSendIsRegisteredAndListed() {
        int campId = addCampaign("multi 120205");
        String msgId = addMessage(campId, "N");
        // The test user's phone is stored encrypted, as the service expects to find it.
        jdbc.update("INSERT INTO TMS_CAMP_TEST_USER (USER_ID, CHANNEL_TYPE, MEMBER_PHONE) VALUES ('u120201', 'SM', ?)",
                security.encrypt("01012345678"));
        assertEquals(1, testService.testUserList(session, 0, "SM").size());
        Map<String, String> send = new HashMap<>();
        send.put("msgId", msgId);
        send.put("postId", manager.getFirstPostId(msgId));
        send.put("channelType", "SM");
        send.put("list", security.encrypt("01012345678"));
        send.put("regId", "u120201");
        assertEquals(1, testService.insertTestSend(send));
        List<Map<String, String>> sent = testService.selectTestSendList(msgId);
        assertEquals(1, sent.size());
        assertEquals(Arrays.asList(msgId), Arrays.asList(sent.get(0).get("msgId")));
        // The returned list differs from the encrypted value that was sent and starts with 010, so
        // it comes back decrypted.
        assertNotEquals(send.get("list"), sent.get(0).get("list"));
        assertTrue(sent.get(0).get("list").startsWith("010"));
    }

    @Test
    public void testSendRowsAfterAPushRowAreDecrypted() {
        String msgId = addMessage(addCampaign("multi 120206"), "N");
        // One SM row with an encrypted number and one PU row with plain device text.
        for (String[] row : new String[][] { { "SM", security.encrypt("01012345678") }, { "PU", "device 120206" } }) {
            Map<String, String> send = new HashMap<>();
            send.put("msgId", msgId);
            send.put("postId", manager.getFirstPostId(msgId));
            send.put("channelType", row[0]);
            send.put("list", row[1]);
            send.put("regId", "u120201");
            assertEquals(1, testService.insertTestSend(send));
        }
        List<Map<String, String>> sent = testService.selectTestSendList(msgId);
        // The rows come back with the push row first, and the SMS row after it must still be
        // decrypted.
        assertEquals("device 120206", sent.get(0).get("list"));
        assertTrue(sent.get(1).get("list"), sent.get(1).get("list").startsWith("010"));
    }

    @Test
    public void messagesAreListedWithAnEmptyMessagePeriod() {
        int campId = addCampaign("multi 120207");
        addMessage(campId, "N");
        Map<String, String> search = new HashMap<>();
        search.put("hiddenMsgCampId", String.valueOf(campId));
        // An empty message period still finds the message, so an empty value adds no date filter.
        search.put("msg_search_period", "");
        assertEquals(1, campaigns.multiMsgList(new PageInfo(), search, session).size());
    }
}
