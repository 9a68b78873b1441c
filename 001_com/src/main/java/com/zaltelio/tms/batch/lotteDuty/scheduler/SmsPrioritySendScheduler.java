package com.zaltelio.tms.batch.lotteDuty.scheduler;

import com.zaltelio.tms.batch.lotteDuty.domain.SmsPrioritySendSchedule;
import com.zaltelio.tms.batch.scheduler.AbstractScheduler;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;

/**
 *<p>
 * 배치 스케쥴러가 실행될때마다 isJobInstanceExists, isRunning 메소드를 통해 job 또는 명령어가 실행되었는지 체크한다.<br>
 * REQ_TIME, NA_CODE 파라미터를 이용하여 JobLauncher를 통해 SpringBatch Job을 실행한다.<br>
 * 이를 위해 Trigger Parameter로 해당 Batch Job에 필요한 파라미터를 셋팅한다.<br>
 * </p>
 *
 */
public class SmsPrioritySendScheduler extends AbstractScheduler<SmsPrioritySendSchedule> {

	private static final Logger log = LoggerFactory.getLogger(SmsPrioritySendScheduler.class);

	private static Logger logger = LoggerFactory.getLogger(SmsPrioritySendScheduler.class);

	@Override
	protected void scheduleExecute(JobExecutionContext context) throws JobExecutionException {
		@SuppressWarnings("unchecked")
		Map<String, Object> jobDataMap = context.getMergedJobDataMap();
		String jobName = (String) jobDataMap.get("jobName");
		String naCode = (String) jobDataMap.get("naCode");
		
		// runTime / 10 / 500 is runTime / 5000. For example, 12,345 ms becomes 2, so any trigger
		// within the same 5-second window gets the same req.time and therefore identical job
		// parameters.
		long runTime = System.currentTimeMillis();
		
		// 5초 단위로 같은 요청 시간을 갖도록 한다.
		jobDataMap.put("req.time", (runTime / 10 / 500));
		jobDataMap.put("na.code", naCode);

		JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);
		// An existing instance with these parameters means this window already launched the job,
		// so it is not started again.
		boolean isExist = jobRepository.isJobInstanceExists(jobName, jobParameters);

		log.info("nacode : {} scheduleService isRunning : {}", naCode, scheduleService.isRunning(naCode));
		if (!isExist && scheduleService.isRunning(naCode) == false) {
			try {
				log.info("jobParameters : " + jobParameters.toString());
				log.info("jobMap : " + jobLocator.getJob(jobName.toString()));
				// Marking naCode as running before the launch makes overlapping triggers skip it.
				// The catch clears the flag again only when the launch fails.
				scheduleService.setRunning(naCode, true);
				jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
			} catch (Exception e) {
				logger.error("SmsPrioritySendScheduler could not execute job.", e);
				scheduleService.setRunning(naCode, false);
			}
		}
	}

}
