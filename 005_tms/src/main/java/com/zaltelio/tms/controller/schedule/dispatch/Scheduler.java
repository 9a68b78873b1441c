/*
 * Scheduler is the shared base for the dispatch schedulers. It holds the injected collaborators
 * and settings that subclasses use, plus helper steps for a dispatch round. Those steps are the
 * cancel check, the real-time lock check for C5, the query for triggered schedules and loading a
 * filtered PINFO from Redis. A subclass usually selects schedules with selectTriggerSchedule and
 * passes them to doScheduling, which checks each one for cancellation and errors. doScheduling
 * then routes it to DB, file or custom targeting by its target type. Each status change happens
 * only if the schedule still has the status the caller expects.
 */
package com.zaltelio.tms.controller.schedule.dispatch;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.controller.filtercommon.TmsPINFOFilter;
import com.zaltelio.tms.controller.filtercommon.executor.PushBlockedTimeActor;
import com.zaltelio.tms.controller.logger.StatusChanger;
import com.zaltelio.tms.controller.module.CancleChecker;
import com.zaltelio.tms.controller.module.RedisKeyMaker;
import com.zaltelio.tms.controller.module.result.ResultDBHandler;
import com.zaltelio.tms.controller.repository.dao.SchedulerDao;
import com.zaltelio.tms.controller.schedule.BatchCheckScheduler;
import com.zaltelio.tms.controller.targeter.DBBatchTargeter;
import com.zaltelio.tms.controller.targeter.FileBatchTargeter;
import com.zaltelio.tms.controller.targeter.TmsTargetingExecutor;
import com.zaltelio.tms.controller.util.RedisUtil;
import com.zaltelio.tms.controller.util.StringUtil;
import com.zaltelio.tms.monitor.feasibility.WatcherHttpCallParser;
import com.zaltelio.tms.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.task.TaskExecutor;

@Qualifier("defaultScheduler")
public abstract class Scheduler {

    private static final Logger log = LoggerFactory.getLogger(Scheduler.class);

    @Autowired
    TmsCommonConfig tmsConfig;

    @Autowired
    WatcherHttpCallParser parser;

    @Autowired
    protected LockContexter contexter;

    @Autowired
    PushBlockedTimeActor pushBlockedTimeActor;

    @Autowired
    CancleChecker cancleChecker;
    
    @Autowired
    protected StatusChanger statusChanger;

    @Autowired
    protected SchedulerDao schedulerDao;

    @Autowired
    protected BatchCheckScheduler batchCheckScheduler;
    
    @Value("${tms.company}")
	protected String company;
    
    @Value("${tms.daemon-type}")
	protected String daemonType;
    
    @Value("${tms.daemon-id}")
    protected String daemonId;

    /**
     * When true, a subclass's schedule() asks the watcher first and skips the whole round if
     * parser.isOk() is false.
     */
    @Value("${tms.controller.isWatcherUse:false}")
    boolean isWatcherUse;
    
    /**
     * Read by TMSMainScheduler: non-C5 Redis uploads are always logged, but C5 uploads are logged
     * only when this is true.
     */
    @Value("${tms.controller.showC5PinfoUploadLog:false}")
    boolean showC5PinfoUploadLog;

	@Value("${tms.controller.job-thread-pool.once.max-pool:0}")
	private int nmMaxPoolSize;

	@Value("${tms.controller.job-thread-pool.once.capacity:0}")
	private int nmQueueCapacity;

	@Value("${tms.controller.job-thread-pool.cycle.max-pool:4}")
	private int cycleMaxPoolSize;

	@Value("${tms.controller.job-thread-pool.cycle.capacity:4}")
	private int cycleQueueCapacity;

	@Autowired @Qualifier("task.ct.normal") TaskExecutor nmTask;
	@Autowired @Qualifier("task.ct.cycle") TaskExecutor cyTask;

	@Autowired
	protected RedisUtil redisUtil;
	
	@Autowired @Qualifier("ResultDBHandler")
	protected ResultDBHandler resultSender;
	
	@Autowired
	TmsPINFOFilter	pinfoFilter;
	
	@Autowired
	protected StringUtil<Object> stringUtil;
    
    @Autowired
    RedisKeyMaker redisKeyMaker;
	
	@Autowired @Qualifier("dbTargeter")
	protected DBBatchTargeter dbTargeter;
	
	@Autowired @Qualifier("fileTargeter")
	protected FileBatchTargeter fileTargeter;
	
	@Autowired
	protected TmsTargetingExecutor custumTargetingExecutor;


