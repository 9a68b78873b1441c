/*
 * Runs the admin layer's single-campaign services against the database of the host context, which
 * is started by Spring Boot with no web environment. Each test seeds rows through JdbcTemplate
 * under fixed ids and calls one stage of the campaign workflow: creation, channel content,
 * targeting, scheduling and approval, send lists, test sends, attachments, send results or
 * related-target extraction. It then checks the outcome through service reads or plain SQL on the
 * rows the push batch reads. Encrypted columns are written and compared through the field-security
 * service, so the tests rely on its encrypt and decrypt undoing each other. One shared cleanUp
 * after every test deletes each row the tests can create, keyed by the fixed ids and by any
 * generated message ids collected in createdMsgIds.
 */
package com.zaltelio.tms.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;
import org.springframework.test.context.junit4.SpringRunner;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.RelTargetCondForm;
import com.zaltelio.tms.model.RelTargetForm;
import com.zaltelio.tms.model.SendResultInfo;
import com.zaltelio.tms.model.TargetConditionInfo;
import com.zaltelio.tms.model.TargetServerInfo;
import com.zaltelio.tms.model.TargetTableQueryInfo;
import com.zaltelio.tms.model.TmsCampInfoAttach;
import com.zaltelio.tms.model.account.TmsTestUserInfo;
import com.zaltelio.tms.model.system.TmsTargetTableConditionInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetTableInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsMemberInfo;
import com.zaltelio.tms.model.vo.TmsUser;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.MemberFieldSecurityService;
import com.zaltelio.tms.service.campaign.CampaignAttachService;
import com.zaltelio.tms.service.campaign.CampaignSendResultService;
import com.zaltelio.tms.service.campaign.RelTargetService;
import com.zaltelio.tms.service.campaign.approval.CampaignApprovalService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleEmailService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleKakaoService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleManagerService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleSmsService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleTestService;

