package com.zaltelio.tms;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThat;

import com.zaltelio.tms.manager.custom.batch.executor.StatUniqOpenClickBatchExecutor;
import com.zaltelio.tms.manager.repository.dao.SendDao;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.schedule.MonitorDomainFilterScheduler;
import com.zaltelio.tms.manager.schedule.ResultABTestScheduler;
import com.zaltelio.tms.manager.schedule.ResultRdbSendInfoScheduler;
import com.zaltelio.tms.manager.schedule.ResultRdbSendListScheduler;
import com.zaltelio.tms.manager.schedule.StatOpenClickScheduler;
import com.zaltelio.tms.manager.schedule.clean.CleanCrsltKeyOfRedisScheduler;
import com.zaltelio.tms.manager.schedule.clean.CleanRedisScheduler;
import com.zaltelio.tms.manager.schedule.clean.CleanSentInfoInRdbScheduler;
import com.zaltelio.tms.manager.schedule.monitor.MemoryStateScheduler;
import com.zaltelio.tms.manager.schedule.monitor.SaveEngineStateToRepositoryScheduler;
import com.zaltelio.tms.manager.schedule.openclick.StatUniqOpenClickScheduler;
import com.zaltelio.tms.manager.schedule.result.SaveKaSentResultScheduler;
import com.zaltelio.tms.manager.schedule.result.SaveSentResultInRedisToRdbScheduler;
import com.zaltelio.tms.manager.schedule.result.SaveSmsSentResultScheduler;
import com.zaltelio.tms.manager.schedule.stat.CancledSendInfoScheduler;
import com.zaltelio.tms.manager.schedule.stat.ResultSchdInfoScheduler;
import com.zaltelio.tms.manager.schedule.stat.StatInfoScheduler;
import com.zaltelio.tms.manager.stat.Stat;
import com.zaltelio.tms.util.license.LicenseJudge;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.context.ApplicationContext;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * Starts the MANAGER's own context against the local services (services.sh), behind the licence
 * check: only the LicenseJudge bean is replaced.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = InitManager.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
public class InitManagerTest {

	@ClassRule
	public static OutputCapture output = new OutputCapture();

	@MockBean
	LicenseJudge licenseJudge;

	@Autowired
	ApplicationContext context;

	@Autowired
	SendDao sendDao;

	@Autowired
	StatDao statDao;

	@Test
	public void managerStartsWithItsSchedulersAndBatch() {
		assertThat(output.toString(), containsString("TMS 5.0.333 MANAGER[MN01] START"));

		Class<?>[] schedulers = { SaveSentResultInRedisToRdbScheduler.class, ResultRdbSendInfoScheduler.class,
				CancledSendInfoScheduler.class, ResultSchdInfoScheduler.class, StatInfoScheduler.class,
				ResultRdbSendListScheduler.class, StatOpenClickScheduler.class, StatUniqOpenClickScheduler.class,
				ResultABTestScheduler.class, MonitorDomainFilterScheduler.class, CleanRedisScheduler.class,
				CleanSentInfoInRdbScheduler.class, CleanCrsltKeyOfRedisScheduler.class, MemoryStateScheduler.class,
				SaveEngineStateToRepositoryScheduler.class, SaveKaSentResultScheduler.class,
				SaveSmsSentResultScheduler.class };
		for (Class<?> scheduler : schedulers) {
			assertNotNull(scheduler.getSimpleName(), context.getBean(scheduler));
		}
		assertNotNull(context.getBean(Stat.class));
		assertNotNull(context.getBean(StatUniqOpenClickBatchExecutor.class));
		assertNotNull(context.getBean("syncJobLauncher", JobLauncher.class));
		assertNotNull(context.getBean("asyncJobLauncher", JobLauncher.class));
		assertNotNull(context.getBean("mnAsyncTask"));

		// the mapper XMLs are loaded: the send and stat queries run on the TMS DB
		assertNotNull(sendDao.selectTargetSendList());
		assertEquals(0, statDao.countSendList("-1"));
	}
}