    /**
     * Returns true if the send was cancelled, has USE_YN N, or has a DB JOB_STATUS of 31, 32 or
     * 42. Both mapPINFO entries must hold numeric SEND_ID and SCHD_ID values, or Long.valueOf
     * throws before any check runs. On cancel it also changes mapPINFO and writes a result record.
     * expectJobStatus is the status the schedule must still have for it to be reset to 30.
     */
    protected boolean isRequiredCancled(HashMap<String, Object> mapPINFO, String expectJobStatus) throws Exception {
        boolean isCancle = false;
        String schdId = String.valueOf(mapPINFO.get(Column.SCHD_ID));
        long sendId = Long.valueOf(String.valueOf(mapPINFO.get(Column.SEND_ID)));

        HashMap<String, Object> dbSendInfo = schedulerDao.selectSendInfoStatus(sendId);

        // CANCELD 여부 확인.
        if (cancleChecker.isCancled(sendId)) {
            isCancle = true;
        }
        // USE_YN 여부 확인..  N이면 작업 중단.
        if (!isCancle && stringUtil.hasKey(dbSendInfo, "USE_YN")
                && String.valueOf(dbSendInfo.get("USE_YN")).equalsIgnoreCase("N")) {
            isCancle = true;
        }
        // DB에서 가져온 JOB 상태 확인.
        if (!isCancle && stringUtil.hasKey(dbSendInfo, "JOB_STATUS")
                && (
                (String.valueOf(dbSendInfo.get("JOB_STATUS"))).equalsIgnoreCase("31")
                        || (String.valueOf(dbSendInfo.get("JOB_STATUS"))).equalsIgnoreCase("32")
                        || (String.valueOf(dbSendInfo.get("JOB_STATUS"))).equalsIgnoreCase("42")
        )) {
            isCancle = true;
        }
        // 조건 중 하나라도 만족할 경우는 중단.
        if (isCancle) {
            log.error("{}|{}|{}|THIS SEND_ID({}) IS CANCLED", "CT0601", sendId, schdId, sendId);
            
            // The counts are zeroed and the next TARGET_SEQ is taken, so the result record written
            // below reports an empty run for this schedule.
            mapPINFO.put("INIT_TARGET", "0");
            mapPINFO.put("COUNT_TARGET", "0");
            mapPINFO.put("FAILED_TARGET", "0");
            mapPINFO.put(Column.TARGET_SEQ, resultSender.getPinfoNextTargetSeq(schdId));
            // The map is converted to string values before the call, and the result is recorded
            // with status 42.
            resultSender.sprocSend((HashMap) StringUtils.convertStringMap(mapPINFO), "42", true);

            // The schedule is reset only when its current status still equals expectJobStatus (20
            // from TMSMainScheduler, 25 from doScheduling). If the status has already moved on,
            // the schedule is left alone and the method still returns true.
            if (statusChanger.isScheduleExpectJobstatus(Long.valueOf(String.valueOf(mapPINFO.get(Column.SCHD_ID))), expectJobStatus)) {
                String mqPriority = null;
                if (stringUtil.hasKey(mapPINFO, Column.MQ_PRIORITY)) {
                    mqPriority = String.valueOf(mapPINFO.get(Column.MQ_PRIORITY));
                }
                statusChanger.updateSchedule("30", Long.valueOf(schdId), "N", mqPriority, this.getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|| " +
                        "schedule is required Cancle. job_status changed " + "30");
            } else {
                // This early return skips the clearing of dbSendInfo below; the result is the same
                // true.
                return true;
            }

        }
        dbSendInfo.clear();
        dbSendInfo = null;
        return isCancle;
    }

    /**
     * Only C5 schedules are checked; any other trigger method returns false at once. The lock name
     * is built as C5:sendId:schdId, for example C5:100:7. Only isLocked() is queried; this method
     * never calls lock(). When the lock is held, the schedule is moved from 20 back to 10 if it is
     * still at 20. Either way the method returns true, so the caller skips the schedule.
     */
    protected boolean isRealTimeScheduleLocked(long sendId, long schdId, String triggerMethod) {
        if (triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.C5.name())) {
            String realtimeLockName = triggerMethod + ":" + sendId + ":" + schdId;
            LockController realtimeLockController = contexter.lock(realtimeLockName);
            if (realtimeLockController.isLocked()) {
                log.info("SEND_ID:{}, SCHD_ID:{}, TRIGGER_METHOD:{}, is Already Regist(=LOCKED). LOCK_NAME : ({}). Skip this scheduling", sendId, schdId, triggerMethod, realtimeLockName);

                if (statusChanger.isScheduleExpectJobstatus(schdId, "20")) {
                    statusChanger.updateSchedule("10", schdId, "N", null, this.getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|" + triggerMethod + "| This schedule is Locked. job_status changed " + "10");
                } else {
                    return true;
                }
                return true;
            } else {
                log.debug("SEND_ID:{}, SCHD_ID:{}, is not Locked. do start schedule. ({})", sendId, schdId, realtimeLockName);
            }
        }
        return false;
    }

    /**
     * Uses status 25 as the default, the status TMSMainScheduler sets after uploading PINFO for
     * non-F1 triggers.
     */
    protected List<HashMap<String, Object>> selectTriggerSchedule(String triggerMethod) {
        return selectTriggerSchedule("25", triggerMethod);
    }

