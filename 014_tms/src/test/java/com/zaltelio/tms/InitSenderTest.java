package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.crypto.ZaltelioEncryptor;
import com.zaltelio.tms.send.init.DnsDomainFactory;
import com.zaltelio.tms.send.init.EmDomainSenderConstructor;
import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.module.dns.DnsResolver;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;
import com.zaltelio.tms.send.schedule.DnsDomainInit;
import com.zaltelio.tms.send.schedule.DnsDomainUpdator;
import com.zaltelio.tms.send.schedule.EmRetryFileToSendQueue;
import com.zaltelio.tms.send.schedule.EmRetryQueueToFile;
import com.zaltelio.tms.send.schedule.EmWaitingDataToSendQueue;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.factory.TmsCreateSenderFactory;
import com.zaltelio.tms.sender.mail.actor.TmsMailMessageListener;
import com.zaltelio.tms.sender.monitor.TmsCheckScheduler;
import com.zaltelio.tms.sender.schedule.ImcBizResultScheduler;
import com.zaltelio.tms.sender.schedule.ImcSmsResultScheduler;
import com.zaltelio.tms.sender.schedule.MonitorConsumerInActivemq;
import com.zaltelio.tms.sender.sms.actor.TmsInfoBankMmsSender;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.QueueBrowser;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.sql.DataSource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;
import org.xbill.DNS.Name;

