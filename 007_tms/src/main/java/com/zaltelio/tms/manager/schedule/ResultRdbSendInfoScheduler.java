/*
 * Moves each target send, read from the send-info table, to a new job state by comparing its
 * per-state schedule counts with its current status, trigger method and campaign type. schedule()
 * takes a per-send lock, derives result and remaining counts, and walks a decision tree. Each
 * state change goes through updateSendInfo(), which first checks that the stored status still
 * matches what was read. It then runs the matching SendBasicService step and writes the new state.
 * isCanceled() compares the stored update time with the current time plus a margin of 10.
 */
package com.zaltelio.tms.manager.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.repository.dao.SendDao;
import com.zaltelio.tms.manager.repository.model.ResultSendInfoModel;
import com.zaltelio.tms.manager.send.SendBasicService;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @summary TBL_SEND_INFO 데이터를 처리 한다(Table Version).
 */

@EnableScheduling
@Component
@ConditionalOnProperty(prefix = "tms.manager.proc-send", name = "enabled", havingValue = "true", matchIfMissing = true)
public class ResultRdbSendInfoScheduler {

    private static final Logger log = LoggerFactory.getLogger(ResultRdbSendInfoScheduler.class);

    /**
     * Hands out a lock per send id, so one send is handled by only one run at a time.
     */
    @Autowired
    private LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    /**
     * Supplies the target list, the status check that guards every update, and the job-state
     * update itself.
     */
    @Autowired
    SendDao sendDao;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Decides whether a send goes to 42 first, and does the work attached to each new state before
     * it is stored.
     */
    @Autowired
    SendBasicService sendBasicService;

    /**
     * send info count 등의 Data를 로그로 남긴다.
     *
     * @param rsm Result Data Send Info Model
     */
    private void createSendInfo(ResultSendInfoModel rsm) {

        // Only logs the counts of one send; the derived totals below are worked out the same way
        // as in schedule() but are not logged.
        long sendId = rsm.getSendId();
        String triggerMethod = rsm.getTriggerMethod();
        String currentStatus = rsm.getCurrentStatus();

        int totalCnt = rsm.getSchdTotalCnt();
        int sendingCnt = rsm.getSchd30Cnt();
        int resultingCnt = rsm.getSchd38Cnt();
        int endCnt = rsm.getSchd40Cnt();
        int failCnt = rsm.getSchd41Cnt();
        int cancelCnt = rsm.getSchd42Cnt();
        int trackingEndCnt = rsm.getSchd43Cnt();

        // Example: 30=2, 38=0, 40=5, 41=3, 42=0, 43=0 and total 10 give procTotalCnt 10, resultCnt
        // 8 and processTotalCnt 2.
        int procTotalCnt = sendingCnt + resultingCnt + endCnt + failCnt + cancelCnt + trackingEndCnt;
        int resultCnt = endCnt + failCnt + trackingEndCnt + cancelCnt;
        int processTotalCnt = totalCnt - resultCnt;

        String updateDate = rsm.getUpdateDate();

        log.debug(
                "[SENDINFO_PROC]triggerMethod {}, SEND ID : {} ,update send_info table : 30 [{}], 38 [{}], 40 [{}], 41 [{}], 42 [{}], 43 [{}] , : total [{}], send status : [{}] last Schd Status [{}]",
                triggerMethod, sendId, sendingCnt, resultingCnt, endCnt, failCnt, cancelCnt, trackingEndCnt, totalCnt,
                currentStatus, rsm.getLastSchdStatus());

    }

