/*
 * Runs one send target as a single-step Spring Batch job. execute first prepares the target info:
 * divided-send settings from the control info, then the encryption key, then the subclass hook. It
 * then checks the launcher pool for the trigger method and builds a step from the subclass's
 * reader, the plain or A/B processor and a writer bean set up for the run. Job parameters come
 * from reflecting over the target info's accessors. The send's job status is set before launch and
 * replaced on any failure inside the try; subclasses supply only the reader, the preparation hook
 * and the BatchTargetInfo view.
 */
package com.zaltelio.tms.dataschd.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.module.batch.confing.AsyncTaskPoolExecutorProperty;
import com.zaltelio.tms.dataschd.module.batch.confing.BatchTaskExecutorMonitor;
import com.zaltelio.tms.dataschd.module.batch.confing.DynamicBatchAssembly;
import com.zaltelio.tms.dataschd.module.batch.confing.TmsSimpleJobLauncherConfiguration;
import com.zaltelio.tms.dataschd.module.batch.option.ABTestJobParameter;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.dao.TargetInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsABInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsControlInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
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
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;

/**
 * ItemReader 로 읽은 대상을 단일 step job 으로 실행하는 targetExecutor
 */
@Slf4j
@Component
@EnableBatchProcessing
public abstract class TmsBatchTargetExecutor extends BatchTargetExecutor<TmsBatchTargetInfo> {

    @Autowired
    StepBuilderFactory stepBuilderFactory;

    @Autowired
    private TmsCommonConfig tmsConfig;

    @Autowired
    @Qualifier("tmsTargetTempProcessor")
    BatchProcessor<Map<String, Object>, TmsTargetTemp> tmsTargetTempProcessor;

    @Autowired
    @Qualifier("tmsTargetTempABProcessor")
    BatchProcessor<Map<String, Object>, TmsTargetTemp> tmsTargetTempABProcessor;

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
    @Qualifier("asyncTaskExecutor")
    ThreadPoolTaskExecutor taskExecutor;

    @Autowired
    private DefaultDatabaseConfig defaultDatabaseConfig;

    @Autowired
    BatchTaskExecutorMonitor batchTaskExecutorMonitor;

    /**
     * Runs outside execute's try, so a failure here, including a null control info, propagates to
     * the caller and leaves the job status untouched.
     */
    protected void preProcessing(TmsBatchTargetInfo targetInfo) throws Exception {

        /*
         * 분할 발송 설정이 사용 중이면 분할 단위와 분할 간격(분)을 적용
         */
        TmsControlInfo controlInfo = sendInfoDao.selectControlInfo(targetInfo.getSEND_ID());
        // Both flags must be Y, in either case; otherwise GROUP_DIVISION_UNIT and DIVIDE_MINUTE
        // keep whatever the target info already held.
        if ("Y".equalsIgnoreCase(controlInfo.getUSE_YN()) &&
                "Y".equalsIgnoreCase(controlInfo.getDIVIDE_SEND_USE_YN())) {
            targetInfo.setGROUP_DIVISION_UNIT(controlInfo.getDIVIDE_CNT());
            targetInfo.setDIVIDE_MINUTE(controlInfo.getDIVIDE_MINUTE());
        }

        // Set before targetPreparation so subclasses can see it; mappingParameters skips
        // getENCRYPT_KEY, so the key never becomes a job parameter.
        targetInfo.setENCRYPT_KEY( tmsConfig.getZaltelioKey() );
        targetPreparation(targetInfo);
    }

