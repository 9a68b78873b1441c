/*
 * Periodically runs batch jobs over SMS result rows under its own named lock. For each table the
 * service lists, the DAO returns an id range; a table with a positive maxId gets one Spring Batch
 * job built and launched over that range. One table's failure is logged and does not stop the
 * others, and the lock is always released in finally.
 */
package com.zaltelio.tms.manager.schedule.result;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.custom.batch.listener.ResultSmsJobListener;
import com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao;
import com.zaltelio.tms.manager.custom.repository.model.ResultSmsModel;
import com.zaltelio.tms.manager.result.ResultSms;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Registered unless the result-use property under proc-result-sm is set to something other than
 * true; a missing property keeps it on.
 * Each run takes, per result table, the id range of the next rows (selectSmStandId) and launches the
 * SMS result job (ResultSms.step1) over it.
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.proc-result-sm", name = "result-use", havingValue = "true", matchIfMissing = true)
public class SaveSmsSentResultScheduler {
	private static final Logger log = LoggerFactory.getLogger(SaveSmsSentResultScheduler.class);

	/**
	 * Lock name for this scheduler alone; if it is already held, this run logs and returns without
	 * querying any table.
	 */
	private static final String LOCK_KEY = "lock.manager.result.sm";

	@Autowired
	private LockContexter contexter;

	@Autowired
	private JobBuilderFactory jobBuilderFactory;

	@Autowired
	@Qualifier("syncJobLauncher")
	JobLauncher syncJobLauncher;

	@Autowired
	ResultSmsJobListener resultSmsJobListener;

	@Autowired
	ResultSms resultSmsService;

	@Autowired
	ResultSmsDao resultSmsDao;

	/**
	 * Handed with each table name to selectSmStandId; it falls back to 1000 when the property is
	 * missing.
	 */
	@Value("${tms.manager.proc-result-sm.limit:1000}")
	private int resultTargetLimit;

	/**
	 * fixedDelayString waits the interval (default 5000 ms) after each run finishes before the
	 * next, so runs in this process never stack up.
	 */
	@Scheduled(fixedDelayString = "${tms.manager.proc-result-sm.interval:5000}")
	public void schedule() {
		LockController lockController = contexter.lock(LOCK_KEY);
		if (lockController.isLocked()) {
			log.info("[SCHEDULER] this schedule is locked. lock key[{}]", LOCK_KEY);
			return;
		}

		// Taking the lock before the try lets the finally release exactly the lock this run took.
		lockController.lock();

		try {
			List<String> tableList = resultSmsService.makeTableList();
			for (String tableName : tableList) {
				String jobName = null;
				try {
					ResultSmsModel stand = resultSmsDao.selectSmStandId(tableName, resultTargetLimit);
					// No range, or a maxId not above zero, means the table has nothing to process,
					// so the loop skips it.
					if (stand == null || stand.getMaxId() <= 0) {
						continue;
					}
					// The current time in milliseconds makes each name unique, e.g.
					// resultSmJob.TBL_B.5678, so every launch carries distinct job parameters.
					long time = System.currentTimeMillis();
					jobName = "resultSmJob." + tableName + "." + time;
					// Table name, minId and maxId are the only inputs this job gets from the
					// scheduler.
					JobParameters jobParameters = new JobParametersBuilder()
							.addString("jobName", jobName)
							.addLong("time", time)
							.addString("tableName", tableName)
							.addLong("minId", stand.getMinId())
							.addLong("maxId", stand.getMaxId())
							.toJobParameters();

					// Each table gets a freshly built Job whose single start step comes from the
					// service, with the SMS job listener attached.
					Job job = jobBuilderFactory.get(jobName)
							.incrementer(new RunIdIncrementer())
							.start(resultSmsService.step1())
							.listener(resultSmsJobListener)
							.build();

					// The launcher qualified as syncJobLauncher runs the job, and the loop handles
					// tables in order.
					syncJobLauncher.run(job, jobParameters);
				} catch (Exception e) {
					// Errors are caught per table so the loop continues; jobName stays null in the
					// log if the DAO call failed first.
					log.error("[SCHEDULER] {} result job error. table:{}, job:{}", "sm", tableName, jobName, e);
				}
			}
		} finally {
			lockController.unLock();
		}
	}
}
