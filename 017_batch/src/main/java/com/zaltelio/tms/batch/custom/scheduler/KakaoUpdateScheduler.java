/*
 * Quartz job that launches the Spring Batch job named in its jobName data entry for the id range
 * returned by KakaoUpdateService.selectSchedule. Each execution resolves the job locator, launcher
 * and repository from the scheduler context, then reads the range. It puts max.id, min.id and a
 * 5-second time bucket into the merged job data and turns that map into JobParameters with
 * CustomUtils. The job is started only if the repository holds no instance with those parameters
 * and CustomUtils does not report it as running.
 */
package com.zaltelio.tms.batch.custom.scheduler;

import com.zaltelio.tms.batch.custom.domain.KakaoUpdateModel;
import com.zaltelio.tms.batch.custom.service.KakaoUpdateService;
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

public class KakaoUpdateScheduler extends QuartzJobBean {

    /**
     * Logger
     */
    private static final Logger log = LoggerFactory
            .getLogger(KakaoUpdateScheduler.class);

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
    private KakaoUpdateService kakaoUpdateService;

    public void setKakaoUpdateService(KakaoUpdateService kakaoUpdateService) {
        this.kakaoUpdateService = kakaoUpdateService;
    }

    private CustomUtils customUtils;

    /**
     * Must be set before executeInternal runs, because it is dereferenced unconditionally once a
     * non-zero range is found.
     */
    public void setCustomUtils(CustomUtils customUtils) {
        this.customUtils = customUtils;
    }

    protected void executeInternal(JobExecutionContext context)
            throws JobExecutionException {

        // A failure here is logged but not rethrown, so execution continues with the locator,
        // launcher and repository left from an earlier run, or null on the first.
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

        KakaoUpdateModel data = kakaoUpdateService.selectSchedule();

        long runTime = System.currentTimeMillis();

        if (data != null) {

            // When both ids are 0 the method returns early, so no parameters are built and nothing
            // is launched.
            if (data.getMin_id() == data.getMax_id()
                    && data.getMin_id() == 0) {
                return;

            }

            Map<String, Object> jobDataMap = context.getMergedJobDataMap();

            String jobName = (String) jobDataMap.get(JOB_NAME);

            // 배치 파라미터
            jobDataMap.put("max.id", data.getMax_id());
            jobDataMap.put("min.id", data.getMin_id());
            // Integer division groups triggers into 5000 ms windows; for example, runTime 20001
            // and 24999 both yield 4, so a repeat trigger inside one window builds the same
            // parameters as the first.
            jobDataMap.put("req.time", runTime / 5000);

            JobParameters jobParameters = customUtils.getJobParametersFromJobMap(
                    jobDataMap, jobName);

            // Spring Batch identifies a job instance by name plus identifying parameters. An
            // existing instance for this range and time bucket therefore prevents a second launch,
            // whatever state that instance is in.
            boolean isExist = jobRepository.isJobInstanceExists(jobName,
                    jobParameters);
            if (!isExist && !customUtils.isRunning(jobName)) {
                // 등록되어 있지않다면 실행
                try {
                    // An unknown job name or a launch failure is only logged; the exception does
                    // not reach Quartz.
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
