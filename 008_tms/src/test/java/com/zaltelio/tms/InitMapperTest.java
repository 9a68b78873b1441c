package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.mapper.body.DKIMSigner;
import com.zaltelio.tms.mapper.config.ActivemqConnectorConfigMapper;
import com.zaltelio.tms.mapper.mapping.ContentMapping;
import com.zaltelio.tms.mapper.mq.MQConsumer;
import com.zaltelio.tms.mapper.mq.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.mapper.scheduler.CheckLiveScheduler;
import com.zaltelio.tms.mapper.util.MimeConvertor;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Starts the MAPPER's own context against the local services (services.sh), behind the licence
 * check: only the LicenseJudge bean is replaced.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitMapper.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class InitMapperTest {

	@ClassRule
	public static OutputCapture output = new OutputCapture();

	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	ApplicationContext context;

	@Autowired
	RequestMappingHandlerMapping handlerMapping;

	@Autowired
	ActivemqConnectorConfigMapper listeners;

	@Autowired
	WrapperRedisTemplate redis;

	@Autowired
	ActiveMQSender sender;

	@Autowired
	ConnectionFactory connectionFactory;

	@Autowired
	JdbcTemplate jdbc;

	@Value("${mapper.content-save-path}")
	String contentSavePath;

	@Value("${mapper.map-data-save-path}")
	String mapDataSavePath;

	@Test
	public void mapperStartsWithItsListenerSchedulerAndApi() {
		assertThat(output.toString(), containsString("TMS 5.0 MAPPER[MP01] START"));

		assertNotNull(context.getBean(CheckLiveScheduler.class));
		assertNotNull(context.getBean(MQConsumer.class));
		assertNotNull(context.getBean(DKIMSigner.class));
		assertNotNull(context.getBean("activemq-sender"));

		// the JMS consumer listens on the CONTROLLER's mapper queue and the TRANSFER's two
		for (String queue : new String[] { "mapper.queue", "auto.mapper.queue", "mass.mapper.queue" }) {
			TmsDefaultMessageListenerContainer container = listeners.getMessageListenerList().get(queue);
			assertNotNull(queue, container);
			assertTrue(container.isRunning());
		}

		Set<String> patterns = new HashSet<>();
		for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
			patterns.addAll(info.getPatternsCondition().getPatterns());
		}
		assertThat(patterns, hasItem("/mapper/api/previewMapping"));
	}

	/**
	 * The CONTROLLER's message for an e-mail block: the listener reads PINFO and TLIST, maps the
	 * member into the content and the subject, builds the mail and closes the block in SPROC with
	 * MP 40 and one mapped member; the member's full mail is saved as a file that the SENDER reads
	 * at FULL_CONTENT_URL (the WATCHER's file path), and the SENDER's mass e-mail queue gets the
	 * member's key.
	 */
	@Test
	public void emailBlockFromTheMapperQueueIsMapped() throws Exception {
		String schdId = String.valueOf(9008000L + System.currentTimeMillis() % 1000);
		String sendId = "9008";
		File content = File.createTempFile("mapper-content", ".html");
		Files.write(content.toPath(), "<html><body>Hello ${TMS_M_NAME}</body></html>".getBytes(StandardCharsets.UTF_8));
		Map<String, String> pinfo = new HashMap<>();
		pinfo.put("SEND_ID", sendId);
		pinfo.put("SCHD_ID", schdId);
		pinfo.put("CHANNEL_TYPE", "EM");
		pinfo.put("CAMP_TYPE", "M");
		pinfo.put("CONTENT_TYPE", "H");
		pinfo.put("CONTENT_PATH", content.getPath());
		pinfo.put("SUBJECT", "News for ${TMS_M_NAME}");
		pinfo.put("FROM_NAME", "TMS");
		pinfo.put("FROM_EMAIL", "tms@localhost");
		pinfo.put("RETURN_PATH", "bounce@localhost");
		pinfo.put("TRACKING_YN", "N");
		pinfo.put("NLS_LANG", "UTF-8");
		try {
			redis.hmsetAll("PINFO:" + schdId, pinfo);
			redis.hmset("TLIST:" + schdId + ":1", "m1", "{\"TMS_M_ID\":\"m1\",\"TMS_M_NAME\":\"Kim\",\"TMS_M_EMAIL\":\"kim@example.com\",\"DOMAIN\":\"example.com\"}");
			sender.send("mapper.queue", sendId + ":" + schdId + ":1");

			String sproc = null;
			for (int i = 0; i < 60 && (sproc == null || !sproc.contains("MP:01:40:")); i++) {
				Thread.sleep(500);
				sproc = redis.hmget("SPROC:" + schdId, schdId + ":1");
			}
			assertThat(sproc, containsString("MP:01:40:"));
			assertTrue(sproc.endsWith(":1"));
			JSONObject m1 = new JSONObject(redis.hmget("TLIST:" + schdId + ":1", "m1"));
			String path = m1.getString("FULL_CONTENT_PATH");
			assertTrue(URLDecoder.decode(m1.getString("FULL_CONTENT_URL"), "UTF-8").endsWith("/watcher/file?path=" + path));
			String mail = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			assertThat(mail, containsString("Subject: =?UTF-8?B?" + base64("News for Kim") + "?="));
			assertThat(mail, containsString(base64("<html><body>Hello Kim</body></html>")));

			JmsTemplate jms = new JmsTemplate(connectionFactory);
			jms.setReceiveTimeout(5000);
			String handedOn = "";
			for (int i = 0; i < 50 && !handedOn.contains(sendId + ":" + schdId + ":1"); i++) {
				TextMessage message = (TextMessage) jms.receive("mass.em.queue");
				handedOn = message == null ? "" : message.getText();
			}
			assertThat(handedOn, containsString("\"memberId\":\"m1\""));
		} finally {
			clean("EM", sendId, schdId, "m1");
			content.delete();
		}
	}

	/**
	 * A DB-target block of two members, as the TRANSFER hands a realtime send on auto.mapper.queue
	 * (TLIST fields MEMBER_ID:UNIQUE_SEQ): each member's values come from the target's key/value
	 * query (type 70) on the target database, and its content is mapped with them. The query has no
	 * DB_ID, as the TRANSFER's links, and is read through DB_ID -1, the engines' own database (the
	 * schema's row), which the WATCHER writes for every automatic campaign.
	 */
	@Test
	public void dbTargetBlockMapsItsKeyValueQuery() throws Exception {
		String sendId = "800001";
		String schdId = schdId(801);
		File content = content("${COUPON} for ${TMS_M_NAME}");
		String member = "{\"schd_id\":" + schdId + ",\"TARGET_SEQ\":1,\"MEMBER_ID\":\"%1$s\",\"UNIQUE_SEQ\":%2$s,\"TRIGGER_METHOD\":\"C5\","
				+ "\"DOMAIN\":\"SMS\",\"WORKDAY\":\"" + DateUtil.getWorkday() + "\",\"TMS_M_TARGET\":\"0100\",\"TMS_M_ID\":\"%1$s\","
				+ "\"TMS_M_NAME\":\"%3$s\",\"TMS_M_PHONE\":\"0100\"}";
		try {
			jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) "
					+ "VALUES (800001, '70', 'SELECT ''COUPON'', CONCAT(''C-'', ''@{TMS_M_ID}'')')");
			Map<String, String> pinfo = smsBlock(sendId, schdId, content, "N");
			pinfo.put("CAMP_TYPE", "A");
			pinfo.put("TRIGGER_METHOD", "C5");
			pinfo.put("TARGET_TYPE", "DB");
			pinfo.put("TARGET_ID", "800001");
			redis.hmsetAll("PINFO:" + schdId, pinfo);
			redis.hmset("TLIST:" + schdId + ":1", "d1:1", String.format(member, "d1", 1, "Kim"));
			redis.hmset("TLIST:" + schdId + ":1", "d2:2", String.format(member, "d2", 2, "Lee"));
			sender.send("auto.mapper.queue", sendId + ":" + schdId + ":1");
			Map<String, JSONObject> tlist = mapped(schdId);
			assertEquals("C-d1 for Kim", tlist.get("d1:1").getString("CONTENT"));
			assertEquals("C-d2 for Lee", tlist.get("d2:2").getString("CONTENT"));
		} finally {
			jdbc.update("DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = 800001");
			clean("SM", sendId, schdId, "d1:1", "d2:2");
			content.delete();
		}
	}

	/**
	 * An SMS block that may switch to LMS: the member whose text outgrows an SMS becomes LMS and
	 * gets the mapped subject; the member that stays SMS gets none.
	 */
	@Test
	public void smsBlockGivesTheSubjectToItsLmsMember() throws Exception {
		String sendId = "800002";
		String schdId = schdId(802);
		File content = content("Hi ${TMS_M_NAME}, ${MSG}");
		try {
			Map<String, String> pinfo = smsBlock(sendId, schdId, content, "L");
			pinfo.put("SUBJECT", "Notice for ${TMS_M_NAME}");
			Map<String, JSONObject> tlist = map(sendId, schdId, pinfo, member("s1", "Kim", "ok"),
					member("s2", "Lee", new String(new char[100]).replace('\0', 'x')));
			assertEquals("SMS", tlist.get("s1").getString("DOMAIN"));
			assertFalse(tlist.get("s1").has("SUBJECT"));
			assertEquals("LMS", tlist.get("s2").getString("DOMAIN"));
			assertEquals("Notice for Lee", tlist.get("s2").getString("SUBJECT"));
		} finally {
			clean("SM", sendId, schdId, "s1", "s2");
			content.delete();
		}
	}

	/**
	 * A push block: each member's in-app message row keeps the member's own message id, request id,
	 * push key and mapped message and value; an automatic campaign's member carries its request id as
	 * TMA_REQ_UID (the WATCHER's step-10 query).
	 */
	@Test
	public void pushBlockStoresEachMembersInAppMessage() throws Exception {
		String sendId = "800003";
		String schdId = schdId(803);
		String workday = DateUtil.getWorkday();
		File content = content("In-app for ${TMS_M_NAME}");
		try {
			Map<String, String> pinfo = block(sendId, schdId, "PU", content);
			pinfo.put("CHANNEL_TYPE_SUB", "PU");
			pinfo.put("PUSH_TYPE", "MP");
			pinfo.put("PUSH_MSG", "Hello ${TMS_M_NAME}");
			pinfo.put("PUSH_VALUE", "app://deal?u=${TMS_M_ID}");
			pinfo.put("SUBJECT", "Deal");
			pinfo.put("SITE_ID", "8");
			pinfo.put("WORKDAY", workday);
			pinfo.put("APP_GRP_ID", "800003");
			// NOTI_FLAG N: the in-app message only, no push to the SENDER
			map(sendId, schdId, pinfo, "{\"TMS_M_ID\":\"a1\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_NAME\":\"Kim\",\"DOMAIN\":\"ANDROID\","
					+ "\"NOTI_FLAG\":\"N\",\"PUSH_KEY\":\"token-a1\",\"REQ_UID\":\"r-a1\"}",
					"{\"TMS_M_ID\":\"a2\",\"UNIQUE_SEQ\":\"2\",\"TMS_M_NAME\":\"Lee\",\"DOMAIN\":\"ANDROID\","
					+ "\"NOTI_FLAG\":\"N\",\"TMS_M_TOKEN\":\"token-a2\",\"TMA_REQ_UID\":\"r-a2\"}");
			Map<String, Object> row = jdbc.queryForMap("SELECT MSG_UID, REQ_UID, PUSH_KEY, PUSH_MSG, PUSH_VALUE, PUSH_TITLE "
					+ "FROM TMS_PUSH_INAPP_MSG WHERE SCHD_ID = ? AND MSG_UID LIKE '%-a1-1'", schdId);
			assertEquals("8-" + schdId + "-" + sendId + "-1-" + workday + "-a1-1", row.get("MSG_UID"));
			assertEquals("r-a1", row.get("REQ_UID"));
			assertEquals("token-a1", row.get("PUSH_KEY"));
			assertEquals("Hello Kim", row.get("PUSH_MSG"));
			assertEquals("app://deal?u=a1", row.get("PUSH_VALUE"));
			assertEquals("Deal", row.get("PUSH_TITLE"));
			assertEquals("r-a2", jdbc.queryForObject("SELECT REQ_UID FROM TMS_PUSH_INAPP_MSG WHERE SCHD_ID = ? AND MSG_UID LIKE '%-a2-2'",
					String.class, schdId));
		} finally {
			jdbc.update("DELETE FROM TMS_PUSH_INAPP_MSG WHERE SCHD_ID = ?", schdId);
			clean("PU", sendId, schdId, "a1", "a2");
			content.delete();
		}
	}

	/**
	 * A push block whose member has no DOMAIN (a device whose OS is neither A nor I) and whose
	 * properties have no WORKDAY: the block is mapped and the member's in-app message row is stored.
	 */
	@Test
	public void pushBlockMapsAMemberWithoutDomain() throws Exception {
		String sendId = "800005";
		String schdId = schdId(806);
		File content = content("In-app for ${TMS_M_NAME}");
		try {
			Map<String, String> pinfo = block(sendId, schdId, "PU", content);
			pinfo.put("CHANNEL_TYPE_SUB", "PU");
			pinfo.put("PUSH_TYPE", "MP");
			pinfo.put("PUSH_MSG", "Hello ${TMS_M_NAME}");
			pinfo.put("SITE_ID", "8");
			pinfo.put("APP_GRP_ID", "800005");
			map(sendId, schdId, pinfo, "{\"TMS_M_ID\":\"b1\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_NAME\":\"Kim\",\"NOTI_FLAG\":\"N\"}");
			assertEquals("Hello Kim", jdbc.queryForObject("SELECT PUSH_MSG FROM TMS_PUSH_INAPP_MSG WHERE SCHD_ID = ?", String.class, schdId));
		} finally {
			jdbc.update("DELETE FROM TMS_PUSH_INAPP_MSG WHERE SCHD_ID = ?", schdId);
			clean("PU", sendId, schdId, "b1");
			content.delete();
		}
	}

	/**
	 * A push block of send-flag-count (1000) members, sent by domain list: the member whose in-app
	 * row can't be stored (its push key outgrows the column) leaves the domain list, and the members
	 * whose ids start with its id stay in it unchanged; so does a failed member without DOMAIN.
	 */
	@Test
	public void pushBlockDropsOnlyTheFailedMemberFromItsDomainList() throws Exception {
		String sendId = "800006";
		String schdId = schdId(807);
		File content = content("In-app for ${TMS_M_NAME}");
		String[] ids = new String[1001];
		String[] members = new String[ids.length];
		ids[1000] = "q0";
		members[1000] = "{\"TMS_M_ID\":\"q0\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_NAME\":\"Kim\",\"NOTI_FLAG\":\"N\",\"PUSH_KEY\":\""
				+ new String(new char[101]).replace('\0', 'k') + "\"}";
		for (int i = 0; i < 1000; i++) {
			ids[i] = "p" + i;
			members[i] = "{\"TMS_M_ID\":\"p" + i + "\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_NAME\":\"Kim\",\"DOMAIN\":\"ANDROID\",\"NOTI_FLAG\":\"N\","
					+ "\"PUSH_KEY\":\"" + (i == 1 ? new String(new char[101]).replace('\0', 'k') : "k") + "\"}";
		}
		try {
			Map<String, String> pinfo = block(sendId, schdId, "PU", content);
			pinfo.put("CHANNEL_TYPE_SUB", "PU");
			pinfo.put("PUSH_TYPE", "MP");
			pinfo.put("PUSH_MSG", "Hello ${TMS_M_NAME}");
			pinfo.put("SITE_ID", "8");
			pinfo.put("WORKDAY", DateUtil.getWorkday());
			pinfo.put("APP_GRP_ID", "800006");
			map(sendId, schdId, pinfo, members);
			Set<String> dlist = new HashSet<>(Arrays.asList(redis.hmget("DLIST:" + schdId + ":1", "PU").split(",")));
			assertFalse(dlist.contains("p1"));
			assertTrue("p10 in the domain list", dlist.contains("p10"));
			assertEquals(999, dlist.size());
		} finally {
			jdbc.update("DELETE FROM TMS_PUSH_INAPP_MSG WHERE SCHD_ID = ?", schdId);
			clean("PU", sendId, schdId, ids);
			content.delete();
		}
	}

	/**
	 * An SMS block whose members' data outgrow file-save-byte, so each is saved as a map file: the
	 * member whose map file can't be written (a folder stands at its path) fails with MP105 and is
	 * not marked as saved; the other is saved.
	 */
	@Test
	public void smsBlockFailsTheMemberWhoseMapFileIsNotSaved() throws Exception {
		String sendId = "800007";
		String schdId = schdId(808);
		File content = content("Hi ${TMS_M_NAME}");
		String big = new String(new char[2100]).replace('\0', 'x');
		try {
			new File(mapDataSavePath + "/" + DateUtil.getWorkday() + "/" + schdId + "/1/f1.map").mkdirs();
			Map<String, JSONObject> tlist = map(sendId, schdId, smsBlock(sendId, schdId, content, "N"), member("f1", "Kim", big),
					member("f2", "Lee", big));
			assertEquals("MP105", tlist.get("f1").optString("STATUS"));
			assertFalse(tlist.get("f1").has("MAP_FILE_SAVE_YN"));
			assertEquals("Y", tlist.get("f2").getString("MAP_FILE_SAVE_YN"));
			assertTrue(new File(tlist.get("f2").getString("MAP_FILE_PATH")).isFile());
		} finally {
			clean("SM", sendId, schdId, "f1", "f2");
			content.delete();
		}
	}

	/**
	 * Two e-mail blocks mapped at once by the two listener threads, one with an attachment: every
	 * mail of that block is multipart with the attachment, every mail of the other is not.
	 */
	@Test
	public void emailBlocksAtOnceKeepTheirBodyType() throws Exception {
		String sendId = "800004";
		String withAttach = schdId(804);
		String plain = schdId(805);
		File content = content("<html><body>Hello ${TMS_M_NAME}</body></html>");
		File attach = File.createTempFile("mapper-attach", ".txt");
		Files.write(attach.toPath(), "attachment 8".getBytes(StandardCharsets.UTF_8));
		String[] members = new String[40];
		Map<String, String> tlist = new HashMap<>();
		for (int i = 0; i < members.length; i++) {
			members[i] = "e" + i;
			tlist.put(members[i], "{\"TMS_M_ID\":\"e" + i + "\",\"TMS_M_NAME\":\"Kim\",\"TMS_M_EMAIL\":\"e" + i + "@example.com\",\"DOMAIN\":\"example.com\"}");
		}
		try {
			jdbc.update("INSERT INTO TMS_CHANNEL_ATTACH (SEND_ADD_ID, ATTACH_NAME, ATTACH_PATH, ATTACH_CHARSET) VALUES (800004, 'note.txt', ?, 'UTF-8')",
					attach.getPath());
			Map<String, String> pinfoA = emailBlock(sendId, withAttach, content);
			pinfoA.put("ATTACH_YN", "Y");
			pinfoA.put("SEND_ADD_ID", "800004");
			redis.hmsetAll("PINFO:" + withAttach, pinfoA);
			redis.hmsetAll("TLIST:" + withAttach + ":1", tlist);
			redis.hmsetAll("PINFO:" + plain, emailBlock(sendId, plain, content));
			redis.hmsetAll("TLIST:" + plain + ":1", tlist);
			sender.send("mapper.queue", sendId + ":" + withAttach + ":1");
			sender.send("mapper.queue", sendId + ":" + plain + ":1");
			Map<String, JSONObject> mappedWithAttach = mapped(withAttach);
			Map<String, JSONObject> mappedPlain = mapped(plain);
			for (String member : members) {
				String mail = mail(mappedWithAttach.get(member));
				assertThat(member, mail, containsString("multipart/mixed"));
				assertThat(member, mail, containsString(base64("attachment 8")));
				assertThat(member, mail(mappedPlain.get(member)), not(containsString("multipart")));
			}
		} finally {
			jdbc.update("DELETE FROM TMS_CHANNEL_ATTACH WHERE SEND_ADD_ID = 800004");
			clean("EM", sendId, withAttach, members);
			clean("EM", sendId, plain, members);
			content.delete();
			attach.delete();
		}
	}

	/**
	 * A secure mail block without its own attach name, whose default name has a placeholder: the
	 * member who has the field gets the mapped name, the member who lacks it fails alone (MP103)
	 * and the block is mapped.
	 */
	@Test
	public void secureEmailBlockMapsTheDefaultAttachNamePerMember() throws Exception {
		String sendId = "800008";
		String schdId = schdId(809);
		File content = content("<html><body>Hello ${TMS_M_NAME}</body></html>");
		Object mapping = AopTestUtils.getTargetObject(context.getBean(ContentMapping.class));
		Object defaultName = ReflectionTestUtils.getField(mapping, "defaultSecureAttachName");
		try {
			ReflectionTestUtils.setField(mapping, "defaultSecureAttachName", "bill_${CARD}.html");
			Map<String, String> pinfo = emailBlock(sendId, schdId, content);
			pinfo.put("SECURE_YN", "Y");
			Map<String, JSONObject> tlist = map(sendId, schdId, pinfo,
					"{\"TMS_M_ID\":\"c1\",\"TMS_M_NAME\":\"Kim\",\"TMS_M_EMAIL\":\"c1@example.com\",\"DOMAIN\":\"example.com\",\"CARD\":\"C1\"}",
					"{\"TMS_M_ID\":\"c2\",\"TMS_M_NAME\":\"Lee\",\"TMS_M_EMAIL\":\"c2@example.com\",\"DOMAIN\":\"example.com\"}");
			assertEquals("bill_C1.html", tlist.get("c1").getString("SECURE_ATTACH_NAME"));
			assertEquals("MP103", tlist.get("c2").getString("STATUS"));
		} finally {
			ReflectionTestUtils.setField(mapping, "defaultSecureAttachName", defaultName);
			clean("EM", sendId, schdId, "c1", "c2");
			content.delete();
		}
	}

	/** A plain (not encoded) subject longer than a header piece reads back unchanged once its header is unfolded. */
	@Test
	public void plainSubjectUnfoldsToItself() throws Exception {
		String subject = "Your statement for March is ready to view";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MimeConvertor.putSubjectToStream(out, subject, "UTF-8", "UTF-8", false);
		assertEquals(subject, out.toString("UTF-8").replace("\r\n", ""));
	}

	/**
	 * A DB-target block stopped while its member is mapped: it ends with MP 42, and the pool made
	 * for its mapping query is closed (no housekeeper thread of a DIRECT- pool is left).
	 */
	@Test
	public void dbTargetBlockStoppedWhileMappedClosesItsMappingPool() throws Exception {
		String sendId = "800009";
		String schdId = schdId(810);
		File content = content("${COUPON} for ${TMS_M_NAME}");
		try {
			jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) "
					+ "VALUES (800009, '70', 'SELECT ''COUPON'', ''C'' FROM DUAL WHERE SLEEP(2) = 0')");
			Map<String, String> pinfo = smsBlock(sendId, schdId, content, "N");
			pinfo.put("TARGET_TYPE", "DB");
			pinfo.put("TARGET_ID", "800009");
			redis.hmsetAll("PINFO:" + schdId, pinfo);
			redis.hmset("TLIST:" + schdId + ":1", "t1", member("t1", "Kim", "ok"));
			sender.send("mapper.queue", sendId + ":" + schdId + ":1");
			String sproc = null;
			for (int i = 0; i < 300 && (sproc == null || !sproc.contains("MP:01:10:")); i++) {
				Thread.sleep(100);
				sproc = redis.hmget("SPROC:" + schdId, schdId + ":1");
			}
			redis.hmset("PCNCL", sendId, "stop");
			for (int i = 0; i < 60 && !sproc.contains("MP:01:42:"); i++) {
				Thread.sleep(500);
				sproc = redis.hmget("SPROC:" + schdId, schdId + ":1");
			}
			assertThat(sproc, containsString("MP:01:42:"));
			boolean poolLeft = true;
			for (int i = 0; i < 50 && poolLeft; i++) {
				Thread.sleep(100);
				poolLeft = false;
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					poolLeft |= thread.getName().startsWith("DIRECT-") && thread.getName().endsWith("housekeeper");
				}
			}
			assertFalse("a mapping pool is left open", poolLeft);
		} finally {
			redis.hmdel("PCNCL", sendId);
			jdbc.update("DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = 800009");
			clean("SM", sendId, schdId, "t1");
			content.delete();
		}
	}

	/**
	 * An e-mail block of a DB target with a looping query: the member's own attachment (ATTACH_1)
	 * goes out under the name its data gives (ATTACH_1_NAME).
	 */
	@Test
	public void emailBlockNamesTheMembersAttachmentAsItsDataGives() throws Exception {
		String sendId = "800010";
		String schdId = schdId(811);
		File content = content("<html><body>Hello ${TMS_M_NAME}</body></html>");
		File attach = File.createTempFile("mapper-attach", ".txt");
		Files.write(attach.toPath(), "attachment 10".getBytes(StandardCharsets.UTF_8));
		try {
			jdbc.update("INSERT INTO TMS_TARGET_LINK_QUERY_INFO (TARGET_LINK_ID, QUERY_TYPE, QUERY) VALUES (800010, '30', 'SELECT ''x'' AS ITEM FROM DUAL')");
			Map<String, String> pinfo = emailBlock(sendId, schdId, content);
			pinfo.put("TARGET_TYPE", "DB");
			pinfo.put("TARGET_ID", "800010");
			Map<String, JSONObject> tlist = map(sendId, schdId, pinfo, "{\"TMS_M_ID\":\"g1\",\"TMS_M_NAME\":\"Kim\",\"TMS_M_EMAIL\":\"g1@example.com\","
					+ "\"DOMAIN\":\"example.com\",\"ATTACH_1\":\"" + attach.getPath() + "\",\"ATTACH_1_NAME\":\"bill.txt\"}");
			String mail = mail(tlist.get("g1"));
			assertThat(mail, containsString(base64("attachment 10")));
			assertThat(mail, containsString("?B?" + base64("bill.txt") + "?="));
		} finally {
			jdbc.update("DELETE FROM TMS_TARGET_LINK_QUERY_INFO WHERE TARGET_LINK_ID = 800010");
			clean("EM", sendId, schdId, "g1");
			content.delete();
			attach.delete();
		}
	}

	private String schdId(int prefix) {
		return prefix + String.format("%03d", System.currentTimeMillis() % 1000);
	}

	private File content(String text) throws Exception {
		File content = File.createTempFile("mapper-content", ".txt");
		Files.write(content.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return content;
	}

	private Map<String, String> block(String sendId, String schdId, String channelType, File content) {
		Map<String, String> pinfo = new HashMap<>();
		pinfo.put("SEND_ID", sendId);
		pinfo.put("SCHD_ID", schdId);
		pinfo.put("CHANNEL_TYPE", channelType);
		pinfo.put("CAMP_TYPE", "M");
		pinfo.put("CONTENT_PATH", content.getPath());
		pinfo.put("NLS_LANG", "UTF-8");
		return pinfo;
	}

	private Map<String, String> smsBlock(String sendId, String schdId, File content, String switchFlag) {
		Map<String, String> pinfo = block(sendId, schdId, "SM", content);
		pinfo.put("CHANNEL_TYPE_SUB", "SMS");
		pinfo.put("SWITCH_FLAG", switchFlag);
		pinfo.put("FROM_NUMBER", "0200");
		return pinfo;
	}

	private Map<String, String> emailBlock(String sendId, String schdId, File content) {
		Map<String, String> pinfo = block(sendId, schdId, "EM", content);
		pinfo.put("CONTENT_TYPE", "H");
		pinfo.put("SUBJECT", "News for ${TMS_M_NAME}");
		pinfo.put("FROM_NAME", "TMS");
		pinfo.put("FROM_EMAIL", "tms@localhost");
		pinfo.put("RETURN_PATH", "bounce@localhost");
		return pinfo;
	}

	private String member(String id, String name, String msg) {
		return "{\"TMS_M_ID\":\"" + id + "\",\"TMS_M_NAME\":\"" + name + "\",\"TMS_M_PHONE\":\"0100\",\"MSG\":\"" + msg
				+ "\",\"DOMAIN\":\"SMS\"}";
	}

	/** writes the block's PINFO and TLIST (members keyed by TMS_M_ID), hands it to the MAPPER's queue and answers its mapped TLIST */
	private Map<String, JSONObject> map(String sendId, String schdId, Map<String, String> pinfo, String... members) throws Exception {
		redis.hmsetAll("PINFO:" + schdId, pinfo);
		for (String member : members) {
			redis.hmset("TLIST:" + schdId + ":1", new JSONObject(member).getString("TMS_M_ID"), member);
		}
		sender.send("mapper.queue", sendId + ":" + schdId + ":1");
		return mapped(schdId);
	}

	/** waits for the block's SPROC MP 40 and answers its TLIST */
	private Map<String, JSONObject> mapped(String schdId) throws Exception {
		String sproc = null;
		for (int i = 0; i < 60 && (sproc == null || !sproc.contains("MP:01:40:")); i++) {
			Thread.sleep(500);
			sproc = redis.hmget("SPROC:" + schdId, schdId + ":1");
		}
		assertThat(sproc, containsString("MP:01:40:"));
		Map<String, JSONObject> tlist = new LinkedHashMap<>();
		for (Map.Entry<Object, Object> member : redis.hgetAll("TLIST:" + schdId + ":1").entrySet()) {
			tlist.put((String) member.getKey(), new JSONObject((String) member.getValue()));
		}
		return tlist;
	}

	private static String mail(JSONObject member) throws Exception {
		return new String(Files.readAllBytes(new File(member.getString("FULL_CONTENT_PATH")).toPath()), StandardCharsets.UTF_8);
	}

	/** removes the block's keys, result fields, saved files and the messages it left on the SENDER's queues */
	private void clean(String channelType, String sendId, String schdId, String... members) throws Exception {
		String key = sendId + ":" + schdId + ":1";
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		jms.setReceiveTimeout(1000);
		for (String campType : new String[] { "mass.", "auto." }) {
			while (jms.receive(campType + ("EM".equals(channelType) ? "em.queue" : "sender.queue")) != null) {
			}
		}
		redis.del("PINFO:" + schdId);
		redis.del("TLIST:" + schdId + ":1");
		redis.del("DLIST:" + schdId + ":1");
		redis.del("SPROC:" + schdId);
		long now = System.currentTimeMillis();
		for (long t : new long[] { now - 60000, now }) {
			for (String member : members) {
				redis.hmdel("CRSLT:" + channelType + ":" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(t)), key + ":" + member);
			}
		}
		FileSystemUtils.deleteRecursively(new File(contentSavePath + "/" + DateUtil.getWorkday() + "/" + schdId));
		FileSystemUtils.deleteRecursively(new File(mapDataSavePath + "/" + DateUtil.getWorkday() + "/" + schdId));
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
