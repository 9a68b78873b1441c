/*
 * Base for targeting components: subclasses supply doTargeting, while the shared helpers enrich a
 * job's PINFO map in place before a batch run. setJobParamData settles the target type, builds job
 * and step names that vary with the millisecond clock, and copies configured settings into the
 * map. getInitTarget stores the initial target count for FILE or DB sources. Both helpers catch
 * any failure and write CT0603 with a description into the same map instead of throwing, so
 * callers have to look for Column.ERROR_CODE in the returned map. The encryption key is read once
 * after injection and kept for subclasses.
 */
package com.zaltelio.tms.controller.targeter;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.controller.batch.BatchLauncher;
import com.zaltelio.tms.controller.logger.StatusChanger;
import com.zaltelio.tms.controller.module.RedisKeyMaker;
import com.zaltelio.tms.controller.module.result.ResultDBHandler;
import com.zaltelio.tms.controller.repository.dao.SchedulerDao;
import com.zaltelio.tms.controller.repository.dao.TargeterDao;
import com.zaltelio.tms.controller.util.RedisUtil;
import com.zaltelio.tms.controller.util.StringUtil;
import com.zaltelio.tms.controller.util.TargetCounterUtil;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.task.TaskExecutor;

public abstract class Targeter {
    private static final Logger log = LoggerFactory.getLogger(Targeter.class);
    @Autowired
    StringUtil<Object> stringUtil;
    @Autowired
    TargetCounterUtil targetCounterUtil;

    @Autowired
    protected RedisUtil redisUtil;
    @Autowired
    protected RedisKeyMaker redisKeyMaker;

    @Autowired
    StatusChanger statusChanger;
    @Autowired
    TargeterDao targeterDao;

    @Autowired
    SchedulerDao schedulerDao;
    @Autowired
    @Qualifier("ResultDBHandler")
    ResultDBHandler resultSender;
    @Autowired
    BatchLauncher batchLauncher;

    /**
     * Rows-per-unit setting, default 1000; setJobParamData copies it into every PINFO map under
     * CT_TLIST_UNIT.
     */
    @Value("${tms.controller.ct-tlist-unit:1000}")
    public int ctTlistUnit;

    @Value("${tms.controller.local.MQ:false}")
    protected boolean localMQ;

    /**
     * Pool sizes and queue capacities for one-off and cyclic runs, bound from properties with
     * defaults 0, 0, 4 and 4.
     */
    @Value("${tms.controller.job-thread-pool.once.max-pool:0}")
    private int nmMaxPoolSize;

    @Value("${tms.controller.job-thread-pool.once.capacity:0}")
    private int nmQueueCapacity;

    @Value("${tms.controller.job-thread-pool.cycle.max-pool:4}")
    private int cycleMaxPoolSize;

    @Value("${tms.controller.job-thread-pool.cycle.capacity:4}")
    private int cycleQueueCapacity;


    @Autowired
    @Qualifier("task.ct.normal")
    TaskExecutor nmTask;
    @Autowired
    @Qualifier("task.ct.cycle")
    TaskExecutor cyTask;

    /**
     * Filled by onPost rather than a constructor because tmsCommonConfig is only injected after
     * construction; it stays null until then.
     */
    String encryptKey = null;

    @Autowired
    TmsCommonConfig tmsCommonConfig;

    @PostConstruct
    public void onPost(){
        encryptKey = tmsCommonConfig.getZaltelioKey();
    }

    abstract void doTargeting(long sendId, long schdId, long targetId, HashMap<String, Object> mapPINFO) throws Exception;

    /**
     * A target type other than FILE or DB, in any letter case, leaves the count at 0, and that 0
     * is still stored. A null targetType throws inside the try and so ends up as the CT0603 error
     * entry.
     */
    protected HashMap<String, Object> getInitTarget(String targetType, HashMap<String, Object> mapPINFO) {
        long initTargetCount = 0;
        try {
            if (targetType.equalsIgnoreCase(Constants.TargetType.FILE.name())) {
                initTargetCount = targetCounterUtil.getFileTargetCount(mapPINFO);
            } else if (targetType.equalsIgnoreCase(Constants.TargetType.DB.name())) {
                initTargetCount = targetCounterUtil.getDbTargetCount(mapPINFO);
            }
            mapPINFO.put(Column.PINFO_INIT_TARGET, initTargetCount);
        } catch (Exception e) {
            e.printStackTrace();
            mapPINFO.put(Column.ERROR_CODE, "CT0603");
            mapPINFO.put(Column.DESCRIPTION, "Controller Targeter has Exception. " + this.getClass().getSimpleName() + " : " + e);
        }
        return mapPINFO;
    }

    protected HashMap<String, Object> setJobParamData(HashMap<String, Object> mapPINFO) {
        try {
            // String.valueOf turns a missing id into the text "null", so the names below still
            // build.
            String sendId = String.valueOf(mapPINFO.get(Column.SEND_ID)).trim();
            String schdId = String.valueOf(mapPINFO.get(Column.SCHD_ID)).trim();

            String targetType = String.valueOf(mapPINFO.get(Column.TARGET_TYPE));
            // CT_TARGET_TYPE, when present, wins over TARGET_TYPE and is written back so later
            // steps read one settled value.
            if (stringUtil.hasKey(mapPINFO, Column.CT_TARGET_TYPE)) {
                targetType = String.valueOf(mapPINFO.get(Column.CT_TARGET_TYPE));
            }
            mapPINFO.put(Column.CT_TARGET_TYPE, targetType);

            // Stays null for any type but DB or FILE, which then appears as "null" inside the
            // names.
            String id = null;
            if (targetType.equalsIgnoreCase(Constants.TargetType.DB.name())) {
                id = String.valueOf(mapPINFO.get(Column.TARGET_DB_ID)).trim();
            } else if (targetType.equalsIgnoreCase(Constants.TargetType.FILE.name())) {
                id = String.valueOf(mapPINFO.get(Column.TARGET_FILE_ID)).trim();
            }

            // For SEND_ID 12, SCHD_ID 34, type DB and TARGET_DB_ID 7 this gives
            // "12:34:DB:7:<millis>", so JOB_NAME becomes "job-12:34:DB:7:<millis>" and STEP_NAME
            // "step-12:34:DB:7:<millis>".
            String batchName = sendId + ":" + schdId + ":" + targetType + ":" + id + ":" + System.currentTimeMillis();
            mapPINFO.put(Column.JOB_NAME, "job-" + batchName);
            mapPINFO.put(Column.STEP_NAME, "step-" + batchName);
            mapPINFO.put(Column.CT_TLIST_UNIT, ctTlistUnit);
            // LOCAL_MQ is stored as a Boolean, and JobParameterUtil's plain mode drops Boolean
            // values when it builds job parameters.
            mapPINFO.put(Column.LOCAL_MQ, localMQ);

            // The lock key is derived from TRIGGER_METHOD, SEND_ID and SCHD_ID and stored under
            // the literal key REALTIME_LOCK_NAME.
            String realtimeLockName = redisKeyMaker.realtimeLockKey(String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)), sendId, schdId);

            mapPINFO.put("REALTIME_LOCK_NAME", realtimeLockName);

        } catch (Exception e) {
            e.printStackTrace();
            mapPINFO.put(Column.ERROR_CODE, "CT0603");
            mapPINFO.put(Column.DESCRIPTION, "Controller Targeter has Exception. " + this.getClass().getSimpleName() + " : " + e);
        }
        return mapPINFO;
    }

}
