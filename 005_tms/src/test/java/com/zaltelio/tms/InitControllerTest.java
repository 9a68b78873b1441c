package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import com.zaltelio.tms.controller.repository.dao.SchedulerDao;
import com.zaltelio.tms.controller.schedule.BatchCheckScheduler;
import com.zaltelio.tms.controller.schedule.LiveCheckScheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSMainScheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetC5Scheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetCycleScheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetO7Scheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetO8Scheduler;
import com.zaltelio.tms.controller.schedule.dispatch.TMSTargetOnceScheduler;
import com.zaltelio.tms.util.license.LicenseJudge;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the CONTROLLER's own context against the local services (services.sh), behind the
 * licence check: only the LicenseJudge bean is replaced.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitController.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public class InitControllerTest {

	@ClassRule
	public static OutputCapture output = new OutputCapture();

	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	ApplicationContext context;

	@Autowired
	SchedulerDao schedulerDao;

	@Test
	public void controllerStartsWithItsSchedulersAndBatch() {
		assertThat(output.toString(), containsString("TMS 5.0 CONTROLLER[CT01] START"));

		Class<?>[] schedulers = { TMSMainScheduler.class, TMSTargetC5Scheduler.class, TMSTargetCycleScheduler.class,
				TMSTargetOnceScheduler.class, TMSTargetO7Scheduler.class, TMSTargetO8Scheduler.class,
				BatchCheckScheduler.class, LiveCheckScheduler.class };
		for (Class<?> scheduler : schedulers) {
			assertNotNull(scheduler.getSimpleName(), context.getBean(scheduler));
		}
		assertNotNull(context.getBean("tmsJobRepository", JobRepository.class));
		assertTrue(context.containsBean("job.ct.normal") && context.containsBean("job.ct.cycle"));

		// the mapper XMLs are loaded: the main dispatch's own query runs on the TMS DB
		assertNotNull(schedulerDao.selectDetectSchedule());
	}
}
