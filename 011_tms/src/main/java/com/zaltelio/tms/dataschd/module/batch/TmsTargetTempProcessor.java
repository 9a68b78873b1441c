/*
 * Turns each read row map into a TmsTargetTemp. It adds fixed job-parameter columns and an ETC
 * JSON snapshot, splits rows into GRP_SEQ groups of GROUP_DIVISION_UNIT rows, and trims the
 * contact text fields. beforeStep must run first: it reads the job parameters and seeds the group
 * counter from the highest existing GRP_SEQ for the SEND_ID. Group changes are written to the step
 * ExecutionContext as IS_NEXT_GROUP and GRP_SEQ, and with DIVIDE_MINITE set they stamp a later
 * REQ_DATE on the first row of each new group. Step scope gives each step execution its own
 * counters.
 */
package com.zaltelio.tms.dataschd.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.dataschd.module.batch.option.TmsDefaultGrpSeqOption;
import com.zaltelio.tms.dataschd.repository.dao.TargetInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.convert.TransObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.seq.SequenceContext;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.util.FileUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Qualifier("tmsTargetTempProcessor")
@StepScope
public class TmsTargetTempProcessor extends BatchProcessor<Map<String, Object>, TmsTargetTemp>
        implements StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(TmsTargetTempProcessor.class);

    StepExecution stepExecution;

    @Value("${tms.ds-schd-unit}")
    int defaultSchdUnit;

    /**
     * Byte size of the ETC JSON at or above which addJsonInfoETC stores a file name instead;
     * defaults to 4000.
     */
    @Value("${tms.ds-etc-size:4000}")
    int etcLimitSize;

    @Value("${tms.ds-etc-path}")
    String etcFilePath;

    /**
     * Compared against targetCount in setGroupSeq; the value Integer.MAX_VALUE switches the step
     * to realtime push mode.
     */
    long groupDivisionUnit = 0; // 그룹을 나누는 단위 대상자 수

    JobParameters jobParameters;

    protected AtomicInteger groupSeq = new AtomicInteger();
    protected AtomicInteger targetCount = new AtomicInteger();
    protected AtomicLong tmstargetTempSeq = new AtomicLong();
    private Long maxSeq = 0L;

    /**
     * Starts at DIVIDE_MINITE and grows by it after each group split, giving each later group a
     * further offset.
     */
    protected long divideMinite = 0; // REQ_DATE 를 설정해야되는 전송시간의 분단위저장하는 변수
    protected boolean isDivideMinite = false; // 그룹 나눌때 REQ_DATE 를 설정하는지 판단하는 변수

    private boolean isRealtimePush = false; // RealTime PUSH인지 판단하는 변수

    protected TmsDefaultGrpSeqOption tmsGrpSeqOption; // 그룹시퀀스 정보를 가져올려고하는 변수

    protected boolean isABTest = false; // AB 테스트 작업인지 판단하는 변수

    @Autowired
    protected DefaultDatabaseConfig defaultDatabaseConfig; // Oracle인지 판단시 필요한변수

    @Autowired
    protected TargetInfoDao targetInfoDao; // max grp seq get용도

    protected boolean isOracle = false;

    @Override
    public void beforeStep(StepExecution stepExecution) {
        isOracle = (DBType.ORACLE == defaultDatabaseConfig.getDbType());
        this.stepExecution = stepExecution;
        stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);
        jobParameters = this.stepExecution.getJobExecution().getJobParameters();
        groupDivisionUnit = jobParameters.getLong("GROUP_DIVISION_UNIT");
        // In realtime push mode, preProcess skips splitting and every row keeps the starting
        // GRP_SEQ for the whole step.
        if (groupDivisionUnit == Integer.MAX_VALUE) {
            isRealtimePush = true;
        }

        // Needs stepExecution and jobParameters already assigned above.
        setInitGrpSeq();

        tmstargetTempSeq.set(jobParameters.getLong("TARGET_SEQ_COUNT"));

        divideMinite = jobParameters.getLong("DIVIDE_MINITE");
        isDivideMinite = (divideMinite != 0);
        targetCount.set(0);
    }

    private void setInitGrpSeq() {
        long sendId = jobParameters.getLong("SEND_ID");

        // The first rows use this starting value itself; the first split moves them on to value +
        // 1.
        int initGrpseq = targetInfoDao.selectTmsTargetTmpMaxGrpSeq((int)sendId);

        groupSeq.set(initGrpseq);

        stepExecution.getExecutionContext().putInt("GRP_SEQ", groupSeq.get());
    }

    private void setRandomNumberGrpSeqForRealtimePush() {
        stepExecution.getExecutionContext().putString("GRP_SEQ", SequenceContext.MessageNumberSeq.seq());
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        // Returning null leaves the step's exit status unchanged.
        return null;
    }

    @Override
    public TmsTargetTemp process(Map<String, Object> items) throws Exception {
        // Counted before preProcess so setGroupSeq sees this row's position within the current
        // group.
        targetCount.getAndIncrement();

        preProcess(items);
        // Empty in this class; it is a hook that subclasses may override for Oracle sequence
        // handling.
        if (isOracle) {
            setOracleTmsTargetTempSeq(items);
        }
        TmsTargetTemp tmsTargetTemp = TransObjectUtil.mapToBean(TmsTargetTemp.class, items);

        // Trimmed only when present; null fields stay null.
        if (tmsTargetTemp.getTMS_M_ID() != null)
            tmsTargetTemp.setTMS_M_ID(tmsTargetTemp.getTMS_M_ID().trim());

        if (tmsTargetTemp.getTMS_M_NAME() != null)
            tmsTargetTemp.setTMS_M_NAME(tmsTargetTemp.getTMS_M_NAME().trim());

        if (tmsTargetTemp.getTMS_M_EMAIL() != null)
            tmsTargetTemp.setTMS_M_EMAIL(tmsTargetTemp.getTMS_M_EMAIL().trim());

        if (tmsTargetTemp.getTMS_M_PHONE() != null)
            tmsTargetTemp.setTMS_M_PHONE(tmsTargetTemp.getTMS_M_PHONE().trim());

        if (tmsTargetTemp.getTMS_M_TOKEN() != null)
            tmsTargetTemp.setTMS_M_TOKEN(tmsTargetTemp.getTMS_M_TOKEN().trim());

        if (log.isDebugEnabled()) {
            log.debug("batch insert info [{}] ", tmsTargetTemp);
        }
        return tmsTargetTemp;
    }

    protected void addJsonInfoETC(Map<String, Object> items) throws Exception {
        // Returns early so an ETC value already in the map is kept.
        if (items.containsKey("ETC")) {
            return;
        }
        String etc = JsonUtil.convertMapToJsonString(items);

        // getBytes uses the platform default charset, so multibyte text reaches the limit in fewer
        // characters.
        if (etc.getBytes().length >= etcLimitSize) {
            createEtcFile(items, etc);
        } else {
            items.put("ETC", etc);
        }
    }

    private void createEtcFile(Map<String, Object> items, String etc) {
        // SEND_ID is appended to the path with no separator, giving one name per SEND_ID; it is
        // read outside the try, so a missing SEND_ID throws instead of falling back.
        String fileName = etcFilePath + items.get("SEND_ID").toString();

        try {
            boolean isCreateFile = FileUtils.createNewFile(new File(fileName));

            // etcLimitSize 바이트 이상일때 ETC에 파일명이 들어가도록 한다.
            if (isCreateFile) {
                // On success ETC holds the file name; on failure or exception it falls back to the
                // inline JSON.
                items.put("ETC", fileName);
            } else {
                log.error("failed create etc file[{}]. so put org etc data[{}]", fileName, etc);
                items.put("ETC", etc);
            }
        } catch (Exception e) {
            log.error("create etc file[{}] error. put org etc data[{}]", fileName, e);
            items.put("ETC", etc);
        }
    }

    private void preProcess(Map<String, Object> items) throws Exception {
        items.put("TARGET_FLAG", "N");
        // SEND_ID goes in as a string here, while the A/B subclass puts the current group's int.
        items.put("SEND_ID", jobParameters.getString("SEND_ID"));
        items.put("WORKDAY", jobParameters.getString("WORKDAY"));
        items.put("TARGET_ID", jobParameters.getString("TARGET_ID"));
        // Built from the map as it is now, so it includes the four fixed columns but not GRP_SEQ.
        items.put("ETC", JsonUtil.convertMapToJsonStringAddNull(items));

        if (isRealtimePush) {
            items.put("GRP_SEQ", groupSeq.get());
        } else {
            setGroupSeq(items);
        }
    }

    protected void setOracleTmsTargetTempSeq(Map<String, Object> items) {
        return;
    }

    protected void setGroupSeq(Map<String, Object> items) throws Exception {
        try {
            // Example with a unit of 1000: rows 1–1000 keep GRP_SEQ g, and row 1001 (count 1001)
            // moves to g + 1 with the count reset to 1, so each group holds 1000 rows.
            if (targetCount.get() > groupDivisionUnit) {
                groupSeqIncrement();
                if (isDivideMinite) {
                    setDivideMinite(items);
                }
            }
            items.put("GRP_SEQ", groupSeq.get());

        } catch (Exception e) {
            log.error("group seq division error");
            // Rethrown after logging so the row's processing fails rather than getting a stale
            // GRP_SEQ.
            throw e;
        }
    }

    protected void groupSeqIncrement() {
        // Set to 1, not 0, because the row that caused the split is the first row of the new
        // group.
        targetCount.set(1);
        groupSeq.getAndIncrement();
        stepExecution.getExecutionContext().put("IS_NEXT_GROUP", true);
        stepExecution.getExecutionContext().putInt("GRP_SEQ", groupSeq.get());
    }

    protected void setDivideMinite(Map<String, Object> items) throws Exception {

        Calendar cal = Calendar.getInstance();
        // Example with DIVIDE_MINITE 10: the second group gets now + 10 minutes and the third now
        // + 20, each measured from the clock at that row; the first group gets no REQ_DATE from
        // here.
        cal.add(Calendar.MINUTE, (int)divideMinite);
        divideMinite += jobParameters.getLong("DIVIDE_MINITE");
        items.put("REQ_DATE", DateUtil.getFullDate("yyyy-MM-dd HH:mm:ss", cal.getTime()));

    }

}