/**
 * Starts the SENDER's own context against the local services (services.sh), behind the licence
 * check: only the LicenseJudge bean is replaced. Profile t14: inbound queues of this test and two
 * named e-mail domains (application-t14.yml). Ids 14xxxx.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitSender.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
@ActiveProfiles("t14")
public class InitSenderTest {

	@ClassRule
	public static OutputCapture output = new OutputCapture();

	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	ApplicationContext context;

	@Autowired
	TmsSenderCommonConfig commonConfig;

	@Autowired
	ConnectionFactory connectionFactory;

	static Wiser smtp;

	static final String RUN = Long.toString(System.currentTimeMillis() % 100000000L);

	@BeforeClass
	public static void startSmtp() throws Exception {
		smtp = Wiser.create(SMTPServer.port(25).bindAddress(InetAddress.getByName("127.0.0.14")));
		smtp.start();
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
	}

	@Before
	public void namedDomainsInUse() throws Exception {
		// no DNS server here: the MX look-ups of the named domains failed at the start; their fixed ip is used
		DnsDomainFactory.INS.getDnsDomain("t14a.test").setUse(true);
		DnsDomainFactory.INS.getDnsDomain("t14b.test").setUse(true);
	}

	/** The results of these schedules (14xxxx, an earlier run's e-mail retry included) go with their input: no MANAGER can
	 * record them (their sends are in no TMS_SEND_INFO), so left behind they would take its result slots in the next runs. */
	@After
	public void dropTheseSchedulesRedisEntries() {
		for (String key : redis().keys("CRSLT:*")) {
			for (Object field : redis().opsForHash().keys(key)) {
				if (field.toString().split(":")[1].startsWith("14")) {
					redis().opsForHash().delete(key, field);
				}
			}
		}
		redis().delete(redis().keys("PINFO:14*"));
		redis().delete(redis().keys("TLIST:14*"));
		redis().delete(redis().keys("DLIST:14*"));
	}

	@Test
	public void senderStartsWithItsListenersWorkersAndSchedulers() {
		assertThat(output.toString(), containsString("TMS 5.0 SENDER[SD01] START"));

		Class<?>[] parts = { DnsResolver.class, EmDomainSenderConstructor.class, DnsDomainUpdator.class,
				DnsDomainInit.class, EmRetryQueueToFile.class, EmRetryFileToSendQueue.class,
				EmWaitingDataToSendQueue.class, TmsCheckScheduler.class };
		for (Class<?> part : parts) {
			assertNotNull(part.getSimpleName(), context.getBean(part));
		}
		// the agent's SMS and Kakao reports are the MANAGER's to read: the SENDER's back-fill is off
		assertTrue("ImcSmsResultScheduler", context.getBeansOfType(ImcSmsResultScheduler.class).isEmpty());
		assertTrue("ImcBizResultScheduler", context.getBeansOfType(ImcBizResultScheduler.class).isEmpty());
		assertNotNull(context.getBean("DnsResolver"));

		// e-mail workers registered for the "default" domain
		assertTrue(EmDomainSenderFactory.MASS.toString(), output.toString().contains("email domain[default]"));

		// SMS, Kakao and APNs listeners attached to the routed queues
		Map<String, TmsCreateSenderFactory> factories = context.getBeansOfType(TmsCreateSenderFactory.class);
		assertEquals(3, factories.size());
		assertTrue(factories.get("smsSenderFactory").getTmsMessageConsumers().containsKey("mass.sms.imc.SMS"));
		assertTrue(factories.get("bizSenderFactory").getTmsMessageConsumers().containsKey("mass.biz.imc.AT"));
		assertTrue(factories.get("pushSenderFactory").getTmsMessageConsumers().containsKey("mass.push.zaltelio.APNS"));
	}

	/** A named domain keeps its SMTP session open (RSET) between mails: each mail is delivered. */
	@Test
	public void namedDomainDeliversEveryMailOfAKeptAliveSession() throws Exception {
		String schd = "140801";
		putEmInput(schd, "a1", "a2", "a3");
		for (String m : new String[] { "a1", "a2", "a3" }) {
			sendEm(schd, m, "t14a.test");
		}
		for (String m : new String[] { "a1", "a2", "a3" }) {
			assertTrue(m, crsltCode("EM", schd, m).startsWith("250|"));
		}
		assertEquals(3, delivered(schd));
	}

	/** A target missing from TLIST, even a worker's first, is reported 1002 (no TLIST entry), not 1003 (Redis error). */
	@Test
	public void missingTargetIsReportedAsNotInTlist() throws Exception {
		String schd = "140301";
		putEmInput(schd);
		sendEm(schd, "m9", "t14.test"); // no domain of its own: the first target of the default worker
		assertEquals("1002", crsltCode("EM", schd, "m9"));
	}

	/** An SMTP host that never answers gives a timeout (20), kept for a retry (QLIST). */
	@Test
	public void unansweredSmtpHostIsRetried() throws Exception {
		String schd = "140901";
		putEmInput(schd, "b1");
		sendEm(schd, "b1", "t14b.test");
		assertEquals("20", crsltCode("EM", schd, "b1"));
		assertNotNull(redis().opsForHash().get("QLIST:" + schd + ":1", member(schd, "b1") + ":1"));
		redis().delete("QLIST:" + schd + ":1");
	}

	/** Routed SMS are acknowledged as they are handled: nothing is left to come back after a restart. */
	@Test
	public void routedSmsAreAcknowledged() throws Exception {
		final String schd = "140101";
		putSmsInput(schd, "s1", "s2", "s3");
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		for (String m : new String[] { "s1", "s2", "s3" }) {
			jms.convertAndSend("mass.sms.imc.SMS", routed(schd, m));
		}
		for (String m : new String[] { "s1", "s2", "s3" }) {
			assertEquals("0000", crsltCode("SM", schd, m));
		}
		assertTrue("unacknowledged messages left in mass.sms.imc.SMS", await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return leftInQueue("mass.sms.imc.SMS", "g" + schd + "-" + RUN) == 0;
			}
		}));
	}

	/** A single SMS of a cancelled send is reported with the cancel code. */
	@Test
	public void cancelledSingleSmsIsReportedAsCancelled() throws Exception {
		String schd = "140601";
		putSmsInput(schd, "s1");
		redis().opsForHash().put("PCNCL", schd, schd);
		try {
			new JmsTemplate(connectionFactory).convertAndSend("mass.sms.imc.SMS", routed(schd, "s1"));
			assertEquals("1010", crsltCode("SM", schd, "s1"));
		} finally {
			redis().opsForHash().delete("PCNCL", schd);
		}
	}

	/** A bulk SMS whose batch insert fails on one member (two numbers in its phone field) writes every other member once. */
	@Test
	public void failedSmsBatchWritesEachOtherMemberOnce() throws Exception {
		String schd = "140701";
		putSmsInput(schd, "s1", "s2", "s3");
		String failingMember = member(schd, "s2");
		redis().opsForHash().put("TLIST:" + schd + ":1", failingMember + ":1", "{\"TMS_M_ID\":\"" + failingMember + "\",\"MEMBER_ID\":\"" + failingMember
				+ "\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_TARGET\":\"0100000014, 0100000015\",\"CONTENT\":\"t14 s2\",\"DOMAIN\":\"SMS\"}");
		redis().opsForHash().put("DLIST:" + schd + ":1", "SMS", member(schd, "s1") + ":1," + failingMember + ":1," + member(schd, "s3") + ":1");
		new JmsTemplate(connectionFactory).convertAndSend("mass.sms.imc.SMS", "{\"key\":\"" + schd + ":" + schd
				+ ":1\",\"memberId\":\"SKIP_M_ID\",\"domain\":\"SMS\",\"company\":\"imc\",\"channelType\":\"SM\"}");
		assertEquals("TMS9", crsltCode("SM", schd, "s2"));
		JdbcTemplate imc = new JdbcTemplate(smsDatasource);
		for (String m : new String[] { "s1", "s3" }) {
			assertEquals(m, Integer.valueOf(1), imc.queryForObject(
					"SELECT COUNT(*) FROM IMC_MT_MSG WHERE etc3 = ?", Integer.class, member(schd, m) + "|1|1"));
		}
	}

	/** An automated (auto) SMS goes through the router to a listener of the shipped settings; its row's etc3 is
	 * memberId|uniqueSeq|targetSeq, the target seq from the message where the TLIST has none (the CONTROLLER's).
	 * l1 was switched to LMS by the MAPPER in a campaign without SUBJECT (PINFO has none): an LM row, empty title. */
	@Test
	public void autoSmsIsRoutedAndSent() throws Exception {
		String schd = "140401";
		putSmsInput(schd, "s1", "l1");
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		jms.convertAndSend("t14.auto.sender.queue", routed(schd, "s1"));
		jms.convertAndSend("t14.auto.sender.queue", routed(schd, "l1"));
		assertEquals("0000", crsltCode("SM", schd, "s1"));
		assertEquals("0000", crsltCode("SM", schd, "l1"));
		JdbcTemplate imc = new JdbcTemplate(smsDatasource);
		assertEquals(Integer.valueOf(1), imc.queryForObject(
				"SELECT COUNT(*) FROM IMC_MT_MSG WHERE etc3 = ?", Integer.class, member(schd, "s1") + "|1|1"));
		assertEquals("LM|", imc.queryForObject("SELECT CONCAT(mt_type, '|', title) FROM IMC_MT_MSG WHERE etc3 = ?",
				String.class, member(schd, "l1") + "|1|1"));
	}

	/** A Kakao (AT) member's SMS/LMS fallback title is its own subject, as the MAPPER mapped it into the member
	 * (not the campaign's unmapped subject in PINFO). */
	@Test
	public void kakaoFallbackTitleIsTheMembersMappedSubject() throws Exception {
		String schd = "140501";
		putPinfo(schd, "KA");
		redis().opsForHash().put("PINFO:" + schd, "SUBJECT", "Kakao ${TMS_M_NAME}");
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		for (String m : new String[] { "k1", "k2" }) {
			redis().opsForHash().put("TLIST:" + schd + ":1", member(schd, m) + ":1", "{\"TMS_M_ID\":\"" + member(schd, m)
					+ "\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_TARGET\":\"0100000014\",\"CONTENT\":\"t14 " + m + "\",\"DOMAIN\":\"AT\",\"SUBJECT\":\"Kakao " + m + "\"}");
			jms.convertAndSend("t14.auto.sender.queue", "{\"key\":\"" + schd + ":" + schd + ":1\",\"memberId\":\""
					+ member(schd, m) + ":1\",\"domain\":\"AT\",\"company\":\"imc\",\"channelType\":\"KA\"}");
		}
		assertEquals("0000", crsltCode("KA", schd, "k1"));
		assertEquals("0000", crsltCode("KA", schd, "k2"));
		JdbcTemplate biz = commonConfig.getTmsBizTalkConfig().getBizJdbcTemplate();
		String titleQuery = "SELECT resend_mt_title FROM IMC_AT_BIZ_MSG WHERE etc3 = ?";
		assertEquals("Kakao k1", biz.queryForObject(titleQuery, String.class, member(schd, "k1") + "|1|1"));
		assertEquals("Kakao k2", biz.queryForObject(titleQuery, String.class, member(schd, "k2") + "|1|1"));
	}

	/** The mail listener without relay sends a single target to the host of its domain's DNS data (DINFO). */
	@Test
	public void mailListenerSendsASingleTargetToItsDnsHost() throws Exception {
		String schd = "141001";
		putEmInput(schd);
		redis().opsForHash().put("DINFO:SD", "t14c.test", "{\"ip\":\"127.0.0.14\",\"useYn\":\"Y\"}");
		try {
			new TmsMailMessageListener(commonConfig).sendProcess(mailTarget(schd, "c1", "t14c.test"), pinfo(), channel("t14c.test"));
		} finally {
			redis().opsForHash().delete("DINFO:SD", "t14c.test");
		}
		assertEquals(1, delivered(schd));
	}

	/** A bulk mail to a domain without DNS data gets an error result for each target. */
	@Test
	public void mailListenerReportsABulkToADomainWithoutDnsData() throws Exception {
		String schd = "141101";
		putEmInput(schd);
		List<TmsResponse> results = new TmsMailMessageListener(commonConfig).sendBulkProcess(
				Arrays.asList(mailTarget(schd, "c1", "t14d.test")), pinfo(), channel("t14d.test"));
		assertEquals("TMS9", results.get(0).getCode());
	}

	/** A push after the app group's certificate is replaced goes out with the new certificate (its topic). */
	@Test
	public void pushAfterTheCertificateChangesUsesTheNewOne() throws Exception {
		String schd = "141201";
		putPinfo(schd, "PU");
		redis().opsForHash().put("PINFO:" + schd, "APP_GRP_ID", schd);
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		try {
			for (String m : new String[] { "a", "b" }) {
				redis().opsForHash().put("TLIST:" + schd + ":1", member(schd, m) + ":1", "{\"TMS_M_ID\":\"" + member(schd, m)
						+ "\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_TARGET\":\"" + String.format("%064d", 14) + "\",\"DOMAIN\":\"APNS\",\"PUSH_MSG\":\"t14\"}");
				redis().opsForHash().put("AINFO:" + schd, "I_PUSH_CERT", p12("com.t14." + m));
				redis().opsForHash().put("AINFO:" + schd, "I_PUSH_PWD", ZaltelioEncryptor.encrypt("t14pass", commonConfig.getZaltelioEncKey()));
				jms.convertAndSend("mass.push.zaltelio.APNS", "{\"key\":\"" + schd + ":" + schd + ":1\",\"memberId\":\"" + member(schd, m)
						+ ":1\",\"domain\":\"APNS\",\"company\":\"zaltelio\",\"channelType\":\"PU\"}");
				crsltCode("PU", schd, m);
				assertTrue("push of " + m + " not to topic com.t14." + m, output.toString().contains("topic='com.t14." + m + "'"));
			}
		} finally {
			redis().delete("AINFO:" + schd);
		}
	}

	/** The queue monitor connects to the broker of the settings and finds the mapper's queues. */
	@Test
	public void queueMonitorFindsTheMappersQueues() throws Exception {
		JmsTemplate jms = new JmsTemplate(connectionFactory);
		jms.convertAndSend("t14.mapper.queue", "t14");
		MonitorConsumerInActivemq monitor = new MonitorConsumerInActivemq();
		context.getAutowireCapableBeanFactory().autowireBean(monitor);
		monitor.initGetQueueName();
		jms.setReceiveTimeout(1000);
		jms.receive("t14.mapper.queue");
		assertTrue("t14.mapper.queue not monitored", output.toString().contains("monitor container input queue name[t14.mapper.queue]"));
	}

	/** An Infobank MMS member without a field its row needs (the TLIST has no SCHD_ID) is reported as a failure. */
	@Test
	public void infobankMmsMemberWithoutARowFieldIsReportedAsFailed() throws Exception {
		JSONObject target = new JSONObject("{\"TMS_M_ID\":\"m1\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_TARGET\":\"0100000014\",\"CONTENT\":\"t14\",\"SUBJECT\":\"t14\",\"DOMAIN\":\"MMS\"}");
		TmsInfoBankMmsSender mms = context.getBean(TmsInfoBankMmsSender.class);
		TmsResponse single = mms.targetDataSendToServer(target, pinfo(), channel("MMS"));
		assertNotNull("no response of the single member", single);
		assertEquals("TMS9", single.getCode());
		List<TmsResponse> bulk = mms.targetDataListSendToServer(Arrays.asList(target), pinfo(), channel("MMS"));
		assertEquals("responses of the bulk", 1, bulk.size());
		assertEquals("TMS9", bulk.get(0).getCode());
	}

	/**
	 * An Infobank MMS member written to an Infobank table is reported with the success code 0000, single and bulk;
	 * a bulk whose insert fails (the shipped MMS table is IMC's, without Infobank's columns) is reported as failed.
	 */
	@Test
	public void infobankMmsMemberIsReportedWrittenOrFailedAsItsInsertEnds() throws Exception {
		JSONObject target = new JSONObject("{\"TMS_M_ID\":\"m1\",\"UNIQUE_SEQ\":\"1\",\"TMS_M_TARGET\":\"0100000014\",\"CONTENT\":\"t14\",\"SUBJECT\":\"t14\",\"DOMAIN\":\"MMS\",\"SCHD_ID\":\"140201\"}");
		TmsInfoBankMmsSender mms = context.getBean(TmsInfoBankMmsSender.class);
		assertEquals("TMS9", mms.targetDataListSendToServer(Arrays.asList(target), pinfo(), channel("MMS")).get(0).getCode());
		String shipped = commonConfig.getTmsSmsConfig().getMmsTableName();
		commonConfig.getTmsSmsConfig().setMmsTableName("INFOBANK_LMS_MSG");
		try {
			assertEquals("0000", mms.targetDataSendToServer(target, pinfo(), channel("MMS")).getCode());
			assertEquals("0000", mms.targetDataListSendToServer(Arrays.asList(target), pinfo(), channel("MMS")).get(0).getCode());
		} finally {
			commonConfig.getTmsSmsConfig().setMmsTableName(shipped);
		}
	}

	/** A domain with a fixed ip keeps to it: a timeout there is not retried at the addresses of the domain's MX hosts. */
	@Test
	public void timeoutAtAFixedIpIsNotRetriedAtTheMxHosts() throws Exception {
		String schd = "140902";
		DnsDomainVo dns = DnsDomainFactory.INS.getDnsDomain("t14b.test");
		Name[] names = dns.getNames();
		List<String> ips = dns.getMX_IPS();
		dns.setNames(new Name[] { Name.fromString("mx1.t14b.test."), Name.fromString("mx2.t14b.test.") });
		dns.setMX_IPS(Arrays.asList("127.0.0.14"));
		try {
			putEmInput(schd, "b1");
			sendEm(schd, "b1", "t14b.test");
			assertEquals("20", crsltCode("EM", schd, "b1"));
			assertEquals(0, delivered(schd));
		} finally {
			dns.setNames(names);
			dns.setMX_IPS(ips);
			redis().delete("QLIST:" + schd + ":1");
		}
	}

	@Autowired
	@Qualifier("smsDatasource")
	DataSource smsDatasource;

	// ---- input as the TRANSFER and the MAPPER leave it, results as the SENDER writes them

	StringRedisTemplate redis() {
		return commonConfig.getWrapperRedisTemplate().redisTemplate();
	}

	static String member(String schd, String m) {
		return m + "-" + schd + "-" + RUN;
	}

	void putPinfo(String schd, String channelType) {
		Map<String, String> pinfo = new HashMap<>();
		pinfo.put("SEND_ID", schd);
		pinfo.put("SCHD_ID", schd);
		pinfo.put("CHANNEL_TYPE", channelType);
		pinfo.put("SITE_ID", "1");
		pinfo.put("CAMP_TYPE", "M");
		pinfo.put("WORKDAY", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		pinfo.put("RETURN_PATH", "t14@localhost");
		pinfo.put("NLS_LANG", "UTF-8");
		pinfo.put("FROM_NUMBER", "0200000014");
		pinfo.put("MKT_YN", "N");
		redis().opsForHash().putAll("PINFO:" + schd, pinfo);
	}

	void putEmInput(String schd, String... members) throws Exception {
		putPinfo(schd, "EM");
		File content = new File("target/t14-mail.txt");
		FileUtils.writeStringToFile(content, "Subject: t14\r\n\r\nHello @TMS_M_TARGET@\r\n", StandardCharsets.UTF_8);
		for (String m : members) {
			String target = "{\"TMS_M_ID\":\"" + member(schd, m) + "\",\"UNIQUE_SEQ\":\"1\",\"TARGET_SEQ\":\"1\","
					+ "\"TMS_M_TARGET\":\"" + m + "\",\"TMS_M_EMAIL\":\"" + m + "." + schd + "." + RUN + "@t14.test\","
					+ "\"FULL_CONTENT_PATH\":\"" + content.getAbsolutePath() + "\"}";
			redis().opsForHash().put("TLIST:" + schd + ":1", member(schd, m) + ":1", target);
		}
	}

	/** members as the CONTROLLER's TLIST holds them once mapped: no TARGET_SEQ (the message's key has it) */
	void putSmsInput(String schd, String... members) {
		putPinfo(schd, "SM");
		for (String m : members) {
			String target = "{\"TMS_M_ID\":\"" + member(schd, m) + "\",\"MEMBER_ID\":\"" + member(schd, m) + "\",\"UNIQUE_SEQ\":\"1\","
					+ "\"TMS_M_TARGET\":\"0100000014\",\"CONTENT\":\"t14 " + m + "\",\"DOMAIN\":\"" + domain(m) + "\"}";
			redis().opsForHash().put("TLIST:" + schd + ":1", member(schd, m) + ":1", target);
		}
	}

	void sendEm(String schd, String m, String domain) {
		new JmsTemplate(connectionFactory).convertAndSend("mass.em.t14", "{\"key\":\"" + schd + ":" + schd
				+ ":1\",\"memberId\":\"" + member(schd, m) + ":1\",\"domain\":\"" + domain
				+ "\",\"company\":\"zaltelio\",\"channelType\":\"EM\"}");
	}

	JSONObject mailTarget(String schd, String m, String domain) throws Exception {
		return new JSONObject().put("TMS_M_ID", member(schd, m)).put("UNIQUE_SEQ", "1").put("DOMAIN", domain)
				.put("TMS_M_TARGET", m + "." + schd + "." + RUN + "@" + domain).put("FULL_CONTENT_PATH", new File("target/t14-mail.txt").getAbsolutePath());
	}

	static TMSCommonPInfo pinfo() {
		TMSCommonPInfo pinfo = new TMSCommonPInfo();
		pinfo.setFromEmail("t14@localhost");
		pinfo.setNlsLang("UTF-8");
		pinfo.setFromNumber("0200000014");
		return pinfo;
	}

	static TmsChannelInfo channel(String domain) {
		return TmsChannelInfo.builder().domain(domain).targetDestination("queue://mass.mail.t14").build();
	}

	/** a PKCS#12 client certificate of the topic (its subject UID), password t14pass, in Base64 */
	static String p12(String topic) throws Exception {
		File file = new File("target/" + topic + ".p12");
		file.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", file.getPath(), "-storetype",
				"PKCS12", "-storepass", "t14pass", "-alias", "app", "-keyalg", "RSA", "-dname", "UID=" + topic).inheritIO().start().waitFor();
		return Base64.encodeBase64String(FileUtils.readFileToByteArray(file));
	}

	/** l* members: long text that the MAPPER switched to LMS */
	static String domain(String m) {
		return m.startsWith("l") ? "LMS" : "SMS";
	}

	static String routed(String schd, String m) {
		return "{\"key\":\"" + schd + ":" + schd + ":1\",\"memberId\":\"" + member(schd, m) + ":1\",\"domain\":\"" + domain(m) + "\","
				+ "\"company\":\"imc\",\"channelType\":\"SM\",\"tag\":\"g" + schd + "-" + RUN + "\"}";
	}

	String crslt(String channel, String schd, String m) {
		String field = schd + ":" + schd + ":1:" + member(schd, m) + ":1";
		for (String key : redis().keys("CRSLT:" + channel + ":*")) {
			Object value = redis().opsForHash().get(key, field);
			if (value != null) {
				return value.toString();
			}
		}
		return null;
	}

	/** ERROR_CODE of the target's result, waited for. */
	String crsltCode(final String channel, final String schd, final String m) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return crslt(channel, schd, m) != null;
			}
		});
		String value = crslt(channel, schd, m);
		assertNotNull("no result of " + m, value);
		return new org.json.JSONObject(value).optString("ERROR_CODE");
	}

	int delivered(String schd) {
		int count = 0;
		for (WiserMessage message : smtp.getMessages()) {
			if (message.getEnvelopeReceiver().contains("." + schd + "." + RUN + "@")) {
				count++;
			}
		}
		return count;
	}

	int leftInQueue(String queue, String tag) throws Exception {
		Connection connection = connectionFactory.createConnection();
		try {
			connection.start();
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			QueueBrowser browser = session.createBrowser(session.createQueue(queue));
			int count = 0;
			for (Object message : Collections.list(browser.getEnumeration())) {
				if (((TextMessage) message).getText().contains(tag)) {
					count++;
				}
			}
			return count;
		} finally {
			connection.close();
		}
	}

	static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 60; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(500);
		}
		return false;
	}
}
