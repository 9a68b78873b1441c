/*
 * On each call, executor picks the target schedules with one of two DAO queries. It wraps them in
 * an in-memory reader, builds a fresh chunk step and a uniquely named job with the listener
 * attached, and hands the job to the async launcher. Nothing is cached between calls. When the
 * query returns no rows, no job is built.
 */
package com.zaltelio.tms.manager.custom.batch.executor;

import com.zaltelio.tms.manager.custom.batch.listener.StatUniqOpenClickListener;
import com.zaltelio.tms.manager.custom.stat.dao.StatOpenClickDao;
import com.zaltelio.tms.manager.custom.stat.openclick.StatOpenClickInfo;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemWriter;
import org.springframework.batch.item.support.ListItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Builds and launches (asynchronously) the unique open/click stat job: the schedules in the
 * tracking range are read, StatUniqOpenClickProcessor counts their unique opens and clicks and
 * StatUniqOpenClickWriter stores them.
 */
@Component
public class StatUniqOpenClickBatchExecutor {
	private static final Logger log = LoggerFactory.getLogger(StatUniqOpenClickBatchExecutor.class);

	/**
	 * Items are processed and written 100 per transaction; for example, 250 targets run as chunks
	 * of 100, 100 and 50.
	 */
	private static final int CHUNK_SIZE = 100;

	@Autowired
	private JobBuilderFactory jobBuilderFactory;

	@Autowired
	private StepBuilderFactory stepBuilderFactory;

	@Autowired
	@Qualifier("asyncJobLauncher")
	JobLauncher asyncJobLauncher;

	@Autowired
	StatOpenClickDao statOpenClickDao;

	@Autowired
	@Qualifier("StatUniqOpenClickProcessor")
	ItemProcessor<StatOpenClickInfo, StatOpenClickInfo> statUniqOpenClickProcessor;

	@Autowired
	@Qualifier("StatUniqOpenClickWriter")
	ItemWriter<StatOpenClickInfo> statUniqOpenClickWriter;

	@Autowired
	@Qualifier("StatUniqOpenClickListener")
	StatUniqOpenClickListener statUniqOpenClickListener;

	/**
	 * Workday mode is used only when this equals "true" in any letter case; any other value,
	 * including the default, selects interval mode.
	 */
	@Value("${tms.manager.proc-stat-openclick.using-workday:false}")
	private String workdayUseFlag;

	/**
	 * In interval mode this value is passed unchanged to selectStartUniqOpenClickListInterval.
	 */
	@Value("${tms.manager.proc-stat-openclick.tracking-interval:7}")
	private int trackingInterval;

	/**
	 * In workday mode the start and end offsets are negated, formatted as yyyyMMdd by DateUtil,
	 * and parsed to int to bound the query; with the defaults they are -7 and 0.
	 */
	@Value("${tms.manager.proc-stat-openclick.tracking-start-workday:7}")
	private int betweenStartWorkday;

	@Value("${tms.manager.proc-stat-openclick.tracking-end-workday:0}")
	private int betweenEndWorkday;

	public void executor() throws Exception {
		List<StatOpenClickInfo> targets;
		if ("true".equalsIgnoreCase(workdayUseFlag)) {
			targets = statOpenClickDao.selectStartUniqOpenClickList(
					Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -betweenStartWorkday)),
					Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -betweenEndWorkday)));
		} else {
			targets = statOpenClickDao.selectStartUniqOpenClickListInterval(trackingInterval);
		}
		// A null or empty result returns early, so no step, job or launch happens.
		if (targets == null || targets.isEmpty()) {
			return;
		}

		// The same millisecond value goes into the job name and the time parameter, so separate
		// launches get distinct job parameters and therefore new job instances.
		long time = System.currentTimeMillis();
		String jobName = "statUniqOpenClickJob." + time;

		Step step = stepBuilderFactory.get("statUniqOpenClickStep")
				.<StatOpenClickInfo, StatOpenClickInfo>chunk(CHUNK_SIZE)
				.reader(new ListItemReader<StatOpenClickInfo>(targets))
				.processor(statUniqOpenClickProcessor)
				.writer(statUniqOpenClickWriter)
				.build();

		Job job = jobBuilderFactory.get(jobName)
				.incrementer(new RunIdIncrementer())
				.start(step)
				.listener(statUniqOpenClickListener)
				.build();

		JobParameters jobParameters = new JobParametersBuilder()
				.addString("jobName", jobName)
				.addLong("time", time)
				.toJobParameters();

		log.info("start batchjob {} size:{}", jobName, targets.size());
		// Launcher failures such as a rejected or duplicate execution are thrown to the caller
		// through the throws clause.
		asyncJobLauncher.run(job, jobParameters);
	}
}