    @DistributeLock("batch-lock")
    public void execute(TmsBatchTargetInfo targetInfo) throws Exception {

        preProcessing(targetInfo);


        BatchTargetInfo batchTargetInfo = getBatchTargetInfo(targetInfo);

        try {

            // A full pool skips the job with only a warning, and the send's status is not changed
            // on this path.
            if (!isAvailableTaskPool(targetInfo.getTRIGGER_METHOD())) {
                log.warn("job launcher is pool over. so this job[{}] skip", batchTargetInfo.getJOB_NAME());
                return;
            }

            // The writer is looked up from the context on every run and given this run's target
            // info before the step is built.
            TmsLocalItemWriter.TargetingItemWriter targetingItemWriter = ClassDispatcher.getApplicationContext().getBean(TmsLocalItemWriter.TargetingItemWriter.class);
            targetingItemWriter.setTargetInfo(targetInfo);

            ItemReader<HashMap<String, Object>> reader = getItemReader(targetInfo);
            // Only a Spring JdbcCursorItemReader hands its data source to the writer; other
            // readers leave it unset.
            if(reader instanceof JdbcCursorItemReader) {
               targetingItemWriter.setReadDataSource(((JdbcCursorItemReader) reader).getDataSource());
            }

            if(log.isInfoEnabled()) log.info("targetingItemWriter:[{}] targetingItemReader:[{}]", targetingItemWriter, reader);

            JobParameters jobParameters = null;
            // An A/B send gets one parameter per A/B entry plus the mapped target-info fields; any
            // other send gets the mapped fields only.
            if(targetInfo.isAB_YN()){
                jobParameters = setAbTestJobParameters(targetInfo);
            }else {
                jobParameters = createJobParameters(targetInfo);
            }

            // Each chunk commits in its own READ_COMMITTED transaction; any exception (the writer's
            // cancel too) rolls it back and stops the step, as the step's own default attribute does.
            DefaultTransactionAttribute attribute = new DefaultTransactionAttribute() {
                @Override
                public boolean rollbackOn(Throwable ex) {
                    return true;
                }
            };
            // REQUIRED joins an enclosing transaction if one exists; READ_COMMITTED lets each
            // chunk see only rows other transactions have committed.
            attribute.setPropagationBehavior(Propagation.REQUIRED.value());
            attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());

            // The writer schedules at most one finished group per chunk, so a chunk holds no more
            // rows than a group (divided send).
            int chunk = setChunk(batchTargetInfo.getTARGET_COUNT());
            // A unit of 0 or less keeps the count-based size; e.g. 250,000 targets give 5000, cut
            // to 2000 when the unit is 2000.
            if (targetInfo.getGROUP_DIVISION_UNIT() > 0 && targetInfo.getGROUP_DIVISION_UNIT() < chunk) {
                chunk = targetInfo.getGROUP_DIVISION_UNIT();
            }

            // The processor is chosen by the same AB_YN flag that chose the job parameters above.
            Step step = stepBuilderFactory.get("STEP:".concat(batchTargetInfo.getJOB_NAME()))
                    .<Map<String, Object>, TmsTargetTemp>chunk(chunk)
                    .reader(reader)
                    .processor(targetInfo.isAB_YN() ? tmsTargetTempABProcessor : tmsTargetTempProcessor)
                    .writer(targetingItemWriter)
                    .transactionAttribute(attribute)
            .build();

            // Each trigger method has its own launcher from the configuration, matching the pool
            // checked by isAvailableTaskPool.
            SimpleJobLauncher jobLauncher = tmsSimpleJobLauncherConfiguration.getLauncher(targetInfo.getTRIGGER_METHOD());
            if(log.isInfoEnabled()) log.info("job Launcher is [{}]",jobLauncher);
            if(log.isInfoEnabled()) log.info("this job[{}] jobParameters[{}]", batchTargetInfo.getJOB_NAME(), jobParameters);

            // Status 25 is written just before run; if the launch throws, the catch writes 31 in
            // its place.
            sendInfoDao.updateSendInfoJobStatus(targetInfo.getSEND_ID(), "25");
            jobLauncher.run(dynamicBatchAssembly.oneStepJob(batchTargetInfo.getJOB_NAME(), step), jobParameters);
        } catch (Exception e) {
            log.error("batch target[job={}] error", batchTargetInfo.getJOB_NAME(), e);
            sendInfoDao.updateSendInfoJobStatus(targetInfo.getSEND_ID(), "31");
        }
    }

    /**
     * Delegates to the monitor, keyed by trigger method like the launcher chosen later.
     */
    private boolean isAvailableTaskPool(String triggerMethod){
        return batchTaskExecutorMonitor.isAvailable(triggerMethod); 
    }

    @Deprecated
    private void ifOracleTargetCount(long targetCount) {
        if(DBType.ORACLE == defaultDatabaseConfig.getDbType()) {
            targetInfoDao.selectTmsTargetTempSeqNextVal();
            long min = targetInfoDao.selectTmsTargetTempSeqCurrentVal();
            targetCount = min + targetCount;
            while( targetCount >= targetInfoDao.selectTmsTargetTempSeqNextVal()) {
                log.info("MAX TARGET COUNT >> {}", targetCount);
            }
        }
    }

    /**
     * Picks the chunk size from the target count: up to 100,000 rows gives 1000, up to 500,000
     * gives 5000, and more gives 10000; e.g. 100,000 gives 1000 and 100,001 gives 5000.
     */
    private int setChunk(long targetCount) {
        if(targetCount<=100000){
            return 1000;
        } else if(100000< targetCount && targetCount <= 500000) {
            return 5000;
        } else  {
            return 10000;
        }
    }

    /**
     * Each A/B entry's key is built from its SEND_ID and TYPE; entries with the same key replace
     * one another, since the builder keeps one value per name. A null list throws here, inside
     * execute's try.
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
     * Adds the mapped accessors to an existing builder, so a field whose name equals an earlier
     * key replaces that key's value.
     */
    public void addJobParameters(JobParametersBuilder builder, Object obj) {
        mappingParameters(builder, obj);
    }

    /**
     * Same mapping on a fresh builder, used for sends without A/B.
     */
    public JobParameters createJobParameters(Object obj) {
        JobParametersBuilder builder = new JobParametersBuilder();
        mappingParameters(builder, obj);
        return builder.toJobParameters();
    }

    /**
     * Turns every public getter except getENCRYPT_KEY, and every is-accessor, into a job parameter named after the accessor
     * without its prefix, e.g. getSEND_ID becomes SEND_ID. An accessor that needs arguments throws
     * IllegalArgumentException, which stops the mapping at that point and leaves the earlier
     * parameters in place.
     */
    private void mappingParameters(JobParametersBuilder builder, Object obj) {
        try {
            // getMethods lists public methods, inherited ones included, in no fixed order, so
            // which parameters exist before a failing accessor cannot be predicted.
            Method[] methods = obj.getClass().getMethods();
            Object value = null;
            String key = null;
            for (Method m : methods) {
                // getClass and getENCRYPT_KEY are excluded; any other getter whose name starts with
                // getClass is skipped as well.
                if (m.getName().startsWith("get") && !m.getName().startsWith("getClass")
                        && !"getENCRYPT_KEY".equals(m.getName())) {
                    value = m.invoke(obj);
                    key = m.getName().substring(3);
                    transObject(builder, value, key);
                } else if (m.getName().startsWith("is") && !m.getName().startsWith("getClass")) {
                    value = m.invoke(obj);
                    key = m.getName().substring(2);
                    transObject(builder, value, key);
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            log.error("error bean[{}] to map change. return null", obj, e);
        }
    }

    /**
     * Maps a value to a parameter by type: Float and Double become doubles, Integer and Long
     * become longs, Date stays a date and Boolean becomes its string. Null and every other type,
     * such as Short or a List, are logged at debug and left out.
     */
    private void transObject(JobParametersBuilder builder, Object value, String key) {
        if (value instanceof String) {
            builder.addString(key, (String) value);
        } else if (value instanceof Float || value instanceof Double) {
            builder.addDouble(key, ((Number) value).doubleValue());
        } else if (value instanceof Integer || value instanceof Long) {
            builder.addLong(key, ((Number) value).longValue());
        } else if (value instanceof Date) {
            builder.addDate(key, (Date) value);
        } else if (value instanceof Boolean) {
            builder.addString(key, String.valueOf(value));
        } else {
            log.debug("Object contains values which are not job parameters (ignoring). [key:{}, value:{}]", key, value);
        }
    }

    /**
     * Subclasses return the read target's own info, from which execute takes JOB_NAME and
     * TARGET_COUNT.
     */
    protected abstract BatchTargetInfo getBatchTargetInfo(TmsBatchTargetInfo targetInfo);

    /**
     * Called last in preProcessing, after the divided-send settings and ENCRYPT_KEY are on the
     * target info.
     */
    protected abstract void targetPreparation(TmsBatchTargetInfo targetInfo);

    /**
     * Called inside execute's try, so any exception here ends in the failure status rather than
     * propagating.
     */
    protected abstract ItemReader<HashMap<String, Object>> getItemReader(TmsBatchTargetInfo targetInfo) throws Exception;
}
