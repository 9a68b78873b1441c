/*
 * Launches, on a fixed delay, one batch job over the first table returned by
 * ResultSend.makeTableList(). The job uses the service's step and the send-list job listener. A
 * run is skipped when the result-use setting is N or missing, when no table is returned, or when
 * the shared send-list lock reports as held. Launch failures are logged with the job name rather
 * than thrown.
 */
package com.zaltelio.tms.manager.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.custom.batch.listener.ResultSendListJobListener;
import com.zaltelio.tms.manager.result.ResultSend;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * statistics job 실행.
 */
@EnableScheduling
@EnableBatchProcessing
@Component
public class ResultRdbSendListScheduler {

    private static final Logger log = LoggerFactory.getLogger(ResultRdbSendListScheduler.class);

    @Autowired
    private LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    @Qualifier("ResultSendListJobListener")
    ResultSendListJobListener resultSendListJobListener;

    @Autowired
    @Qualifier("syncJobLauncher")
    JobLauncher syncJobLauncher;

    /**
     * Defaults to N, which turns every run into an immediate return.
     */
    @Value("${tms.manager.proc-result-tm.result-use:N}")
    private String resultUseFlag;

    @Value("${tms.manager.proc-result-tm.limit}")
    private int resultTargetLimit;

    @Autowired
    ResultSend resultSendListService;

    /**
     * Rebuilt at the start of each run and cleared at its end, so it holds state only during a
     * run.
     */
    private List<String> tableList;

    @Scheduled(fixedDelayString = "${tms.manager.proc-result-tm.interval}")
    public void schedule() {

        // The table list is fetched before the flag check, so it is requested even when the
        // feature is off.
        tableList = makeTableList();

        // A null flag is treated the same as N.
        if (resultUseFlag == null || "N".equals(resultUseFlag)) {
            log.warn("{} is not use setting... this schd is pass", "lock.manager.result.sendList");
            return;
        }

        if (tableList == null || tableList.size() <= 0) {
            log.warn("{} has not table list... this schd is pass", "lock.manager.result.sendList");
            return;
        }

        // The lock is only checked here, not taken.
        LockController lockController = contexter.lock("lock.manager.result.sendList");
        if (lockController.isLocked()) {
            log.info("[SCHEDULER] this schedule is locked. lock key[{}]", "lock.manager.result.sendList");
            return;
        }

        // 시작 시간
        long start = System.currentTimeMillis();

        long time = System.currentTimeMillis();

        // Only the first table is used per run; the millisecond time makes each job name distinct,
        // e.g. table T at time 1000 gives "statJob.T.1000".
        String jobName = "statJob." + tableList.get(0) + "." + time;

        // The time parameter differs on every run, so each launch has new job parameters and
        // Spring Batch treats it as a new job instance.
        try {
            // job parameters
            JobParameters jobParameters = new JobParametersBuilder()
                    .addString("jobName", jobName)
                    .addLong("time", System.currentTimeMillis())
                    .addString("tableName", tableList.get(0))
                    .toJobParameters();

            // The job has one step, supplied by the service, and the listener is attached to the
            // job.
            Job job = jobBuilderFactory.get(jobName)
                    .incrementer(new RunIdIncrementer())
                    .start(step1())
                    .listener(resultSendListJobListener)
                    .build();

            // Any exception from building or running the job is caught below, so the scheduler
            // keeps its fixed-delay cycle.
            syncJobLauncher.run(job, jobParameters);
        } catch (Exception e) {
            // The log carries the job name, so a failed run can be matched to its table and time.
            log.error(MNSystemErrorCode.ERR_4036.makeLogMsg(this), jobName, e.getMessage(), e);
        }

        long end = System.currentTimeMillis();

        log.debug("[SCHEDULER] END [{}] seconds", (end - start) / 1000.0);

        // Clears the list so nothing carries over to the next run.
        if (tableList != null) {
            tableList.clear();
        }
    }

    /**
     * Delegates to the service so that the job runs the step the service defines.
     */
    public Step step1() {
        return resultSendListService.step1();
    }

    /**
     * The returned list decides whether a run happens and which table it uses.
     */
    public List<String> makeTableList() {
        return resultSendListService.makeTableList();
    }
}
