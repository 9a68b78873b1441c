/*
 * Launches the auto push send job once for each push send schedule on every Quartz trigger. The
 * app group key and a 5-second time bucket become the job parameters. A schedule is skipped when
 * the job repository already holds an instance with those parameters or the schedule service marks
 * its group as running. The group is marked running before launch and unmarked here only when
 * launching fails.
 */
package com.zaltelio.tms.batch.custom.scheduler;

import com.zaltelio.tms.batch.domain.PushSendSchedule;
import com.zaltelio.tms.batch.scheduler.AbstractScheduler;

import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;

/**
 * Auto Push Send Scheduler
 */

public class AutoPushSendScheduler extends AbstractScheduler<PushSendSchedule> {
	private static Logger logger = LoggerFactory.getLogger(AutoPushSendScheduler.class);

	@Override
	protected void scheduleExecute(JobExecutionContext context) {

		// The merged map is written to directly. Keys put in the loop stay in it and are
		// overwritten for the next schedule.
		Map<String, Object> jobDataMap = context.getMergedJobDataMap();
		String jobName = (String) jobDataMap.get("jobName");
		List<PushSendSchedule> scheduleList = scheduleService.getScheduleList();

		if (logger.isDebugEnabled()) {
			logger.debug("Auto Push Send ScheduleCount:{}", scheduleList.size());
		}

		// Read once, so all schedules in this run get the same bucket. For example, 10,004,999 ms
		// divided by 5000 gives 2000, the same as any time up to 10,004,999.
		long runTime = System.currentTimeMillis();
		
		for (PushSendSchedule schedule : scheduleList) {
			// 5초 단위로 같은 잡 파라미터가 되어 중복 실행을 막는다
			jobDataMap.put("req.time", runTime / 5000);
			jobDataMap.put("app.grp.key", schedule.getAppGrpKey());

			JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);
			logger.info("jobName!!!!!!!!! : {}", jobName);
			logger.info("jobParameters!!!!!!!!! : {}", jobParameters);
			// An existing instance with the same group and bucket means a launch already happened
			// within these 5 seconds.
			boolean isExist = jobRepository.isJobInstanceExists(jobName, jobParameters);

			logger.info("Auto Push Send Schedule validation : {} isRunning: {}", isExist,
					scheduleService.isRunning(schedule.getAppGrpKey()));

			if (!isExist && !scheduleService.isRunning(schedule.getAppGrpKey())) {
				try {
					// The flag is set first, so a later trigger skips this group while its job is
					// in progress.
					scheduleService.setRunning(schedule.getAppGrpKey(), true);
					jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
				} catch (Exception e) {
					logger.error("Could not execute job.", e);
					scheduleService.setRunning(schedule.getAppGrpKey(), false);
				}
			}
		}
	}
}
