/*
 * Runs one Spring Batch targeting job per send: it prepares the target info, waits for or skips on
 * a busy task pool, builds a single chunked step, and launches it. preProcessing fills in the
 * divide settings and the encryption key, then hands off to the subclass's targetPreparation. The
 * step reads with the subclass's reader and runs one of three processors, chosen by the delay,
 * move and AB flags. It writes with a TargetingItemWriter bean. Job parameters come from
 * reflecting over the target info's getters. The send's job status is set to "25" before launch
 * and to "31" if any step after preprocessing fails.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.trans.module.batch.confing.AsyncTaskPoolExecutorProperty;
import com.zaltelio.tms.trans.module.batch.confing.BatchTaskExecutorMonitor;
import com.zaltelio.tms.trans.module.batch.confing.DynamicBatchAssembly;
import com.zaltelio.tms.trans.module.batch.confing.TmsSimpleJobLauncherConfiguration;
import com.zaltelio.tms.trans.module.batch.option.ABTestJobParameter;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.dao.TargetInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsABInfo;
import com.zaltelio.tms.trans.repository.model.TmsControlInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.database.JdbcCursorItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;

/**
 * <pre>
 * 배치 실행 클래스
 * 
 * 자료 파이프라인
 * ItemReader -> TmsTargetTempProcessor -> ItemWriter
 * </pre>
 */
@Component
@EnableBatchProcessing
public abstract class TmsBatchTargetExecutor extends BatchTargetExecutor<TmsBatchTargetInfo> {
    private static final Logger log = LoggerFactory.getLogger(TmsBatchTargetExecutor.class);

    @Autowired
    StepBuilderFactory stepBuilderFactory;

    @Autowired
    private TmsCommonConfig tmsConfig;

    /**
     * The three processors share one input and output type, so execute can swap them by mode
     * without changing the reader or writer.
     */
    @Autowired
    @Qualifier("tmsTargetTempProcessor")
    BatchProcessor<Map<String, Object>, TmsTargetTemp> tmsTargetTempProcessor;

    @Autowired
    @Qualifier("tmsTargetTempABProcessor")
    BatchProcessor<Map<String, Object>, TmsTargetTemp> tmsTargetTempABProcessor;

    @Autowired
    @Qualifier("tmsTargetTempDelayProcessor")
    BatchProcessor<Map<String, Object>, TmsTargetTemp> tmsTargetTempDelayProcessor;

    @Autowired
    TmsSimpleJobLauncherConfiguration tmsSimpleJobLauncherConfiguration;
    @Autowired
    DynamicBatchAssembly dynamicBatchAssembly;

    @Autowired
    AsyncTaskPoolExecutorProperty batchProperty;

    @Autowired
    SendInfoDao sendInfoDao;

    @Autowired
    TargetInfoDao targetInfoDao;

    @Autowired
    private DefaultDatabaseConfig defaultDatabaseConfig;
    /**
     * Checked before each launch to see whether the pool for a trigger method can take another
     * job.
     */
    @Autowired
    BatchTaskExecutorMonitor batchTaskExecutorMonitor;

    /**
     * Supplies the step's reader; a JdbcCursorItemReader also hands its DataSource to the writer.
     */
    protected abstract ItemReader<HashMap<String, Object>> getItemReader(TmsBatchTargetInfo targetInfo) throws Exception;

    /**
     * Its JOB_NAME names both the step and the job, and tags every log line here.
     */
    protected abstract BatchTargetInfo getBatchTargetInfo(TmsBatchTargetInfo targetInfo);

    /**
     * Called last in preProcessing, so it already sees the divide settings and ENCRYPT_KEY on
     * targetInfo.
     */
    protected abstract void targetPreparation(TmsBatchTargetInfo targetInfo);

    protected void preProcessing(TmsBatchTargetInfo targetInfo) throws Exception {
        // 조옵션 체크
        isDivideSendThenSetDivide(targetInfo);

        // 암호화 KEY 얻기
        targetInfo.setENCRYPT_KEY(tmsConfig.getZaltelioKey());

        // 각 필요 Transaction 별 수행을 별도 정전함
        targetPreparation(targetInfo);

    }

    /**
     * Copies DIVIDE_CNT and DIVIDE_MINUTE only when both USE_YN and DIVIDE_SEND_USE_YN are "Y", in
     * any case; otherwise the existing values on targetInfo stay unchanged.
     */
    private void isDivideSendThenSetDivide(TmsBatchTargetInfo targetInfo) {
        TmsControlInfo controlInfo = sendInfoDao.selectControlInfo(targetInfo.getSEND_ID());
        if ("Y".equalsIgnoreCase(controlInfo.getUSE_YN()) && "Y".equalsIgnoreCase(controlInfo.getDIVIDE_SEND_USE_YN())) {
            targetInfo.setGROUP_DIVISION_UNIT(controlInfo.getDIVIDE_CNT());
            targetInfo.setDIVIDE_MINUTE(controlInfo.getDIVIDE_MINUTE());
        }
    }

