/*
 * TMSMainScheduler runs on a fixed delay and moves detected schedules through preparation. It
 * claims each schedule by moving it from status 10 to 20, builds and filters its PINFO, and checks
 * the C5 workday and real-time lock. For marketing push it applies the push blocked-time step. It
 * then uploads PINFO to Redis, runs the cancel check, and finally sets status 25, or 30 for F1.
 * Each later step rechecks that the status is still 20 before changing it, and any failing step
 * stops work on that schedule only. A named lock keeps a round from starting while another holder
 * of the same name is running.
 */
package com.zaltelio.tms.controller.schedule.dispatch;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.controller.module.PINFOMaker;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The bean is created unless tms.controller.schedule.use.main-10 is set to a value other than
 * true; a missing property counts as true.
 */
@Component
@EnableScheduling
@Qualifier("TmsMainScheduler")
@ConditionalOnProperty(prefix = "tms.controller.schedule.use", name = "main-10", havingValue="true",matchIfMissing = true)
public class TMSMainScheduler extends Scheduler {

    private static final Logger log = LoggerFactory.getLogger(TMSMainScheduler.class);

    @Autowired
    protected PINFOMaker pinfoMaker;

    /**
     * With a fixed delay, the next run starts the configured time (default 3000 ms) after the
     * previous one ends, so runs of this bean never overlap.
     */
    @Scheduled(fixedDelayString = "${tms.controller.schedule.default:3000}")
    public void schedule() {
        if(isWatcherUse) {
            parser.callWatcher(Constants.JobName.TARGETING);
            if(!parser.isOk()) {
                log.warn("Watcher Passing this Scheduling work. ENGINE : [{}]", tmsConfig.getEngine()+tmsConfig.getNode());
                return;
            }
        }
        
        Long schdId;
        Long sendId;
        String triggerMethod;
        HashMap<String, Object> mapPINFO;
        // For example, company acme and daemon type ct give the lock name
        // acme:ct:TMSMainScheduler.
        String lockName=company+":"+daemonType+":"+getClass().getSimpleName();

        LockController lockController = contexter.lock(lockName);
        List<HashMap<String, Object>> listScheduleIds = new ArrayList<HashMap<String, Object>>();
        try {
        	// The round is skipped if the lock is already held. The finally block calls unLock on
        	// every exit from this try, including this return and the empty-list return.
        	if (lockController.isLocked()) {
                log.warn("[{}] is Locked(). Passing this Scheduling work.", lockName);
                return;
            }
        	
            lockController.lock();
            
            listScheduleIds = schedulerDao.selectDetectSchedule();

            if (listScheduleIds.size() == 0) {
                return;
            }

            // One map is reused for every schedule; the finally blocks below clear it after each
            // step, even when a step ends with continue.
            mapPINFO = new HashMap<String, Object>();
            for (HashMap<String, Object> schedule : listScheduleIds) {
                // These parses are outside the inner try blocks. A blank or non-numeric id goes to
                // the outer catch and ends the whole round, not just this schedule.
                schdId = Long.valueOf(String.valueOf(schedule.get(Column.SCHD_ID)).trim());
                sendId = Long.valueOf(String.valueOf(schedule.get(Column.SEND_ID)).trim());
                triggerMethod = String.valueOf(schedule.get(Column.TRIGGER_METHOD)).trim();

                try {

                    // The status is moved to 20 with flag Y only if the schedule is still at 10.
                    // Otherwise it was taken or changed elsewhere, and it is skipped.
                    if (statusChanger.isScheduleExpectJobstatus(schdId, "10")) {
                        statusChanger.updateSchedule("20", schdId, "Y", null, this.getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|" + triggerMethod + "| schedule detected. Lets start dispatch. job_status changed " + "20");
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mapPINFO = new HashMap<String, Object>();
                    mapPINFO.put(Column.ERROR_CODE, "CT0501");
                    mapPINFO.put(Column.SCHD_ID, schdId);
                    mapPINFO.put(Column.SEND_ID, sendId);
                    mapPINFO.put(Column.TRIGGER_METHOD, triggerMethod);
                    mapPINFO.put(Column.DESCRIPTION, "Controller has Exception. " + this.getClass().getSimpleName() + " : " + e);
                    // When updateSchdErrorAndLog returns false, processing falls through to
                    // building PINFO for this schedule.
                    if (resultSender.updateSchdErrorAndLog(mapPINFO, "10")) {
                        continue;
                    }
                } finally {
                    mapPINFO.clear();
                }


                try {
                    mapPINFO.clear();
                    // The ids and trigger method from the selected row overwrite any values in the
                    // built PINFO.
                    mapPINFO = pinfoMaker.get(sendId, schdId);
                    mapPINFO.put(Column.SCHD_ID, schdId);
                    mapPINFO.put(Column.SEND_ID, sendId);
                    mapPINFO.put(Column.TRIGGER_METHOD, triggerMethod);

                    // The error check runs twice, once on the built PINFO and once after
                    // filtering; a true result skips the schedule at its current status.
                    if (resultSender.updateSchdErrorAndLog(mapPINFO, "20")) {
                        continue;
                    }

                    mapPINFO = pinfoFilter.execute(mapPINFO);
                    if (resultSender.updateSchdErrorAndLog(mapPINFO, "20")) {
                        continue;
                    }

                    if (triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.C5.name())) {
                        // C5 runs only on their WORKDAY. The first element from
                        // DateUtil.getDivideDateDefault is compared with WORKDAY, and on a
                        // mismatch the schedule moves from 20 to 15. It is skipped whether or not
                        // that update happens.
                        String today = DateUtil.getDivideDateDefault()[0 ];
                        if (!stringUtil.isEqual(mapPINFO, Column.WORKDAY, today)) {
                            if (statusChanger.isScheduleExpectJobstatus(schdId, "20")) {
                                String mqPriority = null;
                                if (stringUtil.hasKey(mapPINFO, Column.MQ_PRIORITY)) {
                                    mqPriority = String.valueOf(mapPINFO.get(Column.MQ_PRIORITY));
                                }
                                statusChanger.updateSchedule("15", schdId, "N", mqPriority, this.getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|" + triggerMethod + "| schedule has past WORKDAY. job_status changed " + "15");
                                log.info("SCHEDULER schdId({}) has past WORKDAY. JOB_STATUS change {} ", schdId, "15");
                            } else {
                                continue;
                            }
                            continue;
                        }
                    }

                    // For a C5 schedule whose real-time lock is held, this moves it back to 10 and
                    // skips it.
                    if (isRealTimeScheduleLocked(sendId, schdId, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)))) {
                        continue;
                    }

                    // This applies only to PU channel schedules with MKT_YN Y that are not O8. If
                    // the blocked-time step adds ERROR_CODE, the schedule is logged and skipped
                    // without a status change here, so it stays at 20.
                    if (stringUtil.isEqual(mapPINFO, Column.CHANNEL_TYPE, Constants.ChannelType.PU.name()) 
                    		&& stringUtil.isEqual(mapPINFO, Column.MKT_YN, "Y") 
                    		&& !triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.O8.name())) {

                        mapPINFO = pushBlockedTimeActor.execute(mapPINFO);
                
                        if (stringUtil.hasKey(mapPINFO, Column.ERROR_CODE)) {
                            log.error("{}|{}|{}|{}", String.valueOf(mapPINFO.get(Column.ERROR_CODE)),
                                    sendId, schdId,
                                    String.valueOf(mapPINFO.get(Column.DESCRIPTION)));
                            continue;
                        }
                    }
                    
                    
                    String redisKey = redisKeyMaker.PINFOKey(schdId + "");
                    try {
                        // On failure the error is recorded as CM0201 against status 20. If that
                        // call returns false, processing continues to the cancel check without the
                        // upload.
                        redisUtil.hmSetAll(redisKey, mapPINFO);
                        
                        // This reads as (flag and PINFO trigger is C5) or row trigger is not C5.
                        if(showC5PinfoUploadLog && stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.C5.name()) || !triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.C5.name())) {
                        	log.info("Redis::[PINFO] Redis Upload Done.hmSetAll =====SEND_ID:[{}], key : {}, triggerMethod : {}", sendId, redisKey, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)));
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                        mapPINFO.put(Column.ERROR_CODE, "CM0201");
                        mapPINFO.put(Column.DESCRIPTION, "Redis HMSETALL(" + redisKey + ") has an Exception." + e);
                        if (resultSender.updateSchdErrorAndLog(mapPINFO, "20")) {
                            continue;
                        }
                    }
                    
