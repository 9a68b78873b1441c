/*
 * Launches the Spring Batch job named by the trigger's jobName entry, once per pending
 * optimisation schedule. For each schedule it writes that schedule's values into the trigger's
 * merged job data map, builds job parameters from the map, and launches only when no job instance
 * with those parameters exists. The schedule status then becomes SENDING, or ERROR if the launch
 * throws. The same map is reused and overwritten for every schedule.
 */
package com.zaltelio.tms.batch.scheduler;

import com.zaltelio.tms.batch.domain.OptmzSchedule;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.StatusType;

import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;

/**
 * 수동 채널 최적 타겟 생성
 *
 *
 */
public class OptmzManualChnTargetScheduler extends AbstractScheduler<OptmzSchedule> {

	private static Logger logger = LoggerFactory
			.getLogger(OptmzManualChnTargetScheduler.class);

	@Override
	protected void scheduleExecute(JobExecutionContext context) {
		Map<String, Object> jobDataMap = context.getMergedJobDataMap();
		String jobName = (String) jobDataMap.get("jobName");

		List<OptmzSchedule> scheduleList = scheduleService.getScheduleList();

		if (logger.isDebugEnabled()) {
			logger.debug("Manual Channel ScheduleCount:{}",
					scheduleList.size());
		}

		// Taken once, so every schedule in this run gets the same req.time.
		long runTime = System.currentTimeMillis();
		for (OptmzSchedule schedule : scheduleList) {
			// A schedule whose pPostId equals its own postId is marked COMPLETE and gets no job.
			// One already running under its postId is skipped and its status is left as it is.
			if(schedule.getPPostId().equals(schedule.getPostId()) || scheduleService.isRunning(schedule.getPostId())){
				if(schedule.getPPostId().equals(schedule.getPostId()))
					scheduleService.updateScheduleStatus(schedule.getPostId(), StatusType.COMPLETE.getCode());
				continue;
			}

			logger.info("schedule [{}]", schedule.toString());

			// This is a five-second bucket: 1,000,012,345 ms / 5000 = 200,002. Triggers inside the
			// same five-second window therefore put the same value.
			jobDataMap.put("req.time",
					Long.valueOf(runTime / (5 * 1000)));
			jobDataMap.put("chn.type", schedule.getChannelType().getCode());
			jobDataMap.put("post.id", schedule.getPostId());
			
			// 발송리스트 테이블명
			jobDataMap.put("send.list.table", StringUtils.getSendListTable(schedule.getPostId()));
						
			jobDataMap.put("p.post.id", schedule.getPPostId());
			jobDataMap.put("site.id", schedule.getSiteId());
			jobDataMap.put("app.grp.id", schedule.getAppGrpId());
			jobDataMap.put("msg.id", schedule.getMsgId());
			jobDataMap.put("optmz.target.type", schedule.getOptmzTargetType());

			// 메시지 승인 사용여부(Y/N)
			jobDataMap.put("step.approval.use.yn", schedule.getStepApprovalUseYn());
			
			JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);
			// If the instance already exists, nothing is launched and the status is not touched.
			boolean isExist = jobRepository.isJobInstanceExists(jobName,
					jobParameters);
			if (!isExist) {
				try {
					jobLauncher
					.run(jobLocator.getJob(jobName),
							jobParameters);
					scheduleService.updateScheduleStatus(schedule.getPostId(), StatusType.SENDING.getCode());
				} catch (Exception e) {
					logger.error("Could not execute job.", e);
					scheduleService.updateScheduleStatus(schedule.getPostId(), StatusType.ERROR.getCode());
				}
			} 


		}

	}
}
