/*
 * Starts the watcher application on a random HTTP port with the AJP port set to 0, with the
 * LicenseJudge bean replaced by a Mockito mock, and drives it through real HTTP calls and a
 * JdbcTemplate on the same database. The first test checks the startup log line, a few beans and
 * the URL mappings. The other tests cover the automatic campaign calls (register, then target,
 * then active), file deletion by path and decoding of multipart mail. Rows the campaign test
 * creates are found through one site id and removed by clean() both before and after the test.
 */
package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.util.FileUtil;
import com.zaltelio.tms.util.license.LicenseJudge;
import com.zaltelio.tms.watcher.controller.ContentController;
import com.zaltelio.tms.watcher.scheduler.CheckLiveScheduler;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.Base64Utils;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the WATCHER engine's own context against the local services, behind the licence check.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitWatcher.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "server.ajp.port=0")
public class InitWatcherTest {

    /**
     * As a class rule it captures console output for the whole class, so the line logged while the
     * context starts can still be read by the first test.
     */
    @ClassRule
    public static OutputCapture output = new OutputCapture();

    /**
     * The licence check gets a mock whose methods return Mockito's defaults unless a test stubs
     * them.
     */
    @MockBean
    LicenseJudge licenseJudge;

    @Autowired
    ApplicationContext context;

    /**
     * Lists every controller mapping, so the test can check URL patterns without calling each
     * endpoint.
     */
    @Autowired
    RequestMappingHandlerMapping handlerMapping;

    /**
     * The port the embedded server actually bound, since RANDOM_PORT picks a free one.
     */
    @LocalServerPort
    int port;

    /**
     * Same database as the application, used to seed rows and to read back what the calls stored.
     */
    @Autowired
    JdbcTemplate jdbc;

