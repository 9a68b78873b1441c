/*
 * A Quartz-triggered scheduler that launches one Spring Batch job per auto push schedule, using
 * the job named by the "jobName" entry of the merged job data. For each schedule it writes a time
 * bucket and the app group key into the job data and turns that map into job parameters. It
 * launches only if no job instance with those parameters exists and the schedule service does not
 * report the group as running. The running flag is set before the launch and cleared here only if
 * the launch throws.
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
 * Auto Push Fast Send Scheduler
 */

public class AutoPushFastSendScheduler extends AbstractScheduler<PushSendSchedule> {
	private static Logger logger = LoggerFactory.getLogger(AutoPushFastSendScheduler.class);

	@Override
	protected void scheduleExecute(JobExecutionContext context) {

		Map<String, Object> jobDataMap = context.getMergedJobDataMap();
		String jobName = (String) jobDataMap.get("jobName");
		List<PushSendSchedule> scheduleList = scheduleService.getScheduleList();

		if (logger.isDebugEnabled()) {
			logger.debug("Auto Push Fast Send ScheduleCount:{}", scheduleList.size());
		}

		// The time is read once before the loop, so every schedule in one run shares a bucket.
		// 12,345,678 ms gives 2469, and any run in the same 5-second window yields that value.
		long runTime = System.currentTimeMillis();

		for (PushSendSchedule schedule : scheduleList) {
			// 5초 단위로 같은 잡 파라미터가 되어 중복 실행을 막는다
			jobDataMap.put("req.time", runTime / 5000);
			jobDataMap.put("app.grp.key", schedule.getAppGrpKey());

			JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);
			// Together with app.grp.key, an existing instance means this group was already
			// launched in the current 5-second bucket.
			boolean isExist = jobRepository.isJobInstanceExists(jobName, jobParameters);

			logger.info("Auto Push Fast Send Schedule validation : {} isRunning: {}", isExist,
					scheduleService.isRunning(schedule.getAppGrpKey()));

			if (!isExist && !scheduleService.isRunning(schedule.getAppGrpKey())) {
				try {
					// The flag is raised before launching, so a trigger that overlaps a running
					// job finds the group busy.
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
