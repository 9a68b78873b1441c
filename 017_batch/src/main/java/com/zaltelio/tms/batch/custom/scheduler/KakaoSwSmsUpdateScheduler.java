/*
 * Quartz job that asks KakaoSwSmsUpdateService for an id range on each trigger and launches the
 * Spring Batch job named by the jobName data entry with that range as parameters. executeInternal
 * first copies the job locator, launcher and repository out of the scheduler context into fields.
 * It then reads the range, adds it and a coarse timestamp to the merged job data, and builds
 * JobParameters through CustomUtils. It launches only when no job instance with those parameters
 * exists and CustomUtils reports the job as not running. The service and CustomUtils must be set
 * before the first trigger fires.
 */
package com.zaltelio.tms.batch.custom.scheduler;

import com.zaltelio.tms.batch.custom.domain.KakaoSwSmsUpdateModel;
import com.zaltelio.tms.batch.custom.service.KakaoSwSmsUpdateService;
import com.zaltelio.tms.batch.custom.util.CustomUtils;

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
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class KakaoSwSmsUpdateScheduler extends QuartzJobBean {

    /**
     * Logger
     */
    private static final Logger log = LoggerFactory
            .getLogger(KakaoSwSmsUpdateScheduler.class);

    /**
     * JobLocator context key
     */
    protected static final String JOB_LOCATOR_CONTEXT_KEY = "jobLocator";

    /**
     * Launcher context key
     */
    protected static final String JOB_LAUNCHER_CONTEXT_KEY = "jobLauncher";

    /**
     * JobRepository context key
     */
    protected static final String JOB_REPOSITORY_CONTEXT_KEY = "jobRepository";

    /**
     * job operator context key
     */
    protected static final String JOB_OPERATOR_CONTEXT_KEY = "jobOperator";

    /**
     * ApplicationContext context key
     */
    protected static final String APPLICATION_CONTEXT_KEY = "applicationContext";
    /**
     * job name key
     */
    protected static final String JOB_NAME = "jobName";

    /**
     * The locator to find any job the root application context. This
     * property is populated from the scheduler context as 'jobLocator'.
     */
    protected JobLocator jobLocator;

    /**
     * The launcher used for running jobs. This property is populated from
     * the scheduler context as 'jobLauncher'.
     */
    protected JobLauncher jobLauncher;

    protected JobRepository jobRepository;

    protected JobOperator jobOperator;

    @Autowired
    public KakaoSwSmsUpdateService kakaoSwSmsUpdateService;

    public void setKakaoSwSmsUpdateService(
            KakaoSwSmsUpdateService kakaoSwSmsUpdateService) {
        this.kakaoSwSmsUpdateService = kakaoSwSmsUpdateService;
    }

    private CustomUtils customUtils;

    /**
     * Filled the same way as the service; executeInternal uses it both to build the parameters and
     * to check whether the job is already running.
     */
    public void setCustomUtils(CustomUtils customUtils) {
        this.customUtils = customUtils;
    }

    protected void executeInternal(JobExecutionContext context)
            throws JobExecutionException {

        // These fields are read again on every execution. If the scheduler context lookup throws,
        // the error is only logged, and the method goes on with whatever values the fields already
        // hold.
        try {
            jobLocator = (JobLocator) context.getScheduler().getContext()
                    .get(JOB_LOCATOR_CONTEXT_KEY);
            jobLauncher = (JobLauncher) context.getScheduler().getContext()
                    .get(JOB_LAUNCHER_CONTEXT_KEY);
            jobRepository = (JobRepository) context.getScheduler().getContext()
                    .get(JOB_REPOSITORY_CONTEXT_KEY);

        } catch (Exception e) {
            log.error("Scheduler error", e);
        }

        KakaoSwSmsUpdateModel data = kakaoSwSmsUpdateService
                .selectKakaoSwSmsSchedule();

        long runTime = System.currentTimeMillis();

        if (data != null) {

            // A range whose min and max are both 0 ends this trigger without touching the job data
            // or launching anything.
            if (data.getMin_id() == data.getMax_id()
                    && data.getMin_id() == 0) {
                return;
            }

            // The ids and time are added to the merged map so that getJobParametersFromJobMap sees
            // them together with the entries configured for this trigger.
            Map<String, Object> jobDataMap = context.getMergedJobDataMap();

            String jobName = (String) jobDataMap.get(JOB_NAME);

            // 배치 파라미터
            jobDataMap.put("max.id", data.getMax_id());
            jobDataMap.put("min.id", data.getMin_id());
            // The millisecond clock is divided into 5-second buckets: 12000 and 14999 both give 2,
            // while 15000 gives 3. Two triggers in the same bucket with the same range therefore
            // produce identical parameters.
            jobDataMap.put("req.time", runTime / 5000);

            JobParameters jobParameters = customUtils.getJobParametersFromJobMap(
                    jobDataMap, jobName);

            // Any existing instance with these exact parameters, whatever its status, blocks the
            // launch. As a result, a given id range can start again only in a later 5-second
            // bucket.
            boolean isExist = jobRepository.isJobInstanceExists(jobName,
                    jobParameters);
            if (!isExist && !customUtils.isRunning(jobName)) {
                // 등록되어 있지않다면 실행
                try {
                    // Launch errors, including a NoSuchJobException for an unknown jobName, are
                    // logged and swallowed, so Quartz treats this execution as successful.
                    jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
                } catch (Exception e) {
                    log.error(
                            "Could not execute job.",
                            e);
                }
            }
        }
    }

}
