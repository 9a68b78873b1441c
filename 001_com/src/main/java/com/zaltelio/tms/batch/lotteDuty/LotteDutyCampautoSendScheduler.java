/*
 * Launches one targeting batch run for each campaign master row on every Quartz firing. It first
 * reads the launcher, locator and repository from the scheduler context. It stops early when
 * LotteDutyBatchUtil reports the job as running, then loads the master rows and a starting
 * msg/post id pair from LotteDutyCampautoSendService. Each row is written into the shared job data
 * map and converted to parameters by the util. A row is launched only when no job instance with
 * those parameters exists and its seq is not marked running. Afterwards the running marks and the
 * row's target flag are updated.
 */
package com.zaltelio.tms.batch.lotteDuty;

import com.zaltelio.tms.batch.lotteDuty.model.LotteMasterInfo;
import com.zaltelio.tms.batch.lotteDuty.model.TmsSendModel;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyCampautoSendService;
import com.zaltelio.tms.batch.lotteDuty.util.LotteDutyBatchUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.configuration.JobLocator;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.JobOperator;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * 캠페인 마스터 정보 건별로 타게팅 배치를 실행 시킨다.
 *
 */
public class LotteDutyCampautoSendScheduler extends QuartzJobBean {
    private static final Logger log = LoggerFactory.getLogger(LotteDutyCampautoSendScheduler.class);

    protected static final String JOB_LOCATOR_CONTEXT_KEY = "jobLocator";
    protected static final String JOB_LAUNCHER_CONTEXT_KEY = "jobLauncher";
    protected static final String JOB_REPOSITORY_CONTEXT_KEY = "jobRepository";
    protected static final String JOB_OPERATOR_CONTEXT_KEY = "jobOperator";
    protected static final String APPLICATION_CONTEXT_KEY = "applicationContext";
    protected static final String JOB_NAME = "jobName";
    protected JobLocator jobLocator;
    protected JobLauncher jobLauncher;
    protected JobRepository jobRepository;
    protected JobOperator jobOperator;

    private LotteDutyCampautoSendService lotteDutyCampautoSendService;
    private LotteDutyBatchUtil lotteDutyBatchUtil;

    public void setLotteDutyCampautoSendService(LotteDutyCampautoSendService lotteDutyCampautoSendService) {
        this.lotteDutyCampautoSendService = lotteDutyCampautoSendService;
    }

