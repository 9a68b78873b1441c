/*
 * Spring Batch tasklet step that takes an interface file named by job parameters and moves it into
 * a backup folder, decrypting it when the encrypt flag is "Y". It then reads the file's first
 * pipe-delimited line, looks up a template by the sequence found there and asks the service to
 * create a campaign. beforeStep must run before execute, because it stores the StepExecution,
 * clears the stop flag, creates a fresh model and sets job.status to "99". Each failure writes
 * job.status.msg to the job execution context and sets the stop flag, which afterStep turns into
 * STOPPED. On success, execute leaves the file path and reader settings in the job context for
 * later steps.
 */
package com.zaltelio.tms.batch.hana.tasklet;

import com.zaltelio.tms.batch.hana.model.TmsJoinModel;
import com.zaltelio.tms.batch.hana.service.FileInterfaceSendService;
import com.zaltelio.tms.batch.hana.util.HanaBatchUtil;
import com.zaltelio.tms.batch.hana.util.HanaConstrants;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public class FileInterfaceSendTasklet implements Tasklet, StepExecutionListener {
    private static final Logger log = LoggerFactory.getLogger(FileInterfaceSendTasklet.class);

    @Autowired
    protected FileInterfaceSendService fileInterfaceSendService;

    @Autowired
    HanaBatchUtil hanaBatchUtil;

    /**
     * Set only in beforeStep, so execute throws NullPointerException if the listener has not run
     * first.
     */
    private StepExecution stepExecution;
    /** 처리 중단 여부 (true 면 step 을 STOPPED 로 종료) */
    private boolean isJobEnd = false;

    @Value("#{config['file.interface.charset']}")
    protected String charset;

    @Value("#{config['file.interface.delim']}")
    protected String delim;

    @Value("#{config['file.interface.header']}")
    protected String header;

    @Value("#{config['file.interface.sendFileBack']}")
    protected String sendFileBack;

    @Value("#{config['hana.file.encrypt.yn']}")
    protected String fileEncryptYn;

    /**
     * First holds only seq as the query parameter, then is replaced by the query result or by a
     * new model carrying just the two ids; afterStep publishes whichever instance it holds, even
     * after a failure.
     */
    TmsJoinModel tmsJoinModel = null;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        String filePath = stepExecution.getJobParameters().getString("file.ori.path");
        String keyName = stepExecution.getJobParameters().getString("file.biz.cd");

        // FilenameUtils.getName strips directories for both slash and backslash separators.
        String fileName = FilenameUtils.getName(filePath);

        File file = new File(filePath);
        if (!file.exists()) {
            log.error("File emtpy..{}", filePath);
            isJobEnd = true;
            stepExecution.getJobExecution().getExecutionContext().put("job.status.msg", "File emtpy: " + filePath);
            return RepeatStatus.FINISHED;
        }

        String ex_act_id;
        String ex_camp_id;
        try {
            // Splits on a literal dot and picks fields by the index constants; a name with too few
            // dot parts throws ArrayIndexOutOfBoundsException, which is caught and stops the step.
            String[] strs = fileName.split("\\.");
            ex_act_id  = strs[HanaConstrants.FILE_IDX_EX_ACT_ID];
            ex_camp_id = strs[HanaConstrants.FILE_IDX_EX_CAMP_ID];
        } catch (Exception e) {
            log.error("err..{}",e);
            isJobEnd = true;
            stepExecution.getJobExecution().getExecutionContext().put("job.status.msg", "FileName Split Err: " + fileName);
            return RepeatStatus.FINISHED;
        }

        // 처리 영역 파일 이동 및 복호화
        String convFilePath = sendFileBack+"/"+fileName+"_"+hanaBatchUtil.getDate("yyyyMMddHHmmssSSS", 0);
        // The target is the backup folder plus the name, "_" and a millisecond timestamp, so each
        // run of the same file gets a new path; moveFile receives the flag and key name and
        // returns only a boolean.
        if (!hanaBatchUtil.moveFile(filePath,convFilePath,fileEncryptYn,keyName)){
            log.error("File Move fail..{}", convFilePath);
            isJobEnd = true;
            // The message is chosen by the flag alone, because the boolean does not tell which
            // part failed.
            if("Y".equals(fileEncryptYn))
                stepExecution.getJobExecution().getExecutionContext().put("job.status.msg", "File decrypt fail: " + convFilePath);
            else
                stepExecution.getJobExecution().getExecutionContext().put("job.status.msg", "File Move fail: " + convFilePath);

            return RepeatStatus.FINISHED;
        }

        // This is the first line of the moved (and possibly decrypted) copy, read with the
        // configured charset.
        String firstLine = hanaBatchUtil.getFileFirstLine(convFilePath,charset);
        // Fields are split on a literal pipe: 4 is the campaign name, 5 the seq and 6 plus 7 are
        // concatenated into req_date. A line with fewer than eight fields throws here, uncaught,
        // so the step fails instead of stopping.
        String camp_name = firstLine.split("\\|")[4];
        String req_date = firstLine.split("\\|")[6] + firstLine.split("\\|")[7];

        String seq      = firstLine.split("\\|")[5];

        System.out.println("seq: " + seq);


        // 템플릿 조회.. 없으면 skip
        tmsJoinModel.setSeq(seq);

        // Converting the model to a map turns its properties into named SQL parameters.
        Map map = hanaBatchUtil.convertObjectToMap(tmsJoinModel);
        SqlParameterSource param = new MapSqlParameterSource(map);

        tmsJoinModel = fileInterfaceSendService.getTmsTemplateInfo(param);

        // No template means the step stops with the seq in the message.
        if (tmsJoinModel == null) {
            tmsJoinModel = new TmsJoinModel();
            tmsJoinModel.setEx_act_id(ex_act_id);
            tmsJoinModel.setEx_camp_id(ex_camp_id);
            stepExecution.getJobExecution().getExecutionContext().put("job.status.msg", "Template Not Registered: " + seq);
            isJobEnd = true;
            return RepeatStatus.FINISHED;
        }

        tmsJoinModel.setEx_act_id(ex_act_id);
        tmsJoinModel.setEx_camp_id(ex_camp_id);
        tmsJoinModel.setReq_date(req_date);
        tmsJoinModel.setCamp_name(camp_name);
        tmsJoinModel.setMsg_name(camp_name);
        // Start date uses offset 0; end date and tracking close use offset 7 with the same
        // pattern; key_value is a millisecond timestamp.
        tmsJoinModel.setStart_date(hanaBatchUtil.getDate("yyyyMMdd", 0));
        tmsJoinModel.setEnd_date(hanaBatchUtil.getDate("yyyyMMdd", 7));
        tmsJoinModel.setTracking_close(hanaBatchUtil.getDate("yyyyMMdd", 7));
        tmsJoinModel.setKey_value(hanaBatchUtil.getDate("yyyyMMddHHmmssSSS", 0));
        tmsJoinModel.setJob_status("00");

        log.info("tmsJoinModel:{}", tmsJoinModel.toString());

        boolean ret = fileInterfaceSendService.procMakeTmsCampagin(tmsJoinModel);
        if (!ret) {
            isJobEnd = true;
            stepExecution.getJobExecution().getExecutionContext().put("job.status.msg", "Make Tms Campagin Fail");
            return RepeatStatus.FINISHED;
        }

        // These keys are read by later steps; all values are strings, including the skip count
        // "0".
        stepExecution.getJobExecution().getExecutionContext().put("file.path", convFilePath);
        stepExecution.getJobExecution().getExecutionContext().put("charSet", charset);    // charset
        stepExecution.getJobExecution().getExecutionContext().put("header", header);
        stepExecution.getJobExecution().getExecutionContext().put("delimiter", delim);    // delimiter
        stepExecution.getJobExecution().getExecutionContext().put("lines.to.skip", String.valueOf(0));    // skip lines count
        return RepeatStatus.FINISHED;
    }

    @Override
    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
        this.isJobEnd = false;
        tmsJoinModel = new TmsJoinModel();
        stepExecution.getJobExecution().getExecutionContext().put("job.status", "99");
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        stepExecution.getJobExecution().getExecutionContext().put("tmsJoinModel", tmsJoinModel);
        // The stop flag overrides the step's own exit status.
        if (this.isJobEnd) return ExitStatus.STOPPED;
        return stepExecution.getExitStatus();
    }

    /**
     * Standalone check of the name splitting: the sample name splits into eight dot parts, so
     * index 6, "1", is printed.
     */
    public static void main(String[] args) throws Exception {
        String filePath = "E:/03.작업/30.sampleprojectv3/CRM.TMS.CAMP.20190601.xxxx.xxx.1.txt";
        String fileName = FilenameUtils.getName(filePath);
        String[] strs = fileName.split("\\.");
        System.out.println(strs[strs.length-2]);


    }
}