    /**
     * Monitor Scheduler.
     */
    @Scheduled(fixedDelayString = "${tms.manager.proc-send.interval}")
    public void schedule() {
        // 시작 시간
        long start = System.currentTimeMillis();
        long end = 0l;
        long workingSize = 0;

        // 1. select TBL_SEND_INFO, extracting send id.
        List<ResultSendInfoModel> sendList = sendDao.selectTargetSendList();

        // The elapsed time here covers only the target-list query.
        end = System.currentTimeMillis();
        log.debug("[QUERY] selectTargetSendList size:{} ============[{}] seconds"
                , sendList.size(), (end - start) / 1000.0);

        // With no targets the run ends at once and logs worked 0.
        if (sendList == null || sendList.size() == 0) {
            end = System.currentTimeMillis();
            log.debug("[SCHEDULER] END worked:{}, [{}] seconds"
                    , workingSize, (end - start) / 1000.0);
            return;
        } else {
            log.debug("target Send Data's size : {}  ", sendList.size());
        }

        String triggerMethod = null;
        String currentStatus = null;

        // Each send is handled on its own; an exception is caught per send, so the loop goes on to
        // the next one.
        for (ResultSendInfoModel rsm : sendList) {

            long sendId = rsm.getSendId();

            LockController lockController = null;
            // The key carries the send id, so different sends can be processed in parallel while
            // one send cannot.
            String lockName = "lock.manager.result.sendInfo." + sendId;
            lockController = contexter.lock(lockName);

            try {

                // A send whose key reports as already locked is skipped for this run and is picked
                // up on a later run.
                if (lockController.isLocked()) {
                    log.info("[SCHEDULER] This SEND_ID({}) is already working lock[{}]", sendId, lockName);
                    continue;
                } else {
                    lockController.lock();
                }

                triggerMethod = rsm.getTriggerMethod();
                currentStatus = rsm.getCurrentStatus();

                int totalCnt = rsm.getSchdTotalCnt();
                int sendingCnt = rsm.getSchd30Cnt();
                int resultingCnt = rsm.getSchd38Cnt();
                int endCnt = rsm.getSchd40Cnt();
                int failCnt = rsm.getSchd41Cnt();
                int cancelCnt = rsm.getSchd42Cnt();
                int trackingEndCnt = rsm.getSchd43Cnt();

                // resultCnt counts schedules in the 40, 41, 42 and 43 states; processTotalCnt is
                // the part of totalCnt not yet in one of those four.
                int procTotalCnt = sendingCnt + resultingCnt + endCnt + failCnt + cancelCnt + trackingEndCnt;
                int resultCnt = endCnt + failCnt + trackingEndCnt + cancelCnt;
                int processTotalCnt = totalCnt - resultCnt;

                boolean expiresSendingMultiEndFlag = false;
                String currentDate = null;

                String updateDate = rsm.getUpdateDate();

                String currentDateTime = DateUtil.getFullDateDefaultFormat();

                if (rsm.getCampType().equals("T")) {
                    currentDate = DateUtil.getWorkday();
                    log.debug("currentDate : {} getCampEndTime {}", currentDate, Integer.parseInt(rsm.getCampEndTime()));
                    if (Integer.parseInt(rsm.getCampEndTime()) < Integer.parseInt(currentDate)) {

                        if (!(currentStatus.equals("31") || currentStatus.equals("32"))) {
                            expiresSendingMultiEndFlag = true;
                        }
                    }
                }

                // Branches are tried in order: the start check wins and sets 42, then type "T"
                // campaigns, then every other send.
                if (sendBasicService.isStartSendProcess(rsm)) {
                    updateSendInfo(rsm, "42");

                    workingSize++;

                } else if (rsm.getCampType().equals("T")) {

                    // A non-numeric campaign end time or workday makes parseInt throw, so the send
                    // is logged by the catch below and left unchanged.
                    currentDate = DateUtil.getWorkday();
                    log.debug("currentDate : {} getCampEndTime {}", currentDate, Integer.parseInt(rsm.getCampEndTime()));
                    if (Integer.parseInt(rsm.getCampEndTime()) < Integer.parseInt(currentDate)) {

                        if (!(currentStatus.equals("31") || currentStatus.equals("32"))) {
                            // Once the end time has passed, a send that still has unfinished
                            // schedules becomes 31; with none left it becomes 43.
                            if (processTotalCnt != 0) {
                                updateSendInfo(rsm, "31");
                                workingSize++;
                            } else {
                                updateSendInfo(rsm, "43");
                                workingSize++;
                            }
                        }
                    }

                } else {

                    // Sends already in 31 are left alone here; sends in 32 are also left alone,
                    // unless their trigger method is F1 or C5.
                    if (!currentStatus.equals("31")) {
                        // F1 and C5 sends skip the count-based rules and only follow their last
                        // schedule status, in the else branch below.
                        if (!triggerMethod.equals(Constants.TriggerMethod.F1.toString())
                                && !triggerMethod.equals(Constants.TriggerMethod.C5.toString())) {

                            if (!currentStatus.equals("32")) {

                                // While every schedule is still in 30, no count-based change
                                // applies.
                                if (totalCnt != sendingCnt) {

                                    // Any schedule in 38 moves a send that is still in 30 to 38.
                                    if (resultingCnt > 0 && currentStatus.equals("30")) {

                                        updateSendInfo(rsm, "38");

                                        workingSize++;

                                    } else if (failCnt > 0 && totalCnt == failCnt) {
                                        // A send whose schedules all failed becomes 41.
                                        updateSendInfo(rsm, "41");
                                        workingSize++;
                                    } else if (processTotalCnt == 0 && resultCnt > 0) {
                                        // Reached only when no schedule is left unfinished; a send
                                        // in 38 or 30 is closed here, while other statuses can
                                        // reach the tracking-end case.
                                        if (currentStatus.equals("38")
                                                || currentStatus.equals("30")) {

                                            log.info("[SCHD_STATE_RESULTING] triggerMethod : {}, resultCnt : {}, lastSchdStatus: {}", triggerMethod, resultCnt, rsm.getLastSchdStatus());

                                            // For O9 and C1 to C4 the send follows its last
                                            // schedule: 41 if that one failed, otherwise 10.
                                            if (triggerMethod.equals(Constants.TriggerMethod.O9.toString())
                                                    || triggerMethod.equals(Constants.TriggerMethod.C1.toString())
                                                    || triggerMethod.equals(Constants.TriggerMethod.C2.toString())
                                                    || triggerMethod.equals(Constants.TriggerMethod.C3.toString())
                                                    || triggerMethod.equals(Constants.TriggerMethod.C4.toString())) {

                                                if (rsm.getLastSchdStatus().equals("41")) {
                                                    updateSendInfo(rsm, "41");

                                                    workingSize++;
                                                } else {

                                                    updateSendInfo(rsm, "10");

                                                    workingSize++;
                                                }

                                            } else {
                                                // Example: total 10 with 7 in 40 and 3 in 41 gives
                                                // resultCnt 10, which equals totalCnt, so the send
                                                // becomes 40.
                                                if (totalCnt == resultCnt) {
                                                    updateSendInfo(rsm, "40");

                                                    workingSize++;
                                                }
                                            }
                                        } else if (trackingEndCnt > 0 && totalCnt == procTotalCnt && endCnt == 0) {
                                            // Applies when some schedules ended by tracking, every
                                            // schedule is counted in a known state, and none is in
                                            // 40.
                                            log.info("Tracking End : sendId {} trackingEndCnt {} totalCnt {} procTotalCnt {} endCnt {}"
                                                    , sendId, trackingEndCnt, totalCnt, procTotalCnt, endCnt);
                                            updateSendInfo(rsm, "43");

                                            workingSize++;

                                        } else if (currentStatus.equals("31")) {

                                        }

                                    }

                                }

                            }
                        } else {
                            // For F1 and C5, only a failed last schedule changes the send, to 41.
                            if (rsm.getLastSchdStatus().equals("41")) {
                                updateSendInfo(rsm, "41");

                                workingSize++;
                            }

                            log.debug("this Target Send ID [{}] : Skip [iImmediate delivery or real Time Send", sendId);
                        }
                    }

                }

            } catch (Exception e) {
                // Logs the send id and message under ERR_4035, and the loop goes on with the next
                // send.
                log.error(MNSystemErrorCode.ERR_4035.makeLogMsg(this), sendId, e.getMessage(), e);
            } finally {
                // The per-send lock is released whatever path the body took, including the skip
                // and error paths.
                if (lockController != null) {
                    lockController.unLock();
                }
            }
        }

        // The list is cleared and dropped once all sends are done.
        if (sendList != null) {
            sendList.clear();
            sendList = null;
        }

        end = System.currentTimeMillis();

        // worked counts the branches that called updateSendInfo, including calls that returned 0.
        log.info("[SCHEDULER] END worked:{}, [{}] seconds",
                workingSize, (end - start) / 1000.0);


    }    //end of method schedule()