    @Test
    public void startsWithSchedulerAndEndpoints() {
        // Fails if the context is started without printing this run line.
        assertThat(output.toString(), containsString("TMS 5.0 WATCHER[WT01] run"));
        assertNotNull(context.getBean(CheckLiveScheduler.class));
        // These two beans are looked up by name, so renaming either bean breaks the test.
        assertNotNull(context.getBean("tmsRestTemplate"));
        assertNotNull(context.getBean("tmsBatchSqlExecutor"));

        // Patterns from all mappings are merged into one set; hasItems passes as long as each
        // listed path is present, whatever else is mapped.
        Set<String> patterns = new HashSet<>();
        for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
            patterns.addAll(info.getPatternsCondition().getPatterns());
        }
        assertThat(patterns, hasItems("/watcher/auto/campaign", "/watcher/auto/campaign/active",
                "/watcher/auto/campaign/target", "/watcher/monitor", "/watcher/file", "/watcher/realView", "/ping"));
        // A real round trip over HTTP to the embedded server, not a call on the controller bean.
        assertEquals("I'm Alive", new RestTemplate().getForObject("http://127.0.0.1:" + port + "/ping", String.class));
    }

    /**
     * Automatic campaign: registration stores the send (its step 10/20/40 queries over TMS_TMA_USER_LIST,
     * status 10 for the schedulers), the target call stores its members, and once a schedule of today
     * exists for the send (status 30) the active call answers its SCHD_ID.
     */
    @Test
    public void autoCampaignIsRegisteredTargetedAndActive() throws Exception {
        // Every row this test creates hangs off this site id. The first clean() removes leftovers
        // of an earlier run that stopped before its finally block.
        long siteId = 96001;
        clean(siteId);
        try {
            // The site key inserted here is the SITE_KEY that every request below sends.
            jdbc.update("INSERT INTO TMS_SITE_INFO (SITE_ID, SITE_NAME, SITE_KEY, REG_ID) VALUES (?, 'site', 'WT-TEST', 'api')", siteId);
            // Registers an SM send with body "hello". The reply must carry RESULT_CODE 200 and the
            // new SEND_ID.
            JSONObject reg = post("/watcher/auto/campaign", "{\"CHANNEL_TYPE\":\"SM\",\"SITE_KEY\":\"WT-TEST\",\"MSG_NAME\":\"auto\","
                    + "\"CYCLE_TYPE\":\"05\",\"CONTENT\":\"hello\",\"CHANNEL_TYPE_SUB\":\"SM\",\"SWITCH_FLAG\":\"N\",\"FROM_NUMBER\":\"0200\"}");
            // Passing the whole reply as the message shows the server's answer when the code is
            // not 200.
            assertEquals(reg.toString(), "200", reg.getString("RESULT_CODE"));
            long sendId = reg.getLong("SEND_ID");
            Map<String, Object> send = jdbc.queryForMap("SELECT TARGET_ID, TRIGGER_METHOD, JOB_STATUS, CONTENT_ID, CHANNEL_ID FROM TMS_SEND_INFO WHERE SEND_ID = ?", sendId);
            assertEquals("C5", send.get("TRIGGER_METHOD"));
            assertEquals("10", send.get("JOB_STATUS"));
            // the channel's company is the one the shipped SENDER's SMS listeners serve (auto.sms.imc.*)
            assertEquals("imc", jdbc.queryForObject("SELECT COMPANY FROM TMS_CHANNEL_INFO WHERE CHANNEL_ID = ?", String.class, send.get("CHANNEL_ID")));
            // The content is stored as a file, and only its path is kept in TMS_CONTENT_INFO.
            // Reading that path back must give "hello".
            assertEquals("hello", FileUtil.readLocal(jdbc.queryForObject("SELECT CONTENT_PATH FROM TMS_CONTENT_INFO WHERE CONTENT_ID = ?",
                    String.class, send.get("CONTENT_ID"))));
            // The step-10 query is read now but run only after the targets are posted, so it
            // proves what the target call stored.
            String select = jdbc.queryForObject("SELECT QUERY FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = ? AND QUERY_TYPE = '10'",
                    String.class, send.get("TARGET_ID"));

            // TARGET is a JSON array sent as a string inside the JSON body, hence the escaped
            // quotes. m1 carries REQ_UID and PHONE, while m2 carries only ID.
            JSONObject target = post("/watcher/auto/campaign/target", "{\"SEND_ID\":\"" + sendId + "\",\"SITE_KEY\":\"WT-TEST\","
                    + "\"TARGET\":\"[{\\\"REQ_UID\\\":\\\"r1\\\",\\\"ID\\\":\\\"m1\\\",\\\"PHONE\\\":\\\"0100\\\"},{\\\"ID\\\":\\\"m2\\\"}]\"}");
            assertEquals(target.toString(), "200", target.getString("RESULT_CODE"));
            // the stored step-10 query reads the one member that had a REQ_UID
            assertEquals("m1", jdbc.queryForObject(select, (rs, i) -> rs.getString("TMS_M_ID")));

            // With no schedule for the send yet, the active call answers 401.
            JSONObject waiting = post("/watcher/auto/campaign/active", "{\"SEND_ID\":\"" + sendId + "\",\"SITE_KEY\":\"WT-TEST\"}");
            assertEquals("401", waiting.getString("RESULT_CODE"));
            jdbc.update("UPDATE TMS_SEND_INFO SET JOB_STATUS = '30' WHERE SEND_ID = ?", sendId);
            // DATE_FORMAT with '%Y%m%d' stores today as a yyyyMMdd string, which gives the send a
            // schedule of today.
            jdbc.update("INSERT INTO TMS_SCHD_INFO (SEND_ID, WORKDAY, JOB_STATUS) VALUES (?, DATE_FORMAT(NOW(), '%Y%m%d'), '10')", sendId);
            JSONObject active = post("/watcher/auto/campaign/active", "{\"SEND_ID\":\"" + sendId + "\",\"SITE_KEY\":\"WT-TEST\"}");
            assertEquals(active.toString(), "200", active.getString("RESULT_CODE"));
            // Only one schedule row exists for this send, so MAX(SCHD_ID) is that row's id. Both
            // sides are compared as strings.
            assertEquals(jdbc.queryForObject("SELECT MAX(SCHD_ID) FROM TMS_SCHD_INFO WHERE SEND_ID = ?", String.class, sendId),
                    active.getString("SCHD_ID"));
            // a stopped schedule (status 41) cannot send
            jdbc.update("UPDATE TMS_SCHD_INFO SET JOB_STATUS = '41' WHERE SEND_ID = ?", sendId);
            // The same request as before, now against a schedule in status 41, must again answer
            // 401.
            JSONObject stopped = post("/watcher/auto/campaign/active", "{\"SEND_ID\":\"" + sendId + "\",\"SITE_KEY\":\"WT-TEST\"}");
            assertEquals(stopped.toString(), "401", stopped.getString("RESULT_CODE"));
        } finally {
            // Runs even when an assertion fails, so the seeded rows never outlive the test.
            clean(siteId);
        }
    }

    /**
     * DELETE /watcher/file with a path in the MAPPER's content folder: the file is deleted and the answer says so.
     * A path outside the content and mapping folders is left alone.
     */
    @Test
    public void fileIsDeletedByItsPath() throws Exception {
        // The file must sit in the configured content folder. mkdirs() lets createTempFile work
        // even if the folder does not exist yet.
        File dir = new File(context.getEnvironment().getProperty("tms.mapper.content-save-path"));
        dir.mkdirs();
        File file = File.createTempFile("watcher-delete", ".html", dir);
        // Created in the default temp folder, outside the content and mapping folders.
        File other = File.createTempFile("watcher-delete", ".html");
        ResponseEntity<String> answer = new RestTemplate().exchange("http://127.0.0.1:" + port + "/watcher/file?path=" + file.getPath(),
                HttpMethod.DELETE, null, String.class);
        assertFalse(file.exists());
        // The JSON answer's STATUS is "OK" when the file was removed.
        assertEquals("OK", new JSONObject(answer.getBody()).getString("STATUS"));
        answer = new RestTemplate().exchange("http://127.0.0.1:" + port + "/watcher/file?path=" + other.getPath(),
                HttpMethod.DELETE, null, String.class);
        // The request is refused with STATUS "NO" and the file stays. The test then deletes it
        // itself.
        assertTrue(other.exists());
        assertEquals("NO", new JSONObject(answer.getBody()).getString("STATUS"));
        other.delete();
    }

    /**
     * A multipart/mixed mail: its first part (base64) is decoded to the HTML it carries.
     */
    @Test
    public void multipartMailContentIsDecoded() {
        // Headers use CRLF, and the boundary sits on a folded line that starts with a tab. The
        // single part is the base64 of "<p>hi</p>".
        String mail = "Content-Type: multipart/mixed;\r\n\tboundary=\"b1\"\r\n\r\n--b1\r\nContent-Type: text/html\r\n"
                + "Content-Transfer-Encoding: base64\r\n\r\n" + Base64Utils.encodeToString("<p>hi</p>".getBytes()) + "\r\n--b1--\r\n";
        // Calls the controller bean directly, without going through HTTP.
        assertEquals("<p>hi</p>", context.getBean(ContentController.class).emailConvert(mail));
    }

    /**
     * Posts the body as application/json and parses the reply as a JSON object. A reply that is
     * not a JSON object makes the JSONObject constructor throw.
     */
    private JSONObject post(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new JSONObject(new RestTemplate().postForObject("http://127.0.0.1:" + port + path,
                new HttpEntity<>(json, headers), String.class));
    }

    /**
     * Deletes, for every send of the site, the rows keyed by the ids read from that send, then the
     * send, and the site last. An id that is NULL matches no row, because "= NULL" is never true
     * in SQL.
     */
    private void clean(long siteId) {
        for (Map<String, Object> s : jdbc.queryForList("SELECT SEND_ID, TARGET_ID, CONTENT_ID, CAMP_ID, CHANNEL_ID, TRIGGER_ID, SEND_ADD_ID "
                + "FROM TMS_SEND_INFO WHERE SITE_ID = ?", siteId)) {
            jdbc.update("DELETE FROM TMS_TMA_USER_LIST WHERE SEND_ID = ?", s.get("SEND_ID"));
            jdbc.update("DELETE FROM TMS_SCHD_INFO WHERE SEND_ID = ?", s.get("SEND_ID"));
            jdbc.update("DELETE FROM TMS_SEND_SUB_INFO WHERE SEND_ID = ?", s.get("SEND_ID"));
            jdbc.update("DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = ?", s.get("TARGET_ID"));
            jdbc.update("DELETE FROM TMS_TARGET_QUERY_INFO WHERE TARGET_ID = ?", s.get("TARGET_ID"));
            jdbc.update("DELETE FROM TMS_TARGET_INFO WHERE TARGET_ID = ?", s.get("TARGET_ID"));
            jdbc.update("DELETE FROM TMS_CONTENT_INFO WHERE CONTENT_ID = ?", s.get("CONTENT_ID"));
            jdbc.update("DELETE FROM TMS_CAMP_INFO WHERE CAMP_ID = ?", s.get("CAMP_ID"));
            jdbc.update("DELETE FROM TMS_CHANNEL_INFO WHERE CHANNEL_ID = ?", s.get("CHANNEL_ID"));
            jdbc.update("DELETE FROM TMS_TRIGGER_INFO WHERE TRIGGER_ID = ?", s.get("TRIGGER_ID"));
            jdbc.update("DELETE FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = ?", s.get("SEND_ADD_ID"));
            jdbc.update("DELETE FROM TMS_CONTROL_INFO WHERE SEND_ADD_ID = ?", s.get("SEND_ADD_ID"));
            jdbc.update("DELETE FROM TMS_SEND_INFO WHERE SEND_ID = ?", s.get("SEND_ID"));
        }
        jdbc.update("DELETE FROM TMS_SITE_INFO WHERE SITE_ID = ?", siteId);
    }
}
