/*
 * Starts one targeting job per schedule, choosing the job by the schedule's target type. The
 * trigger's merged job data map must hold the upper-cased type as a key whose value is the job
 * name. Schedules already running under their msgId are skipped, and so are schedules whose type
 * has no such key. For the rest it writes the schedule's values into the shared map and builds job
 * parameters. It launches only when no job instance with those parameters exists and the msgId is
 * still not running. The running flag and the status are both keyed by msgId.
 */
package com.zaltelio.tms.batch.scheduler;

import com.zaltelio.tms.batch.domain.TargetSchedule;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.TargetStatus;

import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;

/**
 * Targeting Job Trigger
 *
 */
public class TargetingScheduler extends AbstractScheduler<TargetSchedule> {

    private static Logger logger = LoggerFactory
            .getLogger(TargetingScheduler.class);

    @Override
    protected void scheduleExecute(JobExecutionContext context) {
        Map<String, Object> jobDataMap = context.getMergedJobDataMap();

        List<TargetSchedule> scheduleList = scheduleService.getScheduleList();

        if (logger.isDebugEnabled()) {
            logger.debug("Target ScheduleCount:{}", scheduleList.size());
        }

        long runTime = System.currentTimeMillis();
        for (TargetSchedule schedule : scheduleList) {
            // The type lookup is upper-cased. For example, a type "abc" needs a map key "ABC".
            if (scheduleService.isRunning(schedule.getMsgId())) {
                continue;
            } else if (!jobDataMap.containsKey(schedule.getTargetType()
                    .toUpperCase())) {
                // 잘못된 타겟팅 type 일 경우 Job 실행 안되도록
                continue;
            }

            String jobName = jobDataMap.get(
                    schedule.getTargetType().toUpperCase()).toString();

            // runTime is taken once per trigger and cut into five-second buckets, so 1,000,012,345
            // ms gives 200,002.
            jobDataMap.put("req.time", Long.valueOf(runTime / (5 * 1000)));

            // 발송리스트 테이블명
            jobDataMap.put("send.list.table", StringUtils.getSendListTable(schedule.getPostId()));
            
            // 채널 구분
            jobDataMap.put("chn.type", schedule.getChannelType().getCode());

            // PostId
            jobDataMap.put("post.id", schedule.getPostId());

            // MsgId 사용자 타겟팅정보
            jobDataMap.put("msg.id", schedule.getMsgId());

            // target type
            jobDataMap.put("target.type", schedule.getTargetType());
            
            // 수신 중복 제거 여부
            jobDataMap.put("deduplication.yn", schedule.getDeduplicationYn());

            JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);

            logger.info("jobName {}  MsgId {}", jobName, jobDataMap.get("msg.id"));

            boolean isExist = jobRepository.isJobInstanceExists(jobName, jobParameters);
            // Rechecked right before the launch, after the parameters are built.
            boolean isRunning = scheduleService.isRunning(schedule.getMsgId());

            if (!isExist && !isRunning) {
                try {
                    // Set before the launch so the msgId counts as running while the job starts.
                    // On success the flag stays set here and the status becomes RUNNING.
                    scheduleService.setRunning(schedule.getMsgId(), true);
                    jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
                    scheduleService.updateScheduleStatus(
                            schedule.getMsgId(), TargetStatus.RUNNING.getCode());
                } catch (Exception e) {
                    // A failed launch marks ERROR and clears the running flag, so the check at the
                    // top of the loop lets a later trigger try this msgId again.
                    logger.error("Could not execute job.", e);
                    scheduleService
                            .updateScheduleStatus(schedule.getMsgId(),
                                    TargetStatus.ERROR.getCode());
                    scheduleService.setRunning(schedule.getMsgId(), false);
                }
            } else {
            	logger.info("targeting job is already running : isExist {} isRunning {} MsgId {}"
            				, new Object[] {isExist, isRunning, schedule.getMsgId()});
            }

        }

    }
}