                    // O8 and O7 schedules skip the cancel check; for the others, a cancel resets
                    // the schedule to 30 if it is still at 20.
                    if (!triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.O8.name()) && !triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.O7.name())) {
                        if (isRequiredCancled(mapPINFO, "20")) {
                            continue;
                        }
                    }
                
                    // F1 goes straight to 30; every other trigger method goes to 25, the status
                    // the trigger schedulers select.
                    if (!triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.F1.name())) {
                        mapPINFO.put(Column.JOB_STATUS, "25");
                    } else {
                        mapPINFO.put(Column.JOB_STATUS, "30");
                    }
                    //작업상태 update
                    if (statusChanger.isScheduleExpectJobstatus(schdId, "20")) {
                        String mqPriority = null;
                        if (stringUtil.hasKey(mapPINFO, Column.MQ_PRIORITY)) {
                            mqPriority = String.valueOf(mapPINFO.get(Column.MQ_PRIORITY));
                        }
                        statusChanger.updateSchedule(String.valueOf(mapPINFO.get(Column.JOB_STATUS)), schdId, "Y", mqPriority, this.getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|" + triggerMethod + "| schedule uploaded redis PINFO. job_status changed " + String.valueOf(mapPINFO.get(Column.JOB_STATUS)));
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure for this schedule is recorded as CT0501 against status 20,
                    // and the loop moves on.
                    mapPINFO.put(Column.ERROR_CODE, "CT0501");
                    mapPINFO.put(Column.SCHD_ID, schdId);
                    mapPINFO.put(Column.SEND_ID, sendId);
                    mapPINFO.put(Column.DESCRIPTION, "Controller has Exception. " + this.getClass().getSimpleName() + " : " + e);
                    if (resultSender.updateSchdErrorAndLog(mapPINFO, "20")) {
                        continue;
                    }
                } finally {
                    mapPINFO.clear();
                }
            }
            

        } catch (Exception e) {
            e.printStackTrace();
            log.error("{}|||Controller has Exception. CLASS : {}, ERROR : {}", "CT0501", this.getClass().getSimpleName(), e);
        } finally {
            lockController.unLock();

            listScheduleIds.clear();
            lockController = null;
            listScheduleIds = null;
        }
    }
}
