package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.send.init.EmDomainSenderConstructor;
import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.module.dns.DnsResolver;
import com.zaltelio.tms.send.schedule.DnsDomainInit;
import com.zaltelio.tms.send.schedule.DnsDomainUpdator;
import com.zaltelio.tms.send.schedule.EmRetryFileToSendQueue;
import com.zaltelio.tms.send.schedule.EmRetryQueueToFile;
import com.zaltelio.tms.send.schedule.EmWaitingDataToSendQueue;
import com.zaltelio.tms.sender.factory.TmsCreateSenderFactory;
import com.zaltelio.tms.sender.monitor.TmsCheckScheduler;
import com.zaltelio.tms.sender.schedule.ImcBizResultScheduler;
import com.zaltelio.tms.sender.schedule.ImcSmsResultScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the SENDER's own context against the local services (services.sh), behind the licence
 * check: only the LicenseJudge bean is replaced.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitSender.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public class InitSenderTest {

	@ClassRule
	public static OutputCapture output = new OutputCapture();

	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	ApplicationContext context;

	@Test
	public void senderStartsWithItsListenersWorkersAndSchedulers() {
		assertThat(output.toString(), containsString("TMS 5.0 SENDER[SD01] START"));

		Class<?>[] parts = { DnsResolver.class, EmDomainSenderConstructor.class, DnsDomainUpdator.class,
				DnsDomainInit.class, EmRetryQueueToFile.class, EmRetryFileToSendQueue.class,
				EmWaitingDataToSendQueue.class, TmsCheckScheduler.class, ImcSmsResultScheduler.class,
				ImcBizResultScheduler.class };
		for (Class<?> part : parts) {
			assertNotNull(part.getSimpleName(), context.getBean(part));
		}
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
}