    /**
     * Skips rather than waits when the pool is full.
     */
    public void execute(TmsBatchTargetInfo targetInfo) throws Exception {
        execute(targetInfo, true);
    }

    public void lockExecute(TmsBatchTargetInfo targetInfo, boolean overPoolSkip) throws Exception {
        execute(targetInfo, overPoolSkip);
    }

    /**
     * preProcessing and getBatchTargetInfo run outside the try, so their exceptions reach the
     * caller and the status is not set to "31".
     */
    public void execute(TmsBatchTargetInfo targetInfo, boolean overPoolSkip) throws Exception {
        // 전처리 수행
        preProcessing(targetInfo);
        BatchTargetInfo batchTargetInfo = getBatchTargetInfo(targetInfo);
        try {

            // With overPoolSkip the method returns without launching and without changing the job
            // status; otherwise it polls every 500 ms until the pool frees.
            while (!isAvailableTaskPool(targetInfo.getTRIGGER_METHOD())) {
                if (overPoolSkip) {
                    log.warn("job launcher is pool over. so this job[{}] skip", batchTargetInfo.getJOB_NAME());
                    return;
                } else {
                    log.info("job launcher is pool over. so retry after 500ms job[{}]", batchTargetInfo.getJOB_NAME());
                    Thread.sleep(500);
                }
            }

            // The writer is fetched from the application context on each run, so it is configured
            // here before it is bound into the step.
            TmsLocalItemWriter.TargetingItemWriter targetingItemWriter = ClassDispatcher.getApplicationContext().getBean(TmsLocalItemWriter.TargetingItemWriter.class);
            ItemReader<HashMap<String, Object>> reader = getItemReader(targetInfo);

            // Other reader types leave the writer's read DataSource as it was.
            if (reader instanceof JdbcCursorItemReader) {
                targetingItemWriter.setReadDataSource(((JdbcCursorItemReader<HashMap<String, Object>>) reader).getDataSource());
            }

            log.info("targetingItemWriter:[{}] targetingItemReader:[{}]", targetingItemWriter, reader);

            // True only for a delayed send that is not a move; for example DELAY=true and
            // MOVE=false takes the delay path even if AB_YN is true.
            boolean isSecondaryTargeting = (targetInfo.isDELAY() && !targetInfo.isMOVE());

            JobParameters jobParameters = null;
            if (isSecondaryTargeting) {
                targetingItemWriter.setDelayTargetInfo(targetInfo);
                jobParameters = createJobParameters(targetInfo);
            } else {
                targetingItemWriter.setTargetInfo(targetInfo);

                // AB runs add one parameter per AB target on top of the reflected fields.
                if (targetInfo.isAB_YN())
                    jobParameters = setAbTestJobParameters(targetInfo);
                else
                    jobParameters = createJobParameters(targetInfo);
            }

            DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
            attribute.setPropagationBehavior(Propagation.REQUIRED.value());
            attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());

            // Each chunk of 1000 items is read, processed and written in one transaction under
            // REQUIRED propagation and READ_COMMITTED isolation; the processor choice matches the
            // branch that set up the writer above.
            Step step = stepBuilderFactory.get("STEP:".concat(batchTargetInfo.getJOB_NAME())).<Map<String, Object>, TmsTargetTemp>chunk(1000).reader(reader)
                    .processor(isSecondaryTargeting ? tmsTargetTempDelayProcessor : (targetInfo.isAB_YN() ? tmsTargetTempABProcessor : tmsTargetTempProcessor))
                    .writer(targetingItemWriter).transactionAttribute(attribute).build();


            // The launcher is chosen per trigger method, the same key used for the pool check.
            SimpleJobLauncher jobLauncher = tmsSimpleJobLauncherConfiguration.getLauncher(targetInfo.getTRIGGER_METHOD());
            log.info("job Launcher start [{}]", jobLauncher);
            if (log.isInfoEnabled())
                log.info("this job[{}] JobParameters[{}]", batchTargetInfo.getJOB_NAME(), jobParameters);

            // The status is set before run, so a launch failure moves it from "25" to "31" in the
            // catch below.
            sendInfoDao.updateSendInfoJobStatus(targetInfo.getSEND_ID(), "25");
            jobLauncher.run(dynamicBatchAssembly.oneStepJob(batchTargetInfo.getJOB_NAME(), step), jobParameters);
            // Reached only when run returns without throwing.
            targetInfo.setNOW_TARGETING(true);

        } catch (Exception e) {
            log.error("batch target[job={}] error", batchTargetInfo.getJOB_NAME(), e);
            sendInfoDao.updateSendInfoJobStatus(targetInfo.getSEND_ID(), "31");
        }
    }

    private boolean isAvailableTaskPool(String triggerMethod) {
        return batchTaskExecutorMonitor.isAvailable(triggerMethod);
    }

    @Deprecated
    private void ifOracleTargetCount(long targetCount) {
        // Works only on an Oracle database. It takes one value to learn the sequence start, then
        // keeps drawing next values. Each loop test draws one more, until the sequence passes the
        // start plus targetCount; for example, with a start of 500 and a targetCount of 100 it
        // draws up to 601.
        if (DBType.ORACLE == defaultDatabaseConfig.getDbType()) {
            targetInfoDao.selectTmsTargetTempSeqNextVal(); // Seq 증가
            long min = targetInfoDao.selectTmsTargetTempSeqCurrentVal(); // 시작값 얻기
            targetCount = min + targetCount; // 예상 타겟팅수로 증가시키기
            while (targetCount >= targetInfoDao.selectTmsTargetTempSeqNextVal()) {
                log.info("MAX TARGET COUNT >> {}", targetCount);
            }
        }
    }

    /**
     * Each AB target becomes an ABTestJobParameter keyed from its send id and type. The reflected
     * fields of targetInfo then go into the same builder.
     */
    private JobParameters setAbTestJobParameters(TmsBatchTargetInfo targetInfo) {

        List<TmsABInfo> tmsABInfos = targetInfo.getTMS_AB_TARGETS();

        JobParametersBuilder builder = new JobParametersBuilder();
        for (TmsABInfo tmsABInfo : tmsABInfos) {
            builder.addParameter(tmsABInfo.getSEND_ID() + tmsABInfo.getTYPE(), new ABTestJobParameter(tmsABInfo));
        }

        addJobParameters(builder, targetInfo);

        return builder.toJobParameters();

    }

    /**
     * Adds the reflected fields to a builder the caller already holds, so they can be combined
     * with other parameters.
     */
    public void addJobParameters(final JobParametersBuilder builder, final Object obj) {
        mappingParameters(builder, obj);
    }

    public JobParameters createJobParameters(final Object obj) {
        JobParametersBuilder builder = new JobParametersBuilder();
        mappingParameters(builder, obj);
        return builder.toJobParameters();
    }

    /**
     * Every public no-arg getter and is-method becomes a parameter named after the method with its
     * prefix removed; for example getSEND_ID gives "SEND_ID" and isDELAY gives "DELAY". A
     * reflection failure is logged and ends the mapping, so parameters added before it remain in
     * the builder.
     */
    private void mappingParameters(JobParametersBuilder builder, final Object obj) {
        final Method[] methods;
        try {
            methods = obj.getClass().getMethods();
            for (Method m : methods) {
                // getClass is left out so the object's class is not added as a parameter.
                if (m.getName().startsWith("get") && !m.getName().startsWith("getClass")) {
                    Object val = m.invoke(obj);
                    String key = m.getName().substring(3); // get 벗겨내기
                    transObject(builder, val, key);
                } else if (m.getName().startsWith("is") && !m.getName().startsWith("getClass")) {

                    Object val = m.invoke(obj);
                    String key = m.getName().substring(2); // is 벗겨내기
                    transObject(builder, val, key);
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            log.error("error bean[{}] to map change. return null", obj, e);
        }
    }

    /**
     * Float and Double become double parameters, Integer and Long become long parameters, and
     * Boolean is stored as the string "true" or "false". Null and every other type are logged at
     * debug level and left out.
     */
    private void transObject(JobParametersBuilder builder, Object val, String key) {
        if (val instanceof String) {
            builder.addString(key, (String) val);
        } else if (val instanceof Float || val instanceof Double) {
            builder.addDouble(key, ((Number) val).doubleValue());
        } else if (val instanceof Integer || val instanceof Long) {
            builder.addLong(key, ((Number) val).longValue());
        } else if (val instanceof Date) {
            builder.addDate(key, (Date) val);
        } else if (val instanceof Boolean) {
            builder.addString(key, String.valueOf(val));
        } else {
            log.debug("Object contains values which are not job parameters (ignoring). [key:{}, value:{}]", key, val);
        }

    }

}
