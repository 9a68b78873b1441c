/*
 * Periodically selects the schedules that are sending within the last schdCheckDay days and passes
 * those with a non-empty send list to StatInfoBatchExecutor. It stops once the executor's summed
 * return values reach schdLimit. The run is skipped when stat-use is not Y or when
 * StatusCheckerUtil.isAsyncThreadStocked returns true for this class name, and that check is
 * repeated before each schedule.
 */
package com.zaltelio.tms.manager.schedule.stat;

import com.zaltelio.tms.manager.batch.executor.StatInfoBatchExecutor;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SchdInfoModel;
import com.zaltelio.tms.manager.util.StatusCheckerUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class StatInfoScheduler {
	private static final Logger log = LoggerFactory.getLogger(StatInfoScheduler.class);

	@Value("${tms.manager.proc-stat.stat-use:N}")
	private String statUseFlag;
	/**
	 * Caps the summed executor return values per run; the default is 10.
	 */
	@Value("${tms.manager.proc-stat.schd-limit:10}")
	private int schdLimit;
	@Value("${tms.manager.proc-stat.stat-limit-day:1}")
	private int statLimitDay;
	/**
	 * Sets how many days back from today the selectSendingSchdInfo window starts; the default is
	 * 7.
	 */
	@Value("${tms.manager.proc-stat.stat-check-day:7}")
	private int schdCheckDay;

	@Autowired
	StatusCheckerUtil statusCheckerUtil;

	@Autowired
	StatDao statDao;

	@Autowired
	@Qualifier("statInfoBatchExecutor")
	StatInfoBatchExecutor statInfoBatchExecutor;

	private List<SchdInfoModel> schdList;

	@Scheduled(fixedDelayString = "${tms.manager.proc-stat.interval:5000}")
	public void schedule() {
			
		if (!"Y".equals(statUseFlag)) {
			log.debug("[StatInfoScheduler] stat config is {}", statUseFlag);
			return;
		}		

		if (statusCheckerUtil.isAsyncThreadStocked(this.getClass().getSimpleName())) {
			return;
		}

		long start = System.currentTimeMillis();

		// Adds up what statInfoBatchExecutor.executor returns rather than counting schedules; e.g.
		// with returns of 1 each, the loop stops after 10 schedules under the default limit.
		int threadIndex = 0;
		String startDate = DateUtil.getDateCalculationDay("yyyyMMdd", -schdCheckDay);
		String endDate = DateUtil.getFullDate("yyyyMMdd");

		long start1 = System.currentTimeMillis();
		schdList = statDao.selectSendingSchdInfo(startDate, endDate);
		long end1 = System.currentTimeMillis();
		log.debug("[QUERY] startDate:{},endDate:{}, selectSendingSchdInfo size:{}=======[{}] seconds ", startDate,
				endDate, schdList.size(), (end1 - start1) / 1000.0);

		if (schdList == null || schdList.size() == 0) {
			long end = System.currentTimeMillis();
			log.debug("[SCHEDULER] END worked:{} [{}] seconds", threadIndex, (end - start) / 1000.0);
			return;
		}

		for (SchdInfoModel sim : schdList) {
			// limit 처리.
			if (threadIndex >= schdLimit) {
				break;
			}
			else if(sim.getHasSendListYn().equalsIgnoreCase("N")){
				continue;
			}

			// Returning here leaves schdList uncleared until the next run replaces it.
			if (statusCheckerUtil.isAsyncThreadStocked(this.getClass().getSimpleName())) {
				return;
			}

			long schdId = sim.getSchdId();
			String jobStatus = sim.getSchdJobStatus();
			// schd의 send_list count를 체크.
			long size = 0;
			long startCount = System.currentTimeMillis();

			// A failed count is logged and the schedule is skipped; the finally block still logs
			// the timing, with size 0.
			try {
				size = statDao.countSendList(String.valueOf(schdId));
			} catch (Exception e) {
				log.error(MNSystemErrorCode.ERR_4023.makeLogMsg(this), sim.getSendId(), sim.getSchdId(), e.getMessage(),
						e);
				continue;
			} finally {
				long end = System.currentTimeMillis();
				log.debug("[QUERY] countSendList. schdId:{}, jobStatus:{}, size:{}=======[{}] seconds ", schdId,
						jobStatus, size, (end - startCount) / 1000.0);
			}

			// A schedule with no send-list rows is skipped and uses none of the limit.
			if (size == 0) {
				continue;
			}

			threadIndex += statInfoBatchExecutor.executor(sim);
		}

		if (schdList != null) {
			schdList.clear();
		}

		long end = System.currentTimeMillis();
		log.debug("[SCHEDULER] END worked:{} [{}] seconds", threadIndex, (end - start) / 1000.0);
	}

}
