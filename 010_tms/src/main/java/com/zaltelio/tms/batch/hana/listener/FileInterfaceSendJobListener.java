/*
 * Wraps each file-send job run. Before the run, the job name is flagged as running. After it ends,
 * the file path recorded in the execution context is encrypted to a copy and handed to deleteFile.
 * The schedule row for the id parameter is then set to Y, or to E on status 99, and the running
 * flag is cleared only if that update touched a row. Last, an external interface call reports the
 * status and message when the context carries a TmsJoinModel with both ids.
 */
package com.zaltelio.tms.batch.hana.listener;

import com.zaltelio.tms.batch.hana.model.TmsJoinModel;
import com.zaltelio.tms.batch.hana.service.FileInterfaceSendService;
import com.zaltelio.tms.batch.hana.util.HanaBatchUtil;
import com.zaltelio.tms.common.util.HanaEncryptUtil;
import com.zaltelio.tms.common.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobExecutionListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * 파일 배치
 */
public class FileInterfaceSendJobListener implements JobExecutionListener {
    private static final Logger log = LoggerFactory.getLogger(FileInterfaceSendJobListener.class);

    @Autowired
    HanaBatchUtil hanaBatchUtil;

    @Autowired
    FileInterfaceSendService fileInterfaceSendService;

    @Value("#{config['hana.file.encrypt.yn']}")
    protected String fileEncryptYn;

    /**
     * Key file location given to HanaEncryptUtil.getInstance in afterJob.
     */
    @Value("#{config['hana.key.file.path']}")
    protected String hanaKeyFilePath;

    public void beforeJob(JobExecution jobExecution) {
        log.info("Start jobName: {} ,param:[{}]", jobExecution.getJobInstance().getJobName(), jobExecution.getJobParameters().toProperties());
        hanaBatchUtil.setRunning(jobExecution.getJobInstance().getJobName(), true);
    }

    public void afterJob(JobExecution jobExecution) {
        log.info("End jobName: {} ,param:[{}]", jobExecution.getJobInstance().getJobName(), jobExecution.getJobParameters().toProperties());
        // Each context value is null when nothing was stored under its key.
        String filePath = (String) jobExecution.getExecutionContext().get("file.path");
        String status = (String) jobExecution.getExecutionContext().get("job.status");
        String statusMsg = (String) jobExecution.getExecutionContext().get("job.status.msg");
        String keyName = jobExecution.getJobParameters().getString("file.biz.cd");

        // Encryption and deletion are attempted only when a path was recorded. Each has its own
        // catch, so an encryption failure still reaches deleteFile, and neither failure stops the
        // schedule update below.
        if (!StringUtils.isNull(filePath)) {

            try {
                // Output goes beside the input: /out/a.txt is written to /out/a.txt_fin, with the
                // file.biz.cd parameter as the key name.
                HanaEncryptUtil.getInstance(hanaKeyFilePath).encryptFile(filePath, filePath + "_fin", keyName);
            } catch (Exception e) {
                log.error("err:{}", e.getMessage());
            }

            try {
                hanaBatchUtil.deleteFile(filePath);
            } catch (Exception e) {
                log.error("err:{}", e.getMessage());
            }
        }

        // A missing id parameter becomes an empty string, not null.
        String id = jobExecution.getJobParameters().getString("id", "");
        TmsJoinModel tmsJoinModel = new TmsJoinModel();
        tmsJoinModel.setId(id);
        tmsJoinModel.setTarget_yn("Y");
        // Only status 99 gives E; any other value, including null, leaves Y.
        if ("99".equals(status)) {
            tmsJoinModel.setTarget_yn("E");
        }
        SqlParameterSource param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(tmsJoinModel));
        log.info("updateSchdule Start");
        int retCnt = fileInterfaceSendService.updateSchdule(param);
        // When no row is updated, the running flag for this job name stays set.
        if (retCnt > 0) hanaBatchUtil.setRunning(jobExecution.getJobInstance().getJobName(), false);

        // A step may store "tmsJoinModel" in the job context; if it is absent, data is null
        // and the ids are treated as missing.
        TmsJoinModel data = (TmsJoinModel) jobExecution.getExecutionContext().get("tmsJoinModel");

        String exActId = data != null ? data.getEx_act_id() : null;
        String exCampId = data != null ? data.getEx_camp_id() : null;
        // Both ids must pass the StringUtils.isNull checks. Exceptions from the call are logged
        // with their stack trace and not rethrown, so afterJob still reaches its final log line.
        if (!StringUtils.isNull(exActId) && !StringUtils.isNull(exCampId)) {
            try {
                hanaBatchUtil.eaiFileInterFaceCall(exActId, exCampId, status, statusMsg);
            } catch (Exception e) {
                log.error("err:", e);
            }
        }
        log.info("End status:{} ,statusMsg:{}", status, statusMsg);
    }
}
