/*
 * Periodically runs batch jobs over Kakao result rows under a named lock. The scheduler walks the
 * service's table list, asks the DAO for the id range of the next rows per table, and runs one
 * Spring Batch job per table that has a positive maxId. A failure on one table is logged and the
 * loop goes on to the next. The lock is released in finally whatever happens inside the loop.
 */
package com.zaltelio.tms.manager.schedule.result;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.custom.batch.listener.ResultBiztalkJobListener;
import com.zaltelio.tms.manager.custom.repository.dao.ResultBiztalkDao;
import com.zaltelio.tms.manager.custom.repository.model.ResultBiztalkModel;
import com.zaltelio.tms.manager.result.ResultBiztalk;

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
 * Registered unless the result-use property under proc-result-ka is set to something other than
 * true; a missing property keeps it on.
 * Each run takes, per result table, the id range of the next rows (selectKaStandId) and launches the
 * biz-message (Kakao) result job (ResultBiztalk.step1) over it.
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.proc-result-ka", name = "result-use", havingValue = "true", matchIfMissing = true)
public class SaveKaSentResultScheduler {
	private static final Logger log = LoggerFactory.getLogger(SaveKaSentResultScheduler.class);

	/**
	 * Name of the lock that keeps runs from overlapping; a run that finds it held logs and returns
	 * without touching any table.
	 */
	private static final String LOCK_KEY = "lock.manager.result.ka";

	@Autowired
	private LockContexter contexter;

	@Autowired
	private JobBuilderFactory jobBuilderFactory;

	@Autowired
	@Qualifier("syncJobLauncher")
	JobLauncher syncJobLauncher;

	@Autowired
	ResultBiztalkJobListener resultBiztalkJobListener;

	@Autowired
	ResultBiztalk resultBiztalkService;

	@Autowired
	ResultBiztalkDao resultBiztalkDao;

	/**
	 * Passed with each table name to selectKaStandId; it is 1000 when the property is unset.
	 */
	@Value("${tms.manager.proc-result-ka.limit:1000}")
	private int resultTargetLimit;

	/**
	 * With fixedDelay the next run is scheduled the interval (default 5000 ms) after the previous
	 * one ends, so a long run pushes the next one back instead of overlapping it in this process.
	 */
	@Scheduled(fixedDelayString = "${tms.manager.proc-result-ka.interval:5000}")
	public void schedule() {
		LockController lockController = contexter.lock(LOCK_KEY);
		if (lockController.isLocked()) {
			log.info("[SCHEDULER] this schedule is locked. lock key[{}]", LOCK_KEY);
			return;
		}

		// The lock is taken here and released in the finally below, so an exception inside the
		// loop cannot leave it held.
		lockController.lock();

		try {
			List<String> tableList = resultBiztalkService.makeTableList();
			for (String tableName : tableList) {
				String jobName = null;
				try {
					ResultBiztalkModel stand = resultBiztalkDao.selectKaStandId(tableName, resultTargetLimit);
					// A null range or a maxId of zero or less means there is nothing for this
					// table; no job is built for it.
					if (stand == null || stand.getMaxId() <= 0) {
						continue;
					}
					// The millisecond timestamp gives each launch its own name and parameters,
					// e.g. resultKaJob.TBL_A.1234, so two launches for the same table do not share
					// job parameters.
					long time = System.currentTimeMillis();
					jobName = "resultKaJob." + tableName + "." + time;
					// The job gets the table and the id range only through these parameters.
					JobParameters jobParameters = new JobParametersBuilder()
							.addString("jobName", jobName)
							.addLong("time", time)
							.addString("tableName", tableName)
							.addLong("minId", stand.getMinId())
							.addLong("maxId", stand.getMaxId())
							.toJobParameters();

					// A new Job is built for every table and launch, with the step taken from the
					// service each time and the listener attached at job level.
					Job job = jobBuilderFactory.get(jobName)
							.incrementer(new RunIdIncrementer())
							.start(resultBiztalkService.step1())
							.listener(resultBiztalkJobListener)
							.build();

					// Tables are handled one after another in this loop, through the launcher
					// qualified as syncJobLauncher.
					syncJobLauncher.run(job, jobParameters);
				} catch (Exception e) {
					// Catching per table keeps one failing table from stopping the rest; jobName
					// is logged as null when the failure comes before it is set.
					log.error("[SCHEDULER] {} result job error. table:{}, job:{}", "ka", tableName, jobName, e);
				}
			}
		} finally {
			lockController.unLock();
		}
	}
}
