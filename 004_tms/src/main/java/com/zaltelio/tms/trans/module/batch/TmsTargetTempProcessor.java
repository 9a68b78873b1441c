/*
 * Turns each read row map into a TmsTargetTemp. It adds job fields, a TMS_ETC JSON copy of the
 * row, a group sequence and a schedule ID, then applies an email-domain filter. beforeStep fixes
 * per-step state from the job parameters and the send info, and either adopts the job's SCHD_ID or
 * creates a schedule. While rows are processed, targetCount and groupSeq split them into groups of
 * GROUP_DIVISION_UNIT rows. Each split writes IS_NEXT_GROUP and GRP_SEQ to the step's execution
 * context and inserts a new schedule, whose ID then goes on later rows. Subclasses reuse these
 * helpers with their own beforeStep and process.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.trans.module.TmsSchdInfoFactory;
import com.zaltelio.tms.trans.module.batch.option.TmsDefaultGrpSeqOption;
import com.zaltelio.tms.trans.module.util.EmailUtil;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;
import com.zaltelio.tms.trans.repository.storage.EmDomainFilter;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.convert.TransObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.seq.SequenceContext;
import com.zaltelio.tms.util.validator.TmsValidator;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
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
import org.springframework.util.ObjectUtils;

@Component
@StepScope
@Qualifier("tmsTargetTempProcessor")
public class TmsTargetTempProcessor extends BatchProcessor<Map<String, Object>, TmsTargetTemp> implements
    StepExecutionListener {

    private final static Logger log = LoggerFactory.getLogger(TmsTargetTempProcessor.class);

    StepExecution stepExecution;

    @Value("${tms.ds-schd-unit}")
    int defaultSchdUnit;

    /**
     * Byte limit for inline TMS_ETC JSON in addJsonInfoETC; defaults to 4000.
     */
    @Value("${tms.ds-etc-size:4000}")
    int etcLimitSize;

    @Value("${tms.ds-etc-path}")
    String etcFilePath;

    /**
     * Maximum number of rows per group; 0 makes every row start a new group, since the count is
     * already 1 on the first row.
     */
    long groupDivisionUnit = 0;

    JobParameters jobParameters;

    /**
     * Current group number, seeded in beforeStep from the largest GRP_SEQ already stored for the
     * send.
     */
    protected AtomicInteger groupSeq = new AtomicInteger();

    /**
     * Rows in the current group; process increments it before grouping, and a split resets it to
     * 1.
     */
    protected AtomicInteger targetCount = new AtomicInteger();

    /**
     * Offset in minutes for the next split row's REQ_DATE; it starts at DIVIDE_MINUTE and grows by
     * it on each split.
     */
    protected long  divideMinite = 0;

    protected boolean isDivideMinite = false;

    protected TmsDefaultGrpSeqOption tmsGrpSeqOption;

    protected boolean IS_AB_TEST = false;

    @Autowired
    protected DefaultDatabaseConfig defaultDatabaseConfig;

    protected static final String TMS_ETC ="TMS_ETC";

    @Autowired
    protected SendInfoDao sendInfoDao;

    @Autowired
    WrapperRedisTemplate redisTemplate;

    @Autowired
    TmsSchdInfoFactory tmsSchdInfoFactory;

    protected boolean IS_ORACLE = false;

    private boolean IS_REALTIME;

    /**
     * Set only by the A/B subclass; see createSchdInfo.
     */
    protected long isABLastSendId;

    /**
     * Flagged rows are still returned with error code 1001, not dropped; other channels pass
     * through unchanged.
     */
    private Function<TmsTargetTemp, TmsTargetTemp> filterFunction = (s) -> {
        if("EM".equals(jobParameters.getString("CHANNEL_TYPE"))) {
              String domain = EmailUtil.getDomain(s.getTMS_M_EMAIL());
              if (EmDomainFilter.INS.isFilterDomain(domain)) {
                  s.setErrCode("1001");
              }
        }

        return s;
    };

    TmsValidator<TmsTargetTemp> validator;

    protected TmsSendInfo tmsSendInfo;

    /**
     * Separate offset for schedule REQ_DATEs, starting at 0, so the schedule made in beforeStep
     * gets the current time.
     */
    private int accumulateDivisionMinite;

    protected boolean encrypt;

    protected long schd_id;

    protected long send_id;

    /**
     * When true, the job's SCHD_ID is used and rows are not split into new groups.
     */
    boolean isExistSchdInfo;

    @Override
    public void beforeStep(StepExecution stepExecution) {
        IS_ORACLE = DBType.ORACLE == defaultDatabaseConfig.getDbType();
        this.stepExecution = stepExecution;
        this.stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);
        jobParameters = this.stepExecution.getJobExecution().getJobParameters();
        // Needs stepExecution and jobParameters already assigned, because it queries by SEND_ID
        // and writes GRP_SEQ to the context.
        setGroupDivide();
        targetCount.set(0);
        setDivideMinute();
        send_id = jobParameters.getLong("SEND_ID");
        tmsSendInfo = sendInfoDao.selectSendInfo(send_id);
        encrypt = jobParameters.getString("ENCRYPT").equals("true");
        IS_REALTIME = "C5".equals(tmsSendInfo.getTRIGGER_METHOD());
        // the schedule already exists for realtime, O7/O8 triggers and non-moved targets
        isExistSchdInfo = ((IS_REALTIME)
            || "O7".equals(jobParameters.getString("TRIGGER_METHOD"))
            || "O8".equals(jobParameters.getString("TRIGGER_METHOD"))
            || jobParameters.getString("MOVE").equals("false"));

        if(isExistSchdInfo) {
            schd_id = jobParameters.getLong("SCHD_ID");
            this.stepExecution.getExecutionContext().putLong("SCHD_ID", schd_id);
        } else {
            createSchdInfo(stepExecution);
        }

        validator = new TmsValidator();
    }

    protected void setDivideMinute() {
        divideMinite = jobParameters.getLong("DIVIDE_MINUTE");
        // DIVIDE_MINUTE 0 turns off all REQ_DATE delays.
        isDivideMinite = (divideMinite != 0);
    }


    /**
     * Unlike the no-argument overload, a failure marks the step FAILED instead of propagating.
     */
    protected void createSchdInfo(StepExecution stepExecution) {
        try {
            createSchdInfo();
        } catch (Exception e) {
            log.error("error creating tms_schd_info of send_id={}", send_id, e);
            stepExecution.setStatus(BatchStatus.FAILED);
        }
    }

    private void setGroupDivide() {
        groupDivisionUnit = jobParameters.getLong("GROUP_DIVISION_UNIT");
        setInitGrpSeq();
    }

    private void setInitGrpSeq() {

        int initGrpseq = sendInfoDao.selectTmsTargetTmpMaxGrpSeq((int)jobParameters.getLong("SEND_ID").longValue());
        groupSeq.set(initGrpseq);
        this.stepExecution
            .getExecutionContext()
            .putInt("GRP_SEQ", groupSeq.get());
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {

        return null;
    }

    @Override
    public TmsTargetTemp process(Map<String, Object> items) throws Exception {

        targetCount.getAndIncrement();
        preProcess(items);
        setTmsTargetTempSeq(items);
        items.put("SCHD_ID", schd_id);

        TmsTargetTemp temp = TransObjectUtil.mapToBean(TmsTargetTemp.class, items);

        return filterFunction.apply(temp);
    }

    protected void addJsonInfoETC(Map<String, Object> items) throws Exception {
        // A TMS_ETC already present is kept as is.
        if(items.containsKey(TMS_ETC)) {
            return;
        }

        String etc = JsonUtil.convertMapToJsonString(items);

        // length size over
        if(etc.getBytes().length >= etcLimitSize) {
            // Length is measured in bytes of the platform default charset, so multibyte text
            // reaches the limit with fewer characters.
            createEtcFile(items, etc);
        } else {
            items.put(TMS_ETC, etc);
        }
    }

    private void createEtcFile(Map<String, Object> items, String etc) {
        StringBuilder fileName = new StringBuilder();
        // The path is the configured prefix followed directly by SEND_ID, with no separator added,
        // so all rows of a send share one name.
        fileName.append(etcFilePath)
                .append(items.get("SEND_ID").toString());

        try {
            boolean isCreateFile = FileUtils.createNewFile(new File(fileName.toString()));

            // On success TMS_ETC holds the file path; otherwise, including on exception, the
            // inline JSON is kept.
            if(isCreateFile) {
                items.put(TMS_ETC, fileName.toString());
            } else {
                log.error("failed create etc file[{}]. so put org etc data[{}]", fileName, etc);
                items.put(TMS_ETC, etc);
            }

        } catch(Exception e) {
            log.error("create etc file[{}] error. put org etc data[{}]", fileName, e);
            items.put(TMS_ETC, etc);
        }
    }

    private void preProcess(Map<String, Object> items) throws Exception {
        items.put("TARGET_FLAG", "N");
        items.put("SEND_ID", jobParameters.getString("SEND_ID"));
        items.put("WORKDAY", jobParameters.getString("WORKDAY"));
        items.put("TARGET_ID", jobParameters.getString("TARGET_ID"));

        if (!items.containsKey(TMS_ETC)) {

            // The JSON is built after the four fields above are set, so it includes them; an
            // absent or empty TMS_ETC is replaced the same way.
            items.put(TMS_ETC, JsonUtil.convertMapToJsonStringAddNull(items));

        } else if (ObjectUtils.isEmpty(items.get(TMS_ETC))) {
            items.put(TMS_ETC, JsonUtil.convertMapToJsonStringAddNull(items));
        }

        if(isExistSchdInfo) {
            // With an existing schedule, a GRP_SEQ already on the row wins; otherwise the seeded
            // groupSeq is used and no splitting happens.
            if(!items.containsKey("GRP_SEQ")) {
                items.put("GRP_SEQ", groupSeq.get());
            }
        } else {
            setGroupSeq(items);
        }
    }

    protected void setTmsTargetTempSeq(Map<String, Object> items) {
        // An ID already present on the row is kept.
        if (!items.containsKey("TARGET_TEMP_ID")) {
            items.put("TARGET_TEMP_ID", SequenceContext.TmsTargetTempSeq.seq());
        }
    }

    // moves to the next group once the division unit is exceeded
    protected void setGroupSeq(Map<String, Object> items) throws Exception {

        try {

            // Example: with a unit of 1000, rows 1 to 1000 take group g. Row 1001 sets the count
            // back to 1 and moves to g+1, along with a new schedule.
            if(targetCount.get() > groupDivisionUnit) {
                if(isDivideMinite) {
                    // Only the row that triggers the split gets a REQ_DATE; later rows in the
                    // group do not.
                    setDivideMinite(items);
                }
                groupSeqIncrement();
            }
            items.put("GRP_SEQ", groupSeq.get());

        } catch (Exception e) {
            log.error("group seq division error");
            throw e;
        }
    }

    protected void groupSeqIncrement() {
        targetCount.set(1);
        groupSeq.getAndIncrement();
        // The flag is only set here; resetting it is left to whatever reads the context.
        stepExecution.getExecutionContext().put("IS_NEXT_GROUP", true);
        stepExecution.getExecutionContext().putInt("GRP_SEQ", groupSeq.get());

        try {
            // A failure is only logged, so schd_id keeps the previous schedule's ID and later rows
            // are attached to it.
            createSchdInfo();
        } catch (Exception e) {
            log.error("error create tms_schd_info send_id[{}]", send_id, e);
        }
    }

    protected void setDivideMinite(Map<String, Object> items) throws Exception {
        Calendar cal = Calendar.getInstance();


        // The row's REQ_DATE is now plus the current offset, after which the offset grows by the
        // DIVIDE_MINUTE parameter.
        cal.add(Calendar.MINUTE, (int)divideMinite);

        // Example: with DIVIDE_MINUTE 10, the first split row gets now+10 and the second now+20.
        divideMinite += jobParameters.getLong("DIVIDE_MINUTE");
        items.put("REQ_DATE", DateUtil.getFullDate("yyyy-MM-dd HH:mm:ss", cal.getTime()));

    }

    protected void createSchdInfo() throws Exception {
        TmsSchdInfo tmsSchdInfo = tmsSchdInfoFactory.createSchdInfo(tmsSendInfo);

        if (ObjectUtils.isEmpty(tmsSchdInfo)) {
            // An empty result aborts the call before anything is inserted or schd_id changes.
            throw new NotExistSchdInfoException("send_id =" + tmsSendInfo.getSEND_ID());
        }

        if (isDivideMinite) {
            String reqDate = delaySendReqDate();
            log.info("send_id=[{}] delay divide minute req_date=[{}]", tmsSchdInfo.getSEND_ID(), reqDate);
            // Overrides the factory's REQ_DATE with the accumulated delay; the row REQ_DATE from
            // setDivideMinite uses its own offset.
            tmsSchdInfo.setREQ_DATE(reqDate);
        }

        tmsSchdInfo.setENCRYPT_YN(encrypt ? "Y" : "N");

        if(IS_AB_TEST && isABLastSendId == tmsSendInfo.getSEND_ID()) {
            // Marks the schedule created for the A/B job's own SEND_ID, which receives the rows
            // left after every variant.
            tmsSchdInfo.setJOB_STATUS("00");
        }

        tmsSchdInfoFactory.insertSchdInfo(tmsSchdInfo);

        log.info("created schd_id[{}]/send_id[{}] GRP_SEQ[{}]", tmsSchdInfo.getSCHD_ID(), tmsSendInfo.getSEND_ID(), groupSeq);

        schd_id = tmsSchdInfo.getSCHD_ID();
        // Later rows take this ID in process, and readers of the execution context see the newest
        // schedule.
        stepExecution.getExecutionContext().putLong("SCHD_ID", schd_id);
    }

    /**
     * Each new schedule is placed one DIVIDE_MINUTE later than the one before. With 10, the offsets
     * go 0, 10, 20 and so on from the moment each is created.
     */
    private String delaySendReqDate() {
        Calendar cal = Calendar.getInstance();

        cal.add(Calendar.MINUTE, accumulateDivisionMinite);

        accumulateDivisionMinite += jobParameters.getLong("DIVIDE_MINUTE").intValue();

        return DateUtil.getFullDate("yyyy-MM-dd HH:mm:ss", cal.getTime());
    }
}
