package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.mapper.body.DKIMSigner;
import com.zaltelio.tms.mapper.config.ActivemqConnectorConfigMapper;
import com.zaltelio.tms.mapper.mq.MQConsumer;
import com.zaltelio.tms.mapper.mq.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.mapper.scheduler.CheckLiveScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.jms.ConnectionFactory;
import javax.jms.TextMessage;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.test.context.junit4.SpringRunner;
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

	@Test
	public void mapperStartsWithItsListenerSchedulerAndApi() {
		assertThat(output.toString(), containsString("TMS 5.0 MAPPER[MP01] START"));

		assertNotNull(context.getBean(CheckLiveScheduler.class));
		assertNotNull(context.getBean(MQConsumer.class));
		assertNotNull(context.getBean(DKIMSigner.class));
		assertNotNull(context.getBean("activemq-sender"));

		// the JMS consumer listens on the CONTROLLER's mapper queue
		TmsDefaultMessageListenerContainer container = listeners.getMessageListenerList().get("mapper.queue");
		assertNotNull(container);
		assertTrue(container.isRunning());

		Set<String> patterns = new HashSet<>();
		for (RequestMappingInfo info : handlerMapping.getHandlerMethods().keySet()) {
			patterns.addAll(info.getPatternsCondition().getPatterns());
		}
		assertThat(patterns, hasItem("/mapper/api/previewMapping"));
	}

	/**
	 * The CONTROLLER's message for an e-mail block: the listener reads PINFO and TLIST, maps the
	 * member into the content and the subject, builds the mail and closes the block in SPROC with
	 * MP 40 and one mapped member; TLIST then holds the member's full mail and the SENDER's mass
	 * e-mail queue the member's key.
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
			String mail = redis.hmget("TLIST:" + schdId + ":1", "m1");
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
			redis.del("PINFO:" + schdId);
			redis.del("TLIST:" + schdId + ":1");
			redis.del("DLIST:" + schdId + ":1");
			redis.del("SPROC:" + schdId);
			long now = System.currentTimeMillis();
			for (long t : new long[] { now - 60000, now }) {
				redis.hmdel("CRSLT:EM:" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(t)), sendId + ":" + schdId + ":1:m1");
			}
			content.delete();
		}
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
