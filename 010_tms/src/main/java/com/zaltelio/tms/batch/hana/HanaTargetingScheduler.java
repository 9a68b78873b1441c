/*
 * Quartz-driven scheduler that reads targeting schedules and launches one targeting batch job per
 * message, guarding against double runs. For each schedule not already flagged as running, it
 * copies the message, post, registrant, channel, request date and send-list table into the merged
 * job data map. It then builds parameters and launches only when no matching job instance exists.
 * Schedules whose job status is not EMPTY, or whose launch throws, are marked E. The running flag
 * is set after a successful launch and cleared after a failed one.
 */
package com.zaltelio.tms.batch.hana;

import com.zaltelio.tms.batch.hana.model.HntMaTargetInfo;
import com.zaltelio.tms.batch.scheduler.AbstractScheduler;
import com.zaltelio.tms.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;

public class HanaTargetingScheduler extends AbstractScheduler<HntMaTargetInfo> {

	private static Logger logger = LoggerFactory.getLogger(HanaTargetingScheduler.class);

	@Override
	protected void scheduleExecute(JobExecutionContext context) {
		Map<String, Object> jobDataMap = context.getMergedJobDataMap();
		List<HntMaTargetInfo> scheduleList = new ArrayList<HntMaTargetInfo>();
		try {
			// If the query fails, the list stays empty and this pass launches nothing.
			scheduleList = scheduleService.getScheduleList();
		} catch (Exception e) {
			logger.error("Hana Targeting Select Secheudle error");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Target ScheduleCount:{}", scheduleList.size());
		}

		long runTime = System.currentTimeMillis();
		for (HntMaTargetInfo schedule : scheduleList) {
			if (scheduleService.isRunning(schedule.getMsg_id())) { // 동일 태스크가 중복실행 되는 것을 막음.
				continue;
			}

			String jobName = (String) jobDataMap.get("jobName");
			jobDataMap.put("req.time", runTime);
			jobDataMap.put("msg.id", schedule.getMsg_id());
			jobDataMap.put("post.id", schedule.getPost_id());
			jobDataMap.put("reg.id", schedule.getReg_id());
			jobDataMap.put("channel.type", schedule.getChannel_type());
			jobDataMap.put("req.date", schedule.getReq_date());
			// The send-list table name is derived from the post id.
			jobDataMap.put("send.list.table", StringUtils.getSendListTable(schedule.getPost_id()));

			JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);
			boolean isExist = jobRepository.isJobInstanceExists(jobName, jobParameters);
			// isExist가 false면 수행, 동일 데이터(record) 존재하면 중복 수행하지 않도록
			if (!isExist && !scheduleService.isRunning(schedule.getMsg_id())) {
				// Any status other than EMPTY is treated as already scheduled: the schedule is
				// marked E and not launched.
				if (!"EMPTY".equals(schedule.getJob_status())) {
					logger.info("Already Schdedule Info post_id {}", schedule.getPost_id());
					// 스케쥴 에러처리
					scheduleService.updateScheduleStatus(schedule.getMsg_id(), "E");
					continue;
				}

				try {
					jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
					scheduleService.setRunning(schedule.getMsg_id(), true); // scheduled 중복실행 방지
				} catch (Exception e) {
					logger.error("Could not execute job.", e);
					// 스케줄 에러처리
					scheduleService.updateScheduleStatus(schedule.getMsg_id(), "E");
					scheduleService.setRunning(schedule.getMsg_id(), false); // scheduled 중복 실행 방지 해제
				}
			}
		}
	}
}
