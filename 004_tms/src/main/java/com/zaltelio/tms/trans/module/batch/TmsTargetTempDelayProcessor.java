/*
 * Handles rows that already carry their GRP_SEQ, against a schedule given by the job. beforeStep
 * reads SEND_ID, the send info and SCHD_ID from the job parameters and creates no schedule.
 * process only counts rows, flags group changes and maps each row to TmsTargetTemp, with no
 * sequence, TMS_ETC or email filtering.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;
import com.zaltelio.tms.util.convert.TransObjectUtil;
import com.zaltelio.tms.util.validator.TmsValidator;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@StepScope
@Qualifier("tmsTargetTempDelayProcessor")
public class TmsTargetTempDelayProcessor extends TmsTargetTempProcessor{

    private final static Logger log = LoggerFactory.getLogger(TmsTargetTempDelayProcessor.class);

    @Override
    public void beforeStep(StepExecution stepExecution) {
        IS_ORACLE = DBType.ORACLE == defaultDatabaseConfig.getDbType();
        this.stepExecution = stepExecution;
        stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);

        jobParameters = this.stepExecution.getJobExecution().getJobParameters();
        targetCount.set(0);
        // -1 marks that no row has been seen yet in this step.
        groupSeq.set(-1);

        send_id = jobParameters.getLong("SEND_ID");
        tmsSendInfo = sendInfoDao.selectSendInfo(send_id);

        schd_id = jobParameters.getLong("SCHD_ID");

        // Published so later step components read the same schedule ID from the execution context.
        this.stepExecution.getExecutionContext().putLong("SCHD_ID", schd_id);

        validator = new TmsValidator();
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        // Returning null leaves the step's exit status unchanged.
        return null;
    }

    @Override
    public TmsTargetTemp process(Map<String, Object> items) throws Exception {

        targetCount.getAndIncrement();

        setNextGroupSeq(items);

        return TransObjectUtil.mapToBean(TmsTargetTemp.class, items);

    }

    private void setNextGroupSeq(Map<String, Object> items) {
        // GRP_SEQ must be an Integer in the row; a missing value or another type fails here.
        int nowGroupSeq = (int) items.get("GRP_SEQ");

        if(groupSeq.get() == -1) {
            groupSeq.set(nowGroupSeq);
        } else if(groupSeq.get() != nowGroupSeq) {
            groupSeq.set(nowGroupSeq);
            stepExecution.getExecutionContext().put("IS_NEXT_GROUP", true);
        }

    }

}
