package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.mapper.body.DKIMSigner;
import com.zaltelio.tms.mapper.config.ActivemqConnectorConfigMapper;
import com.zaltelio.tms.mapper.mq.MQConsumer;
import com.zaltelio.tms.mapper.mq.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.mapper.scheduler.CheckLiveScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.util.HashSet;
import java.util.Set;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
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
}