/**
 * The single campaign jobs of the admin layer through its services and its SQL, in the example host's
 * context, on the tables the push batch targets and sends from. Messages made here by id carry ids
 * 12001200001xx (their month table is TMS_CAMP_SEND_LIST_12).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = AdminLayerExample.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public class AdminSingleCampaignJobsTest {

    /**
     * Message seeded by addMessage and used by most tests; cleanUp always adds it to its list, so
     * its rows are removed even when a test never inserted it.
     */
    static final String MSG = "1200120000101";
    /**
     * The single post of MSG's channel row; tables keyed only by post (tracking, SMS agent log,
     * attachments) are cleared by this id directly in cleanUp.
     */
    static final String POST = "1200120000102";
    /**
     * Post of an earlier, completed message, used only as the source of related-target extraction;
     * its link and tracking rows are deleted by POST_ID.
     */
    static final String OLD_POST = "1200120000103";

    /**
     * Seeds fixtures and reads back the rows the services wrote, bypassing the services so the
     * stored form is checked.
     */
    @Autowired JdbcTemplate jdbc;
    @Autowired CampaignSingleManagerService manager;
    @Autowired CampaignSingleEmailService emailService;
    @Autowired CampaignSingleSmsService smsService;
    @Autowired CampaignSingleKakaoService kakaoService;
    @Autowired CampaignSingleTestService testService;
    @Autowired CampaignAttachService attachService;
    @Autowired CampaignSendResultService sendResultService;
    @Autowired CampaignApprovalService approvalService;
    @Autowired RelTargetService relTargetService;
    /**
     * Encrypts emails before they are seeded and decrypts stored values; service list reads are
     * expected to return masked emails, which tests check by domain suffix and inequality with the
     * plain value.
     */
    @Autowired MemberFieldSecurityService security;

    /**
     * Ids the services generate during a test; each one gets the same per-message deletes as MSG,
     * so it must be added right after creation to be cleaned up even if a later assert fails.
     */
    private final List<String> createdMsgIds = new ArrayList<>();
    /**
     * Session handed to services that take one; its user id and department are the REG_ID and
     * DEPT_ID that addMessage and the test-user seed write.
     */
    private final TmsUserSession session = new TmsUserSession(new TmsUser().setUsername("u120101").setDeptId("12"));

    /**
     * JUnit runs this after every test, whether it passed or failed, so each test starts without
     * the fixed-id rows of the others.
     */
    @After
    public void cleanUp() {
        // Adding MSG unconditionally is harmless when it was never inserted, since the deletes
        // then match no rows.
        createdMsgIds.add(MSG);
        for (String msgId : createdMsgIds) {
            for (String table : new String[] { "TMS_CAMP_SCHD_INFO", "TMS_CAMP_SERVER_INFO", "TMS_CAMP_TARGET_INFO",
                    "TMS_CAMP_TARGET_COND", "TMS_CAMP_TARGET_REL", "TMS_CAMP_TEST_SEND", "TMS_TARGET_ERROR_LIST",
                    "TMS_CAMP_SEND_LIST_12" }) {
                // Only table names from the fixed array are concatenated; the message id is always
                // bound as a parameter.
                jdbc.update("DELETE FROM " + table + " WHERE MSG_ID = ?", msgId);
            }
            // Must run before the channel delete below, because the subquery finds the attachment
            // post ids through TMS_CAMP_CHN_INFO; reversing the order would leave attachments
            // behind.
            jdbc.update("DELETE FROM TMS_CAMP_ATTACH_INFO WHERE POST_ID IN (SELECT POST_ID FROM TMS_CAMP_CHN_INFO WHERE MSG_ID = ?)", msgId);
            jdbc.update("DELETE FROM TMS_CAMP_CHN_INFO WHERE MSG_ID = ?", msgId);
            // The message row goes last, after all rows that refer to it by MSG_ID.
            jdbc.update("DELETE FROM TMS_CAMP_MSG_INFO WHERE MSG_ID = ?", msgId);
        }
        // Catches send-list and tracking rows of these posts whatever MSG_ID they carry, besides
        // those already removed per message above.
        jdbc.update("DELETE FROM TMS_CAMP_SEND_LIST_12 WHERE POST_ID IN (?, ?)", POST, OLD_POST);
        jdbc.update("DELETE FROM TMS_CAMP_TRACKING WHERE POST_ID IN (?, ?)", POST, OLD_POST);
        jdbc.update("DELETE FROM TMS_CAMP_LINK_INFO WHERE POST_ID = ?", OLD_POST);
        jdbc.update("DELETE FROM TMS_SMS_AGENT_LOG WHERE POST_ID = ?", POST);
        jdbc.update("DELETE FROM TMS_CAMP_ATTACH_INFO WHERE POST_ID = ?", POST);
        // Removes the two send-server codes added by addServers.
        jdbc.update("DELETE FROM TMS_COMMON_CODE WHERE CODE_GROUP = '02' AND CODE4 IN ('1201', '1202')");
        jdbc.update("DELETE FROM TMS_TARGET_DB_INFO WHERE DB_ID = 120101");
        jdbc.update("DELETE FROM TMS_TARGET_DB_QUERY WHERE DB_ID = 120101");
        // Condition values are keyed by the condition's MST_SEQ, not the table id, so the three
        // condition sequences seeded in the target-table test are listed; values go before
        // conditions, and conditions before tables.
        jdbc.update("DELETE FROM TMS_TARGET_TABLE_CONDITION_VALUE WHERE MST_SEQ IN (120101, 120102, 120103)");
        jdbc.update("DELETE FROM TMS_TARGET_TABLE_CONDITION WHERE TABLE_ID IN (120101, 120102)");
        jdbc.update("DELETE FROM TMS_TARGET_TABLE_INFO WHERE TARGET_ID IN (120101, 120102)");
        // Site users and app devices are seeded by the member lookup test under this site id.
        jdbc.update("DELETE FROM TMS_SITE_USER_LIST WHERE SITE_ID = 120101");
        jdbc.update("DELETE FROM TMS_APP_DEVICE_LIST WHERE SITE_ID = 120101");
        jdbc.update("DELETE FROM TMS_CAMP_TEST_USER WHERE USER_ID = 'u120101'");
    }

    /** A message of one e-mail post, made as the create job makes it. */
    private void addMessage(String channelType) {
        // Message row with site 120101, app group 0 and marketing flag 'N', registered by the
        // session's user and department.
        jdbc.update("INSERT INTO TMS_CAMP_MSG_INFO (MSG_ID, MSG_NAME, SITE_ID, APP_GRP_ID, MKT_YN, REG_ID, DEPT_ID, REG_DATE)"
                + " VALUES (?, 'msg 120101', 120101, 0, 'N', 'u120101', '12', NOW())", MSG);
        // One channel row tying MSG to POST; the channel type comes from the caller, so later
        // tests can seed a Kakao post or switch the type in SQL.
        jdbc.update("INSERT INTO TMS_CAMP_CHN_INFO (MSG_ID, POST_ID, CHANNEL_TYPE, CHANNEL_MSG_NAME, REG_ID, REG_DATE)"
                + " VALUES (?, ?, ?, 'msg 120101', 'u120101', NOW())", MSG, POST, channelType);
    }

    /**
     * Two send-server codes in group '02' for channel EM; their CODE4 values are the suffixes that
     * the server-share test puts in its request keys.
     */
    private void addServers() {
        jdbc.update("INSERT INTO TMS_COMMON_CODE (CODE_GROUP, CODE1, CODE4, CODE_NAME) VALUES"
                + " ('02', 'EM', '1201', 'mail 1201'), ('02', 'EM', '1202', 'mail 1202')");
    }

    /**
     * Seeds one send-list row of MSG for the given post, so rows of OLD_POST also carry MSG as
     * their message id.
     */
    private void addSendList(String postId, String memberId, String email, String status, int opens, int clicks) {
        // ERROR_CODE is '0000' only for status "C" and '9001' for anything else; the
        // switched-result test reads that '9001' back as the old error code of member r2.
        jdbc.update("INSERT INTO TMS_CAMP_SEND_LIST_12 (POST_ID, MSG_ID, SITE_ID, CHANNEL_TYPE, MEMBER_ID, MEMBER_NAME, MEMBER_EMAIL,"
                + " SEND_STATUS, ERROR_CODE, OPEN_CNT, CLICK_CNT, REG_DATE) VALUES (?, ?, 120101, 'EM', ?, ?, ?, ?, ?, ?, ?, NOW())",
                postId, MSG, memberId, "Kim " + memberId, security.encrypt(email), status, "C".equals(status) ? "0000" : "9001",
                opens, clicks);
    }

    @Test
    public void campaignIsCreatedWithAndWithoutAB() {
        CampaignMsgInfo msg = new CampaignMsgInfo();
        msg.setMsgName("create 120101");
        msg.setAbTestYn("N");
        msg.setSiteId(120101);
        msg.setRegId("u120101");
        CampaignChannelInfo chn = new CampaignChannelInfo();
        chn.setChannelType("EM");
        // insertCampaignMsgChn returns the generated message id, which the test records
        // immediately for cleanUp.
        String plainId = manager.insertCampaignMsgChn(msg, chn);
        createdMsgIds.add(plainId);
        // Without A/B testing the message is expected to have exactly one channel row.
        assertEquals(1, manager.selectChnInfo(plainId).size());

        CampaignMsgInfo ab = new CampaignMsgInfo();
        ab.setMsgName("ab 120101");
        ab.setAbTestYn("Y");
        ab.setAbTestCount(2);
        ab.setSiteId(120101);
        CampaignChannelInfo abChn = new CampaignChannelInfo();
        abChn.setChannelType("EM");
        String abId = manager.insertCampaignMsgChn(ab, abChn);
        createdMsgIds.add(abId);
        assertNotEquals(plainId, abId);
        // For a message with abTestCount 2, splitting posts is expected to give three channel
        // rows: two variants and one result post. Names are prefixed "Type A_" and "AB result_",
        // the returned id is the result post's, and variant A's parent post id points to it. Index
        // 2 assumes selectChnInfo orders the result post last.
        String resultPost = manager.updatePostIdTask("Y", abId);
        List<CampaignChannelInfo> posts = manager.selectChnInfo(abId);
        assertEquals(3, posts.size());
        assertEquals("Type A_ab 120101", posts.get(0).getChannelMsgName());
        assertEquals("AB result_ab 120101", posts.get(2).getChannelMsgName());
        assertEquals(resultPost, posts.get(2).getPostId());
        assertEquals(resultPost, posts.get(0).getPPostId());
        assertEquals("Y", manager.selectCampMsgInfo(abId).get(0).getAbTestYn());
    }

    @Test
    public void contentIsSavedAndReadPerChannel() {
        addMessage("EM");
        Map<String, String> email = new HashMap<>();
        email.put("MSG_ID", MSG);
        email.put("POST_ID", POST);
        email.put("CHANNEL_TYPE", "EM");
        email.put("SUBJECT", "subject 120101");
        email.put("CONTENT", "<html>mail 120101</html>");
        // updateCampMsg returns the number of updated rows, which is one for the single seeded
        // post.
        assertEquals(1, emailService.updateCampMsg(email));
        Map<String, String> byPost = new HashMap<>();
        byPost.put("POST_ID", POST);
        EntityMap stored = emailService.selectCampMsgByPostId(byPost).get(0);
        assertEquals("subject 120101", stored.get("SUBJECT"));
        // The same HTML is expected back both from the stored row and from getContent, which fills
        // emailContent on each channel row of the message.
        assertEquals("<html>mail 120101</html>", emailService.getContentHtml(stored));
        assertEquals("<html>mail 120101</html>", manager.getContent(manager.selectChnInfo(MSG)).get(0).getEmailContent());

        // The post becomes an SMS post directly in SQL so that the SMS and Kakao updates below act
        // on the same channel row.
        jdbc.update("UPDATE TMS_CAMP_CHN_INFO SET CHANNEL_TYPE = 'SM' WHERE POST_ID = ?", POST);
        Map<String, String> sms = new HashMap<>();
        sms.put("MSG_ID", MSG);
        sms.put("POST_ID", POST);
        sms.put("USER_TEL", "0212345678");
        sms.put("SMS_TYPE", "L");
        assertEquals(1, smsService.updateSmsMsg(sms));
        // The SMS content reference read back is the post id with a ".sms" suffix, not the message
        // text itself.
        assertEquals(POST + ".sms", smsService.selectSmsInfo(POST).get(0).getContentHtml());
        Map<String, String> kakao = new HashMap<>();
        kakao.put("MSG_ID", MSG);
        kakao.put("POST_ID", POST);
        kakao.put("SENDER_KEY", "sender-120101");
        kakao.put("TEMPLATE_CODE", "T120101");
        assertEquals(1, kakaoService.updateKakaoMsg(kakao));
        assertEquals("T120101", kakaoService.selectKakaoInfo(POST).get(0).getTemplateCode());
    }

    @Test
    public void targetsAreSetUpAsThePushBatchReadsThem() throws Exception {
        addMessage("EM");
        addServers();
        // a target file, converted and kept under target.upload.path
        MockMultipartHttpServletRequest upload = new MockMultipartHttpServletRequest();
        upload.addFile(new MockMultipartFile("file", "dir/t120101.txt", "text/plain",
                "MEMBER_ID,MEMBER_NAME,MEMBER_EMAIL\nm1,Kim,m1@localhost\n".getBytes(StandardCharsets.UTF_8)));
        // targetFileSave stores the uploaded file and returns its path on disk; the upload's name
        // carries a directory part, which the stored name below drops.
        String file = manager.targetFileSave(new HashMap<>(), upload);
        assertTrue(new File(file).isFile());
        Map<String, String> target = new HashMap<>();
        target.put("msgId", MSG);
        target.put("targetType", "FILE");
        target.put("channelType", "EM");
        target.put("regId", "u120101");
        // The full path is passed, yet the target row is expected to keep only the bare file name.
        target.put("FILE_NAME", file);
        target.put("targetFileDelim", ",");
        target.put("targetFileHeaderFlag", "Y");
        // the file's columns for the batch's header fields, by index (the batch's TARGET_FILE_IDX)
        target.put("idx1", "0");
        target.put("idx2", "2");
        // One target request row is expected for the file target.
        assertEquals(1, manager.insertTargetTask(target));
        // the push batch's selectSchedule and selectTargetInfo
        Map<String, Object> waiting = jdbc.queryForMap("SELECT POST_ID, CHN_TYPE, TARGET_TYPE, MSG_ID, DEDUPLICATION_YN"
                + " FROM TMS_CAMP_TARGET_INFO WHERE JOB_STATUS = 'W' AND MSG_ID = ?", MSG);
        assertEquals(POST, waiting.get("POST_ID"));
        Map<String, Object> fileTarget = jdbc.queryForMap("SELECT TARGET_FILE_NAME, TARGET_FILE_IDX, TARGET_FILE_HEAD_FLAG, SITE_ID"
                + " FROM TMS_CAMP_TARGET_INFO WHERE MSG_ID = ?", MSG);
        assertEquals(new File(file).getName(), fileTarget.get("TARGET_FILE_NAME"));
        // The index keys are joined with '|' in order: idx1 "0" is MEMBER_ID and idx2 "2" is
        // MEMBER_EMAIL in the header MEMBER_ID,MEMBER_NAME,MEMBER_EMAIL, giving "0|2".
        assertEquals("0|2", fileTarget.get("TARGET_FILE_IDX"));
        // A file target that has been requested but not yet run is expected to report status "T1".
        assertEquals("T1", manager.targetInfoDetail(MSG).getTargetStatus());

        // a saved query on a target database: the request carries the database's connection
        jdbc.update("INSERT INTO TMS_TARGET_DB_INFO (DB_ID, DB_NAME, DB_TYPE, DB_DRV, DB_URL, DB_USR, DB_PWD)"
                + " VALUES (120101, 'db 120101', 'MARIADB', 'org.mariadb.jdbc.Driver', 'jdbc:mariadb://127.0.0.1:3306/x', 'tms', 'pw')");
        TargetTableQueryInfo query = new TargetTableQueryInfo();
        query.setTargetDBId(120101);
        query.setSqlName("q 120101");
        query.setSqls("SELECT CUST_ID MEMBER_ID FROM TMS_SITE_USER_LIST");
        query.setRegId("u120101");
        // Saves the query under target database 120101; tgtDBQueryList reads it back by database
        // id and registering user.
        manager.tgtDBQueryCreate(query);
        TmsCampTargetInfo saved = manager.tgtDBQueryList("120101", "u120101").get(0);
        assertEquals("SELECT CUST_ID MEMBER_ID FROM TMS_SITE_USER_LIST", saved.getTargetDbQuery());
        target.put("targetType", "DB");
        target.put("targetDBId", "120101");
        target.put("query", saved.getTargetDbQuery());
        // The same map is reused with the type switched to DB, so the FILE_NAME and index keys
        // stay in it; the stored row copies DB_URL from TMS_TARGET_DB_INFO.
        manager.insertTargetTask(target);
        // Filtering on TARGET_TYPE = 'DB' is needed because the file request row of the same
        // message can still be present.
        assertEquals("jdbc:mariadb://127.0.0.1:3306/x", jdbc.queryForObject(
                "SELECT DB_URL FROM TMS_CAMP_TARGET_INFO WHERE MSG_ID = ? AND TARGET_TYPE = 'DB'", String.class, MSG));

        // conditions, in the clause columns the push batch reads
        TargetConditionInfo cond = new TargetConditionInfo();
        cond.setMsgId(MSG);
        cond.setInfoClass("SITE_USER");
        cond.setInfoCode("MKT_EMAIL_YN");
        cond.setOperator("=");
        cond.setValue("Y");
        // The condition's info code is stored in TARGET_COLUMN, which the batch reads as the
        // column to compare.
        manager.insertTargetConditionData(cond);
        assertEquals("MKT_EMAIL_YN", jdbc.queryForMap("SELECT TARGET_CLASS, TARGET_COLUMN, OPERATOR, VALUE FROM TMS_CAMP_TARGET_COND"
                + " WHERE MSG_ID = ?", MSG).get("TARGET_COLUMN"));

        // send servers by share, from the send server codes
        Map<String, String> servers = new HashMap<>();
        servers.put("msgId", MSG);
        servers.put("postId", POST);
        servers.put("targetType", "FILE");
        servers.put("EM_FILE_SERVER_1201", "60");
        servers.put("EM_FILE_SERVER_1202", "40");
        // Each EM_FILE_SERVER_<code> key becomes one server row with its value as the share, so 60
        // and 40 give two rows; ordering by SERVER_ID puts code 1201 first.
        assertEquals(2, manager.insertTargetServerTask(servers));
        assertEquals(Arrays.asList(60, 40), jdbc.queryForList("SELECT PARTICIPATION_RATE FROM TMS_CAMP_SERVER_INFO WHERE POST_ID = ?"
                + " ORDER BY SERVER_ID", Integer.class, POST));
        // Stopping targeting with "TS" is expected to store that code as the target status read by
        // targetInfoDetail.
        manager.updateTargetingStop(MSG, "TS");
        assertEquals("TS", manager.targetInfoDetail(MSG).getTargetStatus());
    }

    @Test
    public void targetDatabaseTablesAndTheirConditionFieldsAreListed() {
        // Two target tables on different databases; only the first belongs to database 120101,
        // which the lookups below use.
        jdbc.update("INSERT INTO TMS_TARGET_TABLE_INFO (TARGET_ID, DB_ID, TARGET_NAME, TABLE_NAME, MEMBER_ID, MEMBER_NAME, EMAIL_ID, PHONE_NUM)"
                + " VALUES (120101, 120101, 'members', 'TMS_SITE_USER_LIST', 'CUST_ID', 'CUST_NAME', 'CUST_EMAIL', 'CUST_PHONE'),"
                + " (120102, 120102, 'other db', 'OTHER', 'ID', 'NAME', 'EMAIL', 'PHONE')");
        jdbc.update("INSERT INTO TMS_TARGET_TABLE_CONDITION (MST_SEQ, TABLE_ID, OPERATION, COLUMN_FIELD, COLUMN_NAME, INPUT_TYPE) VALUES"
                + " (120101, 120101, 'IN', 'MKT_EMAIL_YN', 'agreed', 'CHECKBOX'), (120102, 120101, 'LIKE', 'CUST_NAME', 'name', 'TEXTBOX'),"
                + " (120103, 120102, '=', 'GRADE', 'grade', 'CHECKBOX')");
        jdbc.update("INSERT INTO TMS_TARGET_TABLE_CONDITION_VALUE (MST_SEQ, DTL_SEQ, VALUE_FIELD, VALUE_NAME) VALUES"
                + " (120101, 1, 'Y', 'yes'), (120101, 2, 'N', 'no'), (120103, 1, 'A', 'grade A')");
        // Only the table of database 120101 is expected, with its mapped email column.
        List<TmsCampTargetTableInfo> tables = manager.selectTargetTableInfo("120101");
        assertEquals(1, tables.size());
        assertEquals("TMS_SITE_USER_LIST", tables.get(0).getTableName());
        assertEquals("CUST_EMAIL", tables.get(0).getEmailId());
        // Checkbox conditions are joined with their values: condition 120101 has values Y and N,
        // giving two rows, with N second in value order. Condition 120103 belongs to table 120102
        // and is excluded.
        List<TmsTargetTableConditionInfo> boxes = manager.tgtDBConditionCheckbox("120101");
        assertEquals(2, boxes.size());
        assertEquals("MKT_EMAIL_YN", boxes.get(1).getColumnField());
        assertEquals("N", boxes.get(1).getValueField());
        // The single TEXTBOX condition, the LIKE on CUST_NAME, is the only row expected.
        List<TmsTargetTableConditionInfo> textboxes = manager.tgtDBConditionTextbox("120101");
        assertEquals(1, textboxes.size());
        assertEquals("LIKE", textboxes.get(0).getOperation());
    }

    @Test
    public void scheduleIsMadePerServerStoppedResentAndApproved() {
        addMessage("EM");
        // Per-server target counts 600 and 400 for the two servers named in the send request
        // below.
        jdbc.update("INSERT INTO TMS_CAMP_SERVER_INFO (POST_ID, SERVER_ID, PARTICIPATION_RATE, TARGET_CNT, MSG_ID, CHANNEL_TYPE)"
                + " VALUES (?, '1201', 60, 600, ?, 'EM'), (?, '1202', 40, 400, ?, 'EM')", POST, MSG, POST, MSG);
        Map<String, String> send = new HashMap<>();
        send.put("servers", "1201,1202");
        send.put("msgId", MSG);
        send.put("postId", POST);
        send.put("abTestYn", "N");
        send.put("reqDate", "20261212100000");
        send.put("approvalReqYn", "Y");
        send.put("approvalReqId", "u120101");
        // Splitting settings are keyed per post with the post id as suffix; here the send is not
        // split.
        send.put("divideDetailFlag_" + POST, "N");
        send.put("divideCnt_" + POST, "0");
        send.put("divideMinute_" + POST, "0");
        // emailSend is expected to write one schedule row per listed server, copying TARGET_CNT
        // from the matching server row.
        assertEquals(2, manager.emailSend(send));
        assertEquals(Arrays.asList(600, 400), jdbc.queryForList(
                "SELECT TARGET_CNT FROM TMS_CAMP_SCHD_INFO WHERE POST_ID = ? ORDER BY SERVER_ID", Integer.class, POST));

        // Reject, mark rejected, request again, then approve: after this sequence server 1201's
        // APPROVAL_STATUS is expected to be 'Y'.
        manager.sendApprovalRejectSchduleInfo(MSG, POST, "1201", "boss");
        manager.sendApprovalRejectedSchdUpdate(MSG, POST, "1201", "u120101");
        manager.sendApprovalRequestSchduleInfo(MSG, POST, "1201", "u120101");
        manager.sendApprovalSchduleInfo(MSG, POST, "1201", "boss");
        assertEquals("Y", jdbc.queryForObject("SELECT APPROVAL_STATUS FROM TMS_CAMP_SCHD_INFO WHERE POST_ID = ? AND SERVER_ID = '1201'",
                String.class, POST));
        manager.sendStopSchduleInfo(MSG, POST, "1201");
        // After the stop, the first schedule row of the message is expected to have job status
        // "30", and the resend check for that status returns RESEND_YN "Y".
        assertEquals("30", manager.checkSchdInfo(MSG).get(0).getJobStatus());
        assertEquals("Y", manager.sendResendSchduleCheck(MSG, POST, "30").get("RESEND_YN"));
        manager.sendResendSchduleInfo(MSG, POST, "1201");
        // Passing null as the third argument, the new request time is expected to be readable
        // through selectReqDate, and the job status to return to "00".
        manager.sendSchduleInfoUpdate(MSG, POST, null, "20261213090000");
        assertEquals("20261213090000", manager.selectReqDate(MSG));
        assertEquals("00", manager.checkSchdInfo(MSG).get(0).getJobStatus());
    }

    @Test
    public void approvalListIsReadAndExported() throws Exception {
        addMessage("EM");
        // Two schedule rows with approval status 'R' for the same post; the search period below
        // covers their request time.
        jdbc.update("INSERT INTO TMS_CAMP_SCHD_INFO (POST_ID, SERVER_ID, MSG_ID, CHANNEL_TYPE, REQ_DATE, JOB_STATUS, TARGET_CNT,"
                + " APPROVAL_STATUS, APPROVAL_REQ_ID) VALUES (?, '1201', ?, 'EM', '20261212100000', '00', 600, 'R', 'u120101'),"
                + " (?, '1202', ?, 'EM', '20261212100000', '00', 400, 'R', 'u120101')", POST, MSG, POST, MSG);
        Map<String, String> search = new HashMap<>();
        search.put("msg_search_period", "2026/12/01 - 2026/12/31");
        search.put("searchWord", "msg 120101");
        PageInfo pageInfo = new PageInfo();
        List<MessageInfo> requests = approvalService.approvalPagingMsgList(pageInfo, search, session);
        assertEquals(1, requests.size());
        // One request row per message is expected, with the server counts summed: 600 plus 400
        // gives "1000", returned as a string.
        assertEquals("1000", requests.get(0).getTargetCnt());
        // approvalMsgChnList is keyed by message id, with one channel row for MSG.
        assertEquals(1, approvalService.approvalMsgChnList(new PageInfo(), search, session).get(MSG).size());

        MockHttpServletResponse response = new MockHttpServletResponse();
        approvalService.downloadXLS(response, search, new PeriodInfo(), session);
        // The export is an xlsx workbook written to the response body; the test reopens it and
        // joins every cell with '|' so that one contains check covers the whole sheet, and the
        // joined text also serves as the failure message.
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        StringBuilder cells = new StringBuilder();
        sheet.forEach(row -> row.forEach(cell -> cells.append(cell.toString()).append('|')));
        assertTrue(cells.toString(), cells.toString().contains("msg 120101"));
    }

    @Test
    public void massSendListIsRegisteredListedCountedAndDeduplicated() {
        addMessage("EM");
        // Server row so that listed members are expected to show SERVER_ID "1201".
        jdbc.update("INSERT INTO TMS_CAMP_SERVER_INFO (POST_ID, SERVER_ID, PARTICIPATION_RATE, MSG_ID, CHANNEL_TYPE)"
                + " VALUES (?, '1201', 100, ?, 'EM')", POST, MSG);
        // Target request with TARGET_CNT 0, which the PLUS update below raises to 1.
        jdbc.update("INSERT INTO TMS_CAMP_TARGET_INFO (MSG_ID, POST_ID, TARGET_TYPE, JOB_STATUS, TARGET_CNT) VALUES (?, ?, 'FILE', '20', 0)",
                MSG, POST);
        MassSendListInfo member = new MassSendListInfo();
        member.setMSG_ID(MSG);
        member.setPOST_ID(POST);
        member.setCHANNEL_TYPE("EM");
        member.setMEMBER_ID("m120101");
        member.setMEMBER_NAME("Kim");
        member.setMEMBER_EMAIL("m120101@localhost.com");
        // Called on both the member and the search object after MSG_ID is set and before any
        // service call uses them.
        member.targetListTable();
        assertEquals(1, manager.registTarget(member));
        // The duplicate check is expected to count the member just registered.
        assertEquals(1, manager.targetDuplCheck(member));
        manager.updateTargetCnt(member, 1, "PLUS");
        String stored = jdbc.queryForObject("SELECT MEMBER_EMAIL FROM TMS_CAMP_SEND_LIST_12 WHERE MSG_ID = ?", String.class, MSG);
        // The stored email decrypts back to the input, so registTarget is expected to store it
        // encrypted.
        assertEquals("m120101@localhost.com", security.decrypt(stored));

        MassSendListInfo search = new MassSendListInfo();
        search.setMSG_ID(MSG);
        search.targetListTable();
        PageInfo pageInfo = new PageInfo();
        List<MassSendListInfo> listed = manager.targetList(search, pageInfo);
        assertEquals(1, pageInfo.getTotal());
        assertEquals("1201", listed.get(0).getSERVER_ID());
        assertTrue(listed.get(0).getMEMBER_EMAIL().endsWith("@localhost.com"));
        // The listed email keeps its domain but differs from the plain value, so the list is
        // expected to return it masked.
        assertNotEquals("m120101@localhost.com", listed.get(0).getMEMBER_EMAIL());
        assertEquals(1, manager.randomTargetList(MSG).size());
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT TARGET_CNT FROM TMS_CAMP_TARGET_INFO WHERE MSG_ID = ?", Integer.class, MSG));

        // A duplicate-error row for another member id that carries the same encrypted email.
        jdbc.update("INSERT INTO TMS_TARGET_ERROR_LIST (POST_ID, MSG_ID, MEMBER_ID, MEMBER_EMAIL, ERROR_TYPE) VALUES (?, ?, 'm120102', ?, 'DUP')",
                POST, MSG, security.encrypt("m120101@localhost.com"));
        MassSendListInfo errors = new MassSendListInfo();
        errors.setMSG_ID(MSG);
        errors.setCHANNEL_TYPE("EM");
        errors.setSearchType("DUPLICATE_KEY");
        errors.setSearchWord("m120101@localhost.com");
        // Searching errors by DUPLICATE_KEY with the plain email is expected to find m120102
        // through its encrypted column.
        assertEquals("m120102", manager.targetErrList(errors, new PageInfo()).get(0).getMEMBER_ID());
        assertEquals(1, manager.deleteTarget(member));
    }

    @Test
    public void memberIsLookedUpWithItsLastDevice() {
        jdbc.update("INSERT INTO TMS_SITE_USER_LIST (SITE_ID, CUST_ID, CUST_NAME, CUST_EMAIL) VALUES (120101, 'c120101', 'Lee', ?)",
                security.encrypt("c120101@localhost.com"));
        // Two devices of one customer, the older updated a day earlier.
        jdbc.update("INSERT INTO TMS_APP_DEVICE_LIST (DEVICE_ID, APP_GRP_ID, SITE_ID, CUST_ID, TOKEN, UPT_DATE) VALUES"
                + " ('d120101', 120101, 120101, 'c120101', 'tok-old', DATE_SUB(NOW(), INTERVAL 1 DAY)),"
                + " ('d120102', 120101, 120101, 'c120101', 'tok-new', NOW())");
        // The member is expected to be listed once, with the most recently updated device as its
        // last device.
        List<TmsMemberInfo> members = manager.memberList("c120101", "120101", 0);
        assertEquals(1, members.size());
        assertEquals("d120102", members.get(0).getLastDeviceId());
        TmsMemberInfo member = manager.memberInfo("c120101", "120101");
        // memberInfo is expected to return the email decrypted.
        assertEquals("c120101@localhost.com", member.getCustEmail());
    }

    @Test
    public void testSendIsRegisteredAndListed() {
        addMessage("EM");
        jdbc.update("INSERT INTO TMS_CAMP_TEST_USER (USER_ID, CHANNEL_TYPE, MEMBER_EMAIL) VALUES ('u120101', 'EM', ?)",
                security.encrypt("tester@localhost.com"));
        List<TmsTestUserInfo> testers = testService.testUserList(session, 0, "EM");
        assertEquals(1, testers.size());
        assertTrue(testers.get(0).getEmail().endsWith("@localhost.com"));
        Map<String, String> send = new HashMap<>();
        send.put("msgId", MSG);
        send.put("postId", POST);
        send.put("channelType", "EM");
        // The recipient list is two encrypted emails joined by ':'.
        send.put("list", security.encrypt("tester@localhost.com") + ":" + security.encrypt("t2@localhost.com"));
        send.put("regId", "u120101");
        assertEquals(1, testService.insertTestSend(send));
        List<Map<String, String>> sent = testService.selectTestSendList(MSG);
        assertEquals(1, sent.size());
        // The stored list is expected back as two readable addresses, still joined by ':', as the
        // pattern checks.
        assertTrue(sent.get(0).get("list").matches("[^:]+@localhost\\.com:[^:]+@localhost\\.com"));
        // With "N", selectPostId is expected to return the message's only post.
        assertEquals(POST, testService.selectPostId(MSG, "N").get(0).getPostId());
    }

    @Test
    public void kakaoImageAndAttachmentsAreUploadedAndListed() throws Exception {
        addMessage("KA");
        // A blank 800 by 600 PNG is written to memory and uploaded twice under the same name
        // through the Kakao service.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        for (int i = 0; i < 2; i++) {
            TmsCampInfoAttach kakao = new TmsCampInfoAttach();
            kakao.setPostId(POST);
            kakao.setChannelType("KA");
            kakao.setAttachFile(new MockMultipartFile("file", "k120101.png", "image/png", png.toByteArray()));
            assertTrue(kakaoService.uploadAttachFile(kakao) > 0);
        }
        TmsCampInfoAttach pdf = new TmsCampInfoAttach();
        pdf.setPostId(POST);
        pdf.setChannelType("EM");
        pdf.setAttachFile(new MockMultipartFile("file", "a120101.pdf", "application/pdf", new byte[] { 1, 2, 3 }));
        assertTrue(attachService.uploadAttachFile(pdf) > 0);
        TmsCampInfoAttach exe = new TmsCampInfoAttach();
        exe.setPostId(POST);
        exe.setChannelType("EM");
        exe.setAttachFile(new MockMultipartFile("file", "x120101.exe", "application/octet-stream", new byte[] { 1 }));
        // An .exe upload is expected to be refused with -1001 rather than stored.
        assertEquals(-1001, attachService.uploadAttachFile(exe));

        List<TmsCampInfoAttach> attachments = attachService.selectAttachFileList(POST);
        // The rejected upload adds no entry; the list is expected to hold two entries, the Kakao
        // image first, both with files on disk.
        assertEquals(2, attachments.size());
        assertEquals("k120101.png", attachments.get(0).getContentName());
        assertTrue(new File(attachments.get(0).getContentPath()).isFile());
        assertTrue(new File(attachments.get(1).getContentPath()).isFile());
    }

    @Test
    public void sendOpenClickAndSwitchedResultsAreListedAndExported() throws Exception {
        addMessage("EM");
        // Member r1 is a completed send with two opens and one click; r2 is an error send with
        // none.
        addSendList(POST, "r1", "r1@localhost.com", "C", 2, 1);
        addSendList(POST, "r2", "r2@localhost.com", "E", 0, 0);
        jdbc.update("INSERT INTO TMS_CAMP_TRACKING (POST_ID, MEMBER_ID, EVENT_TYPE, CLICK_ID, DEVICE, EVENT_TIME) VALUES"
                + " (?, 'r1', 'O', NULL, 'PC', NOW()), (?, 'r1', 'O', NULL, 'PC', NOW()), (?, 'r1', 'C', 'L01', 'PC', NOW())",
                POST, POST, POST);
        // Agent log marking r2's send as switched to another channel with success code '0000'.
        jdbc.update("INSERT INTO TMS_SMS_AGENT_LOG (POST_ID, MEMBER_ID, ERROR_CODE, SWITCH_TYPE) VALUES (?, 'r2', '0000', 'K')", POST);

        SendResultInfo query = new SendResultInfo();
        query.setPostId(POST);
        PageInfo pageInfo = new PageInfo();
        List<SendResultInfo> all = sendResultService.selectSendResultList(query, pageInfo);
        // Both send-list rows are counted into the page total, and their emails are expected to be
        // masked.
        assertEquals(2, pageInfo.getTotal());
        assertTrue(all.get(0).getMemberEmail().endsWith("@localhost.com"));
        assertNotEquals("r1@localhost.com", all.get(0).getMemberEmail());
        assertEquals("r1", sendResultService.selectOpenResultList(query, new PageInfo()).get(0).getMemberId());
        // The click list's code name is expected to be the click id from tracking, L01.
        assertEquals("L01", sendResultService.selectClickResultList(query, new PageInfo()).get(0).getCodeName());
        SendResultInfo switched = sendResultService.selectSwitchedSuccessResultList(query, new PageInfo()).get(0);
        assertEquals("r2", switched.getMemberId());
        // The switched-success row is expected to carry the original send-list error code, 9001
        // for the 'E' row, as its old error code.
        assertEquals("9001", switched.getOldErrorCode());
        // With the only agent log row successful, no switched failures are expected.
        assertEquals(0, sendResultService.selectSwitchedFailResultList(query, new PageInfo()).size());

        MockHttpServletResponse response = new MockHttpServletResponse();
        // Each column spec is a colon-separated string with a flag, the field name and the header
        // label; the output is read back as an xlsx sheet.
        sendResultService.downloadCSVSxssf(response, query,
                Arrays.asList("false:memberId:Member id", "false:memberEmail:Email"), "ALL");
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
        StringBuilder cells = new StringBuilder();
        sheet.forEach(row -> row.forEach(cell -> cells.append(cell.toString()).append('|')));
        assertTrue(cells.toString(), cells.toString().contains("r1|"));
        assertTrue(cells.toString(), cells.toString().contains("@localhost.com"));
    }

    @Test
    public void relatedTargetExtractionStoresAQueryOfTheRightMembers() {
        addMessage("EM");
        // The older message of OLD_POST, recorded so cleanUp deletes it.
        jdbc.update("INSERT INTO TMS_CAMP_MSG_INFO (MSG_ID, MSG_NAME, SITE_ID, MKT_YN, REG_DATE) VALUES ('1200120000104', 'old 120101', 120101, 'N', NOW())");
        createdMsgIds.add("1200120000104");
        // Members o1 opened, o2 clicked P01, o3 clicked P02 and o4 failed to send.
        addSendList(OLD_POST, "o1", "o1@localhost.com", "C", 2, 0);
        addSendList(OLD_POST, "o2", "o2@localhost.com", "C", 0, 1);
        addSendList(OLD_POST, "o3", "o3@localhost.com", "C", 0, 1);
        addSendList(OLD_POST, "o4", "o4@localhost.com", "E", 0, 0);
        jdbc.update("INSERT INTO TMS_CAMP_LINK_INFO (POST_ID, LINK_SEQ, LINK_URL) VALUES (?, 'P01', 'http://a.localhost/1'),"
                + " (?, 'P02', 'http://a.localhost/2')", OLD_POST, OLD_POST);
        jdbc.update("INSERT INTO TMS_CAMP_TRACKING (POST_ID, MEMBER_ID, EVENT_TYPE, CLICK_ID, EVENT_TIME) VALUES"
                + " (?, 'o2', 'C', 'P01', NOW()), (?, 'o3', 'C', 'P02', NOW())", OLD_POST, OLD_POST);
        // A schedule row with job status '20' so that the post is offered among completed sends,
        // found by the older message's name.
        jdbc.update("INSERT INTO TMS_CAMP_SCHD_INFO (POST_ID, SERVER_ID, MSG_ID, CHANNEL_TYPE, REQ_DATE, JOB_STATUS, TARGET_CNT)"
                + " VALUES (?, '1201', '1200120000104', 'EM', '20261201100000', '20', 4)", OLD_POST);
        jdbc.update("INSERT INTO TMS_CAMP_CHN_INFO (MSG_ID, POST_ID, CHANNEL_TYPE, CHANNEL_MSG_NAME) VALUES ('1200120000104', ?, 'EM', 'old')",
                OLD_POST);
        // the completed posts to choose from, their links with clicks
        assertEquals(OLD_POST, relTargetService.getCompletedSendMsgList("EM", "old 120101", new PageInfo(), session, null, null).get(0).getPostId());
        // The first listed link is expected to have one click.
        assertEquals(1, relTargetService.getClickInfoList(OLD_POST).get(0).getClickCnt());
        Map<String, String> clicks = new HashMap<>();
        clicks.put("postId", OLD_POST);
        clicks.put("clickId", "P01,P02");
        // Both selected links together total two clicks, one each.
        assertEquals(2, relTargetService.getSelectedClickTotalCnt(clicks));

        // members who opened it or clicked its first link
        RelTargetCondForm open = new RelTargetCondForm();
        open.setPostId(OLD_POST);
        open.setType("OPEN");
        open.setRelChannelType("EM");
        RelTargetCondForm click = new RelTargetCondForm();
        click.setPostId(OLD_POST);
        click.setType("CLICK");
        click.setValue("P01");
        click.setRelChannelType("EM");
        RelTargetForm form = new RelTargetForm();
        form.setMsgId(MSG);
        form.setChannelType("EM");
        form.setRelTargetCond(Arrays.asList(open, click));
        TargetServerInfo server = new TargetServerInfo();
        server.setServerId("1201");
        server.setParticipationRate(100);
        server.setChannelType("EM");
        form.setServer(Arrays.asList(server));
        // Stores a related-target request for MSG from the open condition and the P01 click
        // condition, with one send server taking the full share.
        relTargetService.insertRelTargetInfo(form, "u120101", 120101);

        Map<String, Object> request = jdbc.queryForMap("SELECT POST_ID, TARGET_TYPE, JOB_STATUS, TARGET_DB_QUERY FROM TMS_CAMP_TARGET_INFO"
                + " WHERE MSG_ID = ?", MSG);
        assertEquals("REL", request.get("TARGET_TYPE"));
        assertEquals("W", request.get("JOB_STATUS"));
        assertEquals(POST, request.get("POST_ID"));
        // The stored query is run as a subquery to check whom it selects: o1 for opening and o2
        // for clicking P01. o3 clicked only P02 and o4 neither opened nor clicked, so members
        // meeting either condition are chosen.
        List<String> members = jdbc.queryForList("SELECT MEMBER_ID FROM (" + request.get("TARGET_DB_QUERY") + ") T ORDER BY MEMBER_ID",
                String.class);
        assertEquals(Arrays.asList("o1", "o2"), members);
        // The form's single server is expected to be written as one server row of MSG's post.
        assertEquals(1, jdbc.queryForList("SELECT SERVER_ID FROM TMS_CAMP_SERVER_INFO WHERE POST_ID = ?", POST).size());
    }
}