    /**
     * Returns the number of rows updated, or 0 when the send no longer holds the status that was
     * read.
     */
    public int updateSendInfo(ResultSendInfoModel rsm, String jobstate) {

        // The status may have changed since the target list was read; in that case nothing is
        // processed or written.
        int count = sendDao.countSendInfoByJobStatus(rsm.getSendId(), rsm.getCurrentStatus());

        if (count < 1) {
            return 0;
        }

        String updateJobstatus = null;

        // Runs the service work for the new state before the state is written. If that work
        // throws, the state stays unchanged and the caller logs the error.
        switch (jobstate) {
            case "31":
                sendBasicService.sendResult31Process(rsm);
                break;
            case "32":
                sendBasicService.sendResult32Process(rsm);
                break;
            case "38":
                sendBasicService.sendResult38Process(rsm);
                break;
            case "40":
                sendBasicService.sendResult40Process(rsm);
                break;
            case "41":
                sendBasicService.sendResult41Process(rsm);
                break;
            case "42":
                sendBasicService.sendResult42Process(rsm);
                break;
            case "43":
                sendBasicService.sendResult43Process(rsm);
                break;
            case "10":
                sendBasicService.sendResult10Process(rsm);
                break;
            // An unknown state runs no service work but is still written below.
            default:
                break;
        }

        // Only the state update is timed, and the time is logged only when a row changed.
        long startDb = System.currentTimeMillis();
        int result = sendDao.updateSendInfoJobState(rsm.getSendId(), jobstate);
        long endDb = System.currentTimeMillis();
        if (result > 0) {
            log.info("[QUERY] updateSendInfo sendId:{} currentStatus{}, changeJobStatus:{} ============[{}] seconds"
                    , rsm.getSendId(), rsm.getCurrentStatus(), jobstate, (endDb - startDb) / 1000.0);
        }
        return result;
    }

    /**
     * 마지막 업데이트 시각에 10을 더한 값이 현재 시각보다 이전인지 확인한다.
     *
     * @param rsm Result Data Send Info Model
     * @return 업데이트 시각이 기준을 지났는 지 여부
     */
    public boolean isCanceled(ResultSendInfoModel rsm) {

        // Without an update time the send is never treated as canceled.
        if (rsm.getUpdateDate() == null) {
            return false;
        }

        // Both values are compared as plain numbers: an update time of 100 plus 10 is below a
        // current time of 111, so the result is true; at 110 it is false.
        if ((Long.parseLong(rsm.getUpdateDate()) + 10) < Long.parseLong(DateUtil.getFullDateDefaultFormat())) {
            return true;
        }

        return false;
    }
}