    protected List<HashMap<String, Object>> selectTriggerSchedule(String jobStatus, String triggerMethod) {
        return schedulerDao.selectTriggerSchedule(jobStatus, triggerMethod);
    }
    
    /**
     * Reads the hash at PINFO:schdId. If the hash is missing or empty, no exception is thrown;
     * instead the method returns a map carrying ERROR_CODE CT0503, which callers pass to
     * updateSchdErrorAndLog. Otherwise the string map is converted to an Object map and run
     * through the PINFO filter.
     */
    protected HashMap<String, Object> getRedisPINFO(long sendId, long schdId) throws Exception {
    	String redisKey = "PINFO"+":"+schdId;
        Map<String, String> mapPINFO = redisUtil.hgetall(redisKey);
        HashMap<String, Object> mapFilteredPInfo = null;
        
        if (mapPINFO == null || mapPINFO.size() == 0) {
			mapFilteredPInfo = new HashMap<String, Object>();
			mapFilteredPInfo.put(Column.SEND_ID, sendId + "");
			mapFilteredPInfo.put(Column.SCHD_ID, schdId + "");
			mapFilteredPInfo.put(Column.ERROR_CODE, "CT0503");
			mapFilteredPInfo.put(Column.DESCRIPTION,
					"Redis (HGETALL {" + redisKey + "}) has an Exception. redis's data is empty");
			return mapFilteredPInfo;
		}
        
        HashMap<String, Object> sourceMapPInfo = stringUtil.convertObjectHashMap(mapPINFO);
        
        //필터 실행
        return pinfoFilter.execute(sourceMapPInfo);
    }
    
    /**
     * One map variable is reused across the loop and nulled at the end. Parsing SEND_ID, SCHD_ID
     * or INIT_TARGET happens outside the per-schedule try, so a non-numeric value throws out of
     * the method and stops the remaining schedules.
     */
    protected void doScheduling(List<HashMap<String, Object>> listScheduleIds) throws Exception {
		HashMap<String, Object> mapPINFO = new HashMap<String, Object>();
    	
		long sendId, schdId, originalInitTarget;
		String targetType;

		for (HashMap<String, Object> schedule : listScheduleIds) {
			mapPINFO.clear();
			
			sendId = Long.valueOf(String.valueOf(schedule.get(Column.SEND_ID)));
			schdId = Long.valueOf(String.valueOf(schedule.get(Column.SCHD_ID)));
			// A missing INIT_TARGET becomes 0 and is passed on to the DB or file targeter as
			// originalInitTarget.
			originalInitTarget = schedule.get(Column.INIT_TARGET) != null? Long.valueOf(String.valueOf(schedule.get(Column.INIT_TARGET))): 0;

			try {
				mapPINFO = getRedisPINFO(sendId, schdId);
				
				//redis에 저장된 pinfo에서 에러가 나는경우 대비 
				mapPINFO.put(Column.SCHD_ID, schdId);
				// Both ids are stored as Long values, replacing whatever the Redis hash held for
				// them.
				mapPINFO.put(Column.SEND_ID, sendId);

				// The cancel check runs on the selected schedule row, not on PINFO, and expects
				// status 25. A true result from updateSchdErrorAndLog also skips targeting; for
				// example, the CT0503 map from getRedisPINFO is passed here.
				if (!isRequiredCancled(schedule, "25") && !resultSender.updateSchdErrorAndLog(mapPINFO, "25")) {
					targetType = String.valueOf(mapPINFO.get(Column.TARGET_TYPE));
					// CT용
					if (stringUtil.hasKey(mapPINFO, Column.CT_TARGET_TYPE)) {
						// CT_TARGET_TYPE, when present, takes priority over TARGET_TYPE.
						targetType = String.valueOf(mapPINFO.get(Column.CT_TARGET_TYPE));
					}
						
					// The match ignores case. Any other value, including a missing type that
					// String.valueOf turns into null, goes to the custom targeting executor.
					if (targetType.equalsIgnoreCase(Constants.TargetType.DB.name())) {
						dbTargeter.doTargeting(sendId, schdId, originalInitTarget, mapPINFO);
					} else if (targetType.equalsIgnoreCase(Constants.TargetType.FILE.name())) {
						fileTargeter.doTargeting(sendId, schdId, originalInitTarget, mapPINFO);
					} else {
						//커스텀
						custumTargetingExecutor.execute(mapPINFO);
					}

				}
			} catch (Exception e) {
				// A failure in one schedule is caught here, so the loop moves on to the next. The
				// error is written onto the schedule row with CT0501 and recorded against status
				// 25.
				e.printStackTrace();
				schedule.put(Column.ERROR_CODE, "CT0501");
				schedule.put(Column.DESCRIPTION, "Controller has Exception. " + this.getClass().getSimpleName() + " : " + e);
				if (resultSender.updateSchdErrorAndLog(schedule, "25")) {
				}
			}

			
		}
		
		mapPINFO.clear();
    	mapPINFO = null;
	}
}