    public void setLotteDutyBatchUtil(LotteDutyBatchUtil lotteDutyBatchUtil) {
        this.lotteDutyBatchUtil = lotteDutyBatchUtil;
    }

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {

        // Scheduler Entry
        try {
            jobLocator = (JobLocator) context.getScheduler().getContext().get(JOB_LOCATOR_CONTEXT_KEY);
            jobLauncher = (JobLauncher) context.getScheduler().getContext().get(JOB_LAUNCHER_CONTEXT_KEY);
            jobRepository = (JobRepository) context.getScheduler().getContext().get(JOB_REPOSITORY_CONTEXT_KEY);
        } catch (Exception e) {
            log.error("Scheduler error", e);
        }

        Map<String, Object> jobDataMap = context.getMergedJobDataMap();

        String jobName = (String) jobDataMap.get(JOB_NAME);

        // 이미 실행 되고 있는지 체크 한다.
        if (lotteDutyBatchUtil.isRunningAll(jobName)) {
            log.info("KolonEmTargetingScheduler Ing...");
            return;
        }
        // 실행 대상 리스트 조회
        List<LotteMasterInfo> list = new ArrayList<LotteMasterInfo>();

        try {
            // If loading fails, the list stays empty and no rows are launched, but the id lookup
            // below still runs.
            list = lotteDutyCampautoSendService.listMsterInfo();
        } catch (Exception e) {
            log.error("Scheduler error", e);
        }
        long runTime = System.currentTimeMillis();

        TmsSendModel tmsSendModel = new TmsSendModel();
        tmsSendModel.setSchdSize(list.size() + ""); // 조회되어 가져온 Targeting이 필요한 tmsScheduleList의 크기
        List<TmsSendModel> listCampMsgPostId = lotteDutyCampautoSendService.listCampMsgPostId(tmsSendModel);
        // Only the first returned row is read; its msg_id and post_id are parsed as longs and
        // incremented. Stored values "100" and "500" make the first row use 101 and 501. An empty
        // result or non-numeric text throws here.
        long msgId = Long.parseLong(listCampMsgPostId.get(0).getMsg_id()) + 1l;
        long postId = Long.parseLong(listCampMsgPostId.get(0).getPost_id()) + 1l;

        // 실행 대상 리스트 만큼 반복 한다.
        for (int i = 0; i < list.size(); i++) {
            LotteMasterInfo schedule = list.get(i);

            // JobName을 Schedule Seq를 붙여 unique하게 생성
            jobDataMap.put(JOB_NAME, jobName + "|" + schedule.getSeq());

            // runTime is shared by every row of one firing, so rows differ in their parameters
            // through their own fields and ids, not through this timestamp.
            jobDataMap.put("req.time", runTime);

            // schedule에 담긴 정보는 scheduler실행 시 가져올수 있도록 jobDataMap에 set함
            jobDataMap.put("seq", schedule.getSeq());
            jobDataMap.put("campId", schedule.getCampId());
            jobDataMap.put("tmsCampId", schedule.getTmsCampId());
            jobDataMap.put("chGubun", schedule.getChGubun());
            jobDataMap.put("billCode", schedule.getBillCode());
            jobDataMap.put("sysCode", schedule.getSysCode());
            jobDataMap.put("ifCode", schedule.getIfCode());
            jobDataMap.put("userId", schedule.getUserId());
            jobDataMap.put("siteId", schedule.getSiteId());
            jobDataMap.put("appId", schedule.getAppId());
            jobDataMap.put("msgName", schedule.getMsgName());
            jobDataMap.put("content", schedule.getContent());
            jobDataMap.put("msgTpCd", schedule.getMsgTpCd());
            jobDataMap.put("subject", schedule.getSubject());
            jobDataMap.put("pushType", schedule.getPushType());
            jobDataMap.put("pushTitle", schedule.getPushTitle());
            jobDataMap.put("pushMsg", schedule.getPushMsg());
            jobDataMap.put("pushValue", schedule.getPushValue());
            jobDataMap.put("pushImg", schedule.getPushImg());
            jobDataMap.put("pushTtl", schedule.getPushTtl());
            jobDataMap.put("fromName", schedule.getFromName());
            jobDataMap.put("fromEmail", schedule.getFromEmail());
            jobDataMap.put("fromNumber", schedule.getFromNumber());
            jobDataMap.put("returnPath", schedule.getReturnPath());
            jobDataMap.put("nlsLang", schedule.getNlsLang());
            jobDataMap.put("smsType", schedule.getSmsType());
            jobDataMap.put("mktYn", schedule.getMktYn());
            jobDataMap.put("sendTime", schedule.getSendTime());
            jobDataMap.put("targetFlag", schedule.getTargetFlag());
            jobDataMap.put("system", schedule.getSystem());
            jobDataMap.put("fatFlag", schedule.getFatFlag());
            jobDataMap.put("targetCnt", schedule.getTargetCnt());
            jobDataMap.put("regDate", schedule.getRegDate());
            // The same map is reused for every row, and each put overwrites the previous row's
            // value. A getter that returns null stores null over the old value.
            jobDataMap.put("msgId", msgId);
            jobDataMap.put("postId", postId);

            // Receives the base job name, while the map's "jobName" entry now holds the name with
            // the seq suffix.
            JobParameters jobParameters = lotteDutyBatchUtil.getJobParametersFromJobMap(jobDataMap, jobName);

            // 다음 대상은 새로운 msgId, postId를 사용
            msgId++;
            // The ids advance even when the row below is skipped or fails, so ids are used up per
            // row, not per launch.
            postId++;

            log.info("jobName:::::::::::::{}" + jobName);
            log.info("jobParameters:::::::::::::{}" + jobParameters);

            // The lookup uses the base job name with this row's parameters, so a row that repeats
            // an earlier parameter set is skipped.
            boolean isExist = jobRepository.isJobInstanceExists(jobName, jobParameters);

            // A row launches only when both checks pass; the seq check holds back rows already
            // marked running through setRunning.
            if (isExist == false && !lotteDutyBatchUtil.isRunning(schedule.getSeq())) {
                // 배치를 실행 시킨다.
                try {

                    // Any exception in this block goes to the catch, whether from the launch, the
                    // running marks or the master update. The catch then flags the row "E" and
                    // clears both marks.
                    jobLauncher.run(jobLocator.getJob(jobName), jobParameters);

                    // Targeting Start 대상은 lock 대상으로 Set
                    lotteDutyBatchUtil.setRunning(schedule.getSeq(), true);
                    // The mark is set under both the seq and the job name with the seq suffix, and
                    // the catch clears the same two keys.
                    lotteDutyBatchUtil.setRunning(jobName + "|" + schedule.getSeq(), true);
                    log.info("lotteDuty Targeting Start seq {}", schedule.getSeq());
                    // Target flag "I" is saved on the master row only after the launch call has
                    // returned.
                    schedule.setTargetFlag("I");
                    lotteDutyCampautoSendService.updateMasterInfo(schedule);

                } catch (Exception e) {
                    log.error("Could not execute job.", e);
                    // Targeting Error
                    schedule.setTargetFlag("E");
                    lotteDutyCampautoSendService.updateMasterInfo(schedule);
                    // Targeting 종료 대상를 Set
                    lotteDutyBatchUtil.setRunning(schedule.getSeq(), false);
                    lotteDutyBatchUtil.setRunning(jobName + "|" + schedule.getSeq(), false);
                }

            } else {
                log.info("Already LotteDutyCampautoSendScheduler seq {}", schedule.getSeq());
            }
        }
    }

}
