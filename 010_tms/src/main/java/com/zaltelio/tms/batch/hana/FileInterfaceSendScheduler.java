/*
 * Quartz job that reads pending file-interface schedule rows and launches one Spring Batch job per
 * row. Each pass first takes the job locator, launcher and repository from the scheduler context.
 * For every row it then puts the row's id, full file path, business code and the pass start time
 * into the merged job data map and builds job parameters from it. The configured job is launched
 * only when no instance with those parameters exists and the job is not already running. A failed
 * launch is logged, and the remaining rows are still tried.
 */
package com.zaltelio.tms.batch.hana;

import com.zaltelio.tms.batch.hana.model.TmsJoinModel;
import com.zaltelio.tms.batch.hana.service.FileInterfaceSendService;
import com.zaltelio.tms.batch.hana.util.HanaBatchUtil;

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
 * FileInterfaceSendScheduler.java
 *
 * <pre>
 * 	스케줄 조회하여
 * 	IF에 해당하는 batch job 실행
 * </pre>
 */
public class FileInterfaceSendScheduler extends QuartzJobBean {

  private static final Logger log = LoggerFactory.getLogger(FileInterfaceSendScheduler.class);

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

  private HanaBatchUtil hanaBatchUtil;
  private FileInterfaceSendService fileInterfaceSendService;

  // Bean 메소드 등록
  public void setHanaBatchUtil(HanaBatchUtil hanaBatchUtil) {
    this.hanaBatchUtil = hanaBatchUtil;
  }

  // Bean 메소드 등록
  public void setFileInterfaceSendService(FileInterfaceSendService fileInterfaceSendService) {
    this.fileInterfaceSendService = fileInterfaceSendService;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
    try {
    	// These come from the scheduler context, not from bean setters; a failed lookup is only
    	// logged.
    	jobLocator = (JobLocator) context.getScheduler().getContext().get(JOB_LOCATOR_CONTEXT_KEY);
		jobLauncher = (JobLauncher) context.getScheduler().getContext().get(JOB_LAUNCHER_CONTEXT_KEY);
		jobRepository = (JobRepository) context.getScheduler().getContext().get(JOB_REPOSITORY_CONTEXT_KEY);
    } catch (Exception e) {
      log.error("Scheduler error", e);
    }

    // One timestamp for the whole pass, so every row launched here carries the same req.time.
    long runTime = System.currentTimeMillis();
    Map<String, Object> jobDataMap = context.getMergedJobDataMap();
    String jobName = (String) jobDataMap.get(JOB_NAME);

    List<TmsJoinModel> list = fileInterfaceSendService.selectSchdule();

    for (TmsJoinModel data : list) {

      // For example, a path of /data/in and a name of a.txt give /data/in/a.txt.
      String filePath = data.getTarget_file_path() + "/" + data.getTarget_file_name();
      // The same map is reused for each row; these four keys are overwritten every time, so one
      // row's values never leak into the next row's parameters.
      jobDataMap.put("id", data.getId());
      jobDataMap.put("file.ori.path", filePath);
      jobDataMap.put("file.biz.cd", data.getFile_biz_cd());
      jobDataMap.put("req.time", runTime);
      JobParameters jobParameters = this.hanaBatchUtil.getJobParametersFromJobMap(jobDataMap, jobName);
      // An existing instance with the same job name and parameters means this row was already run,
      // so it is skipped and only logged.
      boolean isExist = this.jobRepository.isJobInstanceExists(jobName, jobParameters);
      // isExist가 false면 수행, 동일 데이터(파일명) 존재하면 중복 수행하지 않도록
      if (!isExist && !this.hanaBatchUtil.isRunning(jobName)) {
        try {
          this.jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
        } catch (Exception e) {
          log.error("Could not execute job.", e);
        }
      } else {
    	log.info("FileInterFaceSend is Running... id:{}, path:{}", data.getId(), filePath);
      }
    }
  }
}
