/*
 * Polls test-send rows in job status 10 and, for each one, picks a sender by target type, lets it
 * build the test query and then registers a test schedule. A/B rows first take the target id and
 * type of their main target, so the sender choice follows that target. Each row runs in its own
 * try block, so a failing row is logged and the loop goes on. The bean exists when
 * tms.schedule.use.O8 is true or missing, and each run holds the O8 distributed lock.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.module.test.BasicTestSender;
import com.zaltelio.tms.dataschd.module.test.FileTestSender;
import com.zaltelio.tms.dataschd.module.test.TestSender;
import com.zaltelio.tms.dataschd.repository.dao.TestSendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTestInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * <pre>
 *
 * 테스트 발송.
 * </pre>
 *
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix = "tms.schedule.use", name = "O8", havingValue ="true", matchIfMissing = true)
public class TestSendScheduler {

	private final static Logger log = LoggerFactory.getLogger(TestSendScheduler.class);

	@Autowired
	private TestSendInfoDao testSendInfoDao;

	/**
	 * Name of the distributed lock held for each run.
	 */
	private static final String O8 = "O8";

	/**
	 * 1:1 테스트 발송 스케줄러 처리.
	 * 1. 스케줄 조회를 하여 대상을 설정 한다.
	 * 2. Dao를 Service 별로 접근하여 동적 쿼리 및 스케줄 등록.
	 */
	@DistributeLock(O8)
	@Scheduled(fixedDelayString = "${tms.schedule.once.test:3000}")
	public void o8TestSendSchedule() {
		// Declared outside the try so the finally block can reach it.
		List<TmsTestInfo> tmsTestInfos = null;

		try {
			tmsTestInfos = testSendInfoDao.selectTestInfo("10");
			if (log.isDebugEnabled()) {
				log.debug("test scheduler selected count[{}] ", tmsTestInfos.size());
			}
			for (TmsTestInfo testInfo : tmsTestInfos) {
				try {
					if (log.isInfoEnabled()) {
						log.info("starting tms test sender info[{}]", testInfo);
					}
					// Must run before getTestSender, since it replaces the TARGET_TYPE used for
					// the choice.
					if (testInfo.isAB_YN()) {
						updateRealTargetId(testInfo);
					}
					// A null TARGET_TYPE throws here and the per-row catch skips the row.
					TestSender testSender = getTestSender(testInfo.getTARGET_TYPE().trim());
					testSender.setTmsTestInfo(testInfo);
					// When the query cannot be assembled, the row is skipped with no schedule and
					// no log entry.
					if (failedAssemblyTestQuery(testSender)) {
						continue;
					}
					testSender.registTestScheduler();
					if (log.isInfoEnabled()) {
						log.info("end tms test sender test_id[{}]", testInfo.getTEST_ID());
					}
				} catch (Exception e) {
					log.error("DS0151|test send info[{}] error. continue..", testInfo, e);
				}
			}
		} catch (Exception e) {
			// Logs only the message, without the stack trace.
			log.error("DS0152|DATA-SCHEDULER has Exception. {} ", e.getMessage());
		} finally {
			if (tmsTestInfos != null) {
				// Empties the list the DAO returned; runs after the loop even when an error
				// escaped.
				tmsTestInfos.clear();
			}
			tmsTestInfos = null;
		}
	}

	private void updateRealTargetId(TmsTestInfo testInfo) {
		// AB TEST 의 대상자 정보 변경.
		TmsTargetInfo tmsTargetInfo = testSendInfoDao.selectABMainTargetInfo(testInfo.getSEND_ADD_ID());
		testInfo.setTARGET_ID(tmsTargetInfo.getTARGET_ID());
		testInfo.setTARGET_TYPE(tmsTargetInfo.getTARGET_TYPE());
	}

	private TestSender getTestSender(String targetType) {
		// Exact, case-sensitive match on FILE; every other value uses BasicTestSender. The bean is
		// fetched from the application context on each call.
		if (Constants.TargetType.FILE.name().equals(targetType)) {
			return ClassDispatcher.getApplicationContext().getBean(FileTestSender.class);
		} else {
			return ClassDispatcher.getApplicationContext().getBean(BasicTestSender.class);
		}
	}

	private boolean failedAssemblyTestQuery(TestSender testSender) {
		// Inverts assembleTestQuery, so a false result means skip.
		return !testSender.assembleTestQuery();
	}
}
