/*
 * Splits one A/B test send across several variant send IDs according to a running row count.
 * beforeStep loads the variants from the DAO and the job parameters, then creates the first
 * variant's schedule. For each row, process checks whether the count has passed the current
 * variant's END_COUNT and switches variant if so. It then stamps the row with that variant's
 * SEND_ID, applies the inherited group splitting and maps the row to TmsTargetTemp. Once every
 * variant is used up, the remaining rows go to the job's own SEND_ID.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.trans.repository.model.TmsABInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.convert.TransObjectUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@StepScope
@Qualifier("tmsTargetTempABProcessor")
public class TmsTargetTempABProcessor extends TmsTargetTempProcessor{

    private final static Logger log = LoggerFactory.getLogger(TmsTargetTempABProcessor.class);

    /**
     * Variants still to be served, in DAO order; the current one is removed from this list once
     * its END_COUNT is passed.
     */
    List<TmsABInfo> tmsABTestInfos;

    TmsABInfo nowTmsABTestInfo = new TmsABInfo();

    /**
     * Counts every row of the step and, unlike targetCount, is not reset when a group splits, so
     * each END_COUNT is a cumulative threshold.
     */
    protected AtomicInteger totalTargetCount = new AtomicInteger();

    @Override
    public void beforeStep(StepExecution stepExecution) {
        IS_ORACLE = DBType.ORACLE == defaultDatabaseConfig.getDbType();
        IS_AB_TEST = true;
        this.stepExecution = stepExecution;
        stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);
        stepExecution.getExecutionContext().put("ETC-CLOB", false);

        jobParameters = this.stepExecution.getJobExecution().getJobParameters();
        List<TmsABInfo> tmsABInfoTemps = sendInfoDao.selectAbTestInfo((int) jobParameters.getLong("SEND_ID").longValue());
        // createSchdInfo compares against this: the schedule made for the job's own SEND_ID gets
        // JOB_STATUS 00.
        isABLastSendId = jobParameters.getLong("SEND_ID");

        tmsABTestInfos = new ArrayList<TmsABInfo>();

        Map<String,JobParameter> abJobParameters =  jobParameters.getParameters();
        for(TmsABInfo tmsABInfo : tmsABInfoTemps) {
            // The DAO rows only supply keys; each variant's full record is the value of the job
            // parameter named by its SEND_ID followed by its TYPE.
            tmsABTestInfos.add((TmsABInfo) abJobParameters.get(tmsABInfo.getSEND_ID() + tmsABInfo.getTYPE()).getValue());
        }

        // Requires at least one variant, otherwise get(0) throws.
        nowTmsABTestInfo = tmsABTestInfos.get(0);

        setDivideMinute();
        targetCount.set(0);
        totalTargetCount.set(0);
        groupDivisionUnit = jobParameters.getLong("GROUP_DIVISION_UNIT");
        encrypt = jobParameters.getString("ENCRYPT").equals("true");

        registSendId();

        // Always creates a schedule here; the base class's check for an existing schedule is not
        // applied.
        createSchdInfo(stepExecution);
    }




    private void registSendId() {
        stepExecution.getExecutionContext().putInt("SEND_ID", nowTmsABTestInfo.getSEND_ID());
        tmsSendInfo = sendInfoDao.selectSendInfoEmptyTargetId(nowTmsABTestInfo.getSEND_ID());
    }

    @Override
    public TmsTargetTemp process(Map<String, Object> items) throws Exception {
        targetCount.getAndIncrement();
        totalTargetCount.getAndIncrement();

        // The sequence is set before preProcess, so TARGET_TEMP_ID ends up inside the TMS_ETC
        // JSON, unlike in the base class; SCHD_ID, added afterwards, does not.
        setTmsTargetTempSeq(items);

        preProcess(items);
        items.put("SCHD_ID", schd_id);

        return TransObjectUtil.mapToBean(TmsTargetTemp.class, items);
    }

    private void preProcess(Map<String, Object> items) throws Exception {
        isCountOverThenChangeABTestInfo();
        getSendId(items);
        items.put("TARGET_FLAG", "N");
        items.put("WORKDAY", jobParameters.getString("WORKDAY"));
        items.put("TARGET_ID", jobParameters.getString("TARGET_ID"));
        // Always overwrites any TMS_ETC the row brought, with JSON of the row including the fields
        // set just above.
        items.put("TMS_ETC", JsonUtil.convertMapToJsonStringAddNull(items));

        setGroupSeq(items);
    }

    private void getSendId(Map<String, Object> items) {
        items.put("SEND_ID", nowTmsABTestInfo.getSEND_ID());
    }

    private void isCountOverThenChangeABTestInfo() throws Exception {

        // Example: with END_COUNT 100, rows 1 to 100 stay on the current variant and row 101
        // switches. The next variant's END_COUNT is then compared with the same total.
        if(totalTargetCount.get() <= nowTmsABTestInfo.getEND_COUNT()) {
            return;
        }

        changeNextNowTmsABTestInfo();

        // Must run before groupSeqIncrement so that the new schedule is built from the new
        // variant's send info.
        registSendId();

        // Resets targetCount to 1, so the row that caused the switch starts the new group.
        groupSeqIncrement();
    }

    private void changeNextNowTmsABTestInfo() throws IllegalAccessException, InvocationTargetException {
        Iterator<TmsABInfo> it = tmsABTestInfos.iterator();
        while(it.hasNext()) {
            TmsABInfo value = it.next();

            if(value.getSEND_ID() != nowTmsABTestInfo.getSEND_ID()) {
                continue;
            }

            nowTmsABTestInfo = new TmsABInfo();

            it.remove();

            // With no variants left, END_COUNT Integer.MAX_VALUE keeps every remaining row on the
            // job's SEND_ID.
            if(tmsABTestInfos.size() == 0) {
                nowTmsABTestInfo.setSEND_ID((int)jobParameters.getLong("SEND_ID").longValue());
                nowTmsABTestInfo.setEND_COUNT(Integer.MAX_VALUE);
                nowTmsABTestInfo.setCONTENT_ID(-1);
            } else {
                // Copies the new head variant's properties into the fresh object; BeanUtils takes
                // the destination first.
                BeanUtils.copyProperties(nowTmsABTestInfo, tmsABTestInfos.get(0));
            }
            break;
        }
    }


}
