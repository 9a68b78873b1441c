/*
 * Loads the whole program context through SpringRunner and checks it from outside. The settings
 * folder must be chosen before the context loads, so it is set in the static block, which runs
 * when the class is initialized. The test looks up each expected trigger by name, follows it to
 * its job detail and checks the job class name, then checks the job locator's names.
 */
package com.zaltelio.tms.batch;

import static org.hamcrest.Matchers.hasItems;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.springframework.batch.core.configuration.ListableJobLocator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the push batch program's context against the local services: the Quartz scheduler runs
 * with each scheduler's trigger, and each job that the schedulers launch is registered with the
 * job locator.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(locations = InitPushBatch.CONTEXT_LOCATION)
public class InitPushBatchTest {

	static {
		// the settings folder: ${conf.path}/config/*.properties and ${conf.path}/logback.xml
		TestBatch.useConf();
	}

	/**
	 * These are beans of the loaded context; if either one is missing, the test fails before any
	 * assertion runs.
	 */
	@Autowired
	private Scheduler batchScheduler;

	@Autowired
	private ListableJobLocator jobLocator;

	@Test
	public void schedulerRunsWithEachTriggerAndJobsAreRegistered() throws Exception {
		assertTrue(batchScheduler.isStarted());

		// Each pair holds the name the trigger key is built from and the simple name of the job
		// class it must fire. The four SMS priority triggers share one job class.
		String[][] schedulers = {
				{ "targetingScheduler", "TargetingScheduler" },
				{ "optmzManualChnTargetScheduler", "OptmzManualChnTargetScheduler" },
				{ "hanaTargetingScheduler", "HanaTargetingScheduler" },
				{ "fileInterfaceSendScheduler", "FileInterfaceSendScheduler" },
				{ "autoPushSendScheduler", "AutoPushSendScheduler" },
				{ "autoPushFastSendScheduler", "AutoPushFastSendScheduler" },
				{ "lotteDutyCampautoSendScheduler", "LotteDutyCampautoSendScheduler" },
				{ "smsPrioritySendScheduler_81", "SmsPrioritySendScheduler" },
				{ "smsPrioritySendScheduler_82", "SmsPrioritySendScheduler" },
				{ "smsPrioritySendScheduler_86", "SmsPrioritySendScheduler" },
				{ "smsPrioritySendScheduler_886", "SmsPrioritySendScheduler" },
				{ "lotteDutyCampQueueCleansingScheduler", "LotteDutyCampQueueCleansingScheduler" },
				{ "lotteDutyIndiQueueCleansingScheduler", "LotteDutyIndiQueueCleansingScheduler" },
				{ "lotteDutyQueueCustomCleansingScheduler", "LotteDutyQueueCustomCleansingScheduler" },
				{ "kakaoUpdateScheduler", "KakaoUpdateScheduler" },
				{ "swSmsUpdateScheduler", "SwSmsUpdateScheduler" },
				{ "swKakaoUpdateScheduler", "SwKakaoUpdateScheduler" },
				{ "kakaoSwSmsUpdateScheduler", "KakaoSwSmsUpdateScheduler" } };
		for (String[] scheduler : schedulers) {
			// The key is the name plus "Trigger" in Quartz's default group, for example
			// targetingSchedulerTrigger.
			Trigger trigger = batchScheduler.getTrigger(TriggerKey.triggerKey(scheduler[0] + "Trigger"));
			assertNotNull(scheduler[0], trigger);
			// Matching "." plus the simple name accepts the class in any package, but not a class
			// whose name merely ends with the same text, such as XTargetingScheduler.
			assertTrue(scheduler[0], batchScheduler.getJobDetail(trigger.getJobKey()).getJobClass().getName()
					.endsWith("." + scheduler[1]));
		}

		// hasItems needs only that each name is present, in any order, so further registered jobs
		// do not fail the test.
		assertThat(jobLocator.getJobNames(), hasItems("fileTargetingJob", "dbTargetingJob", "condTargetingJob",
				"relTargetingJob", "optmzManualChnTargetingJob", "hanaTargetingJob", "fileInterfaceSendJob",
				"autoPushSendJob", "autoPushFastSendJob", "lotteDutyCampautoSendJob", "smsPrioritySendJob_81",
				"smsPrioritySendJob_82", "smsPrioritySendJob_86", "smsPrioritySendJob_886",
				"lotteDutyCampQueueCleansingJob", "lotteDutyIndiQueueCleansingJob", "lotteDutyQueueCustomCleansingJob",
				"kakaoUpdateJob", "swSmsUpdateJob", "swKakaoUpdateJob", "kakaoSwSmsUpdateJob"));
	}
}
