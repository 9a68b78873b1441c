/*
 * Records push outcomes in the push queue tables through injected named-parameter SQL. A queue
 * entry either stays in the queue with its sending status updated, or it moves out, meaning a log
 * row is inserted and the queue row deleted. For results, code 3001 is skipped and 3000 only
 * updates status. Any other code moves the entry. Code 2006 also passes the device id to
 * AppUserRemover. The batch methods group entries so that each statement runs once per group.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.AppUserRemover;
import com.zaltelio.tms.batch.service.PushResultService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class PushResultServiceImpl implements PushResultService {
    private static final Logger log = LoggerFactory.getLogger(PushResultServiceImpl.class);

    @Autowired
    protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    protected AppUserRemover appUserRemover;

    /**
     * When true, 2006 devices go straight to updateAndroidNotRegisterToken. When false, they are
     * inserted into the removal list through insertAppRemoveDeviceList.
     */
    @Value("#{config['not.registed.android.immediately.update']}")
    private boolean immediatelyUpdate;

    private String deletePushQue;
    private String updatePushQue;

    private String insertPushQueLog;
    private String insertSelectPushQueLog;


    @Override
    public int updateSendingStatus(PushQueue pushQueue) {
        // toMap supplies the named parameters for the single-row form.
        return namedParameterJdbcTemplate.update(updatePushQue, pushQueue.toMap());
    }

    @Override
    public int[] batchUpdateSendingStatus(List<PushQueue> list) {
        // createBatch builds one parameter source per element from its bean properties. The named
        // parameters in updatePushQue must therefore match PushQueue's properties here, and not
        // its toMap keys.
        SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(list.toArray());
        int[] result = null;
        try {
            result = namedParameterJdbcTemplate.batchUpdate(updatePushQue, params);
        } catch (Exception e) {
            log.error("batch update failed", e);
            result = null;
        }
        return result;
    }

    @Override
    public int updatePushQueue(PushQueue pushQueue) {
        // Deletes first and writes the log row only if something was deleted. The result is the
        // deleted count times the inserted count, so 1 and 1 give 1, and any step that touches no
        // row gives 0.
        int result = namedParameterJdbcTemplate.update(deletePushQue, pushQueue.toMap());
        if(result > 0) {
            result *= namedParameterJdbcTemplate.update(insertPushQueLog, pushQueue.toMap());
        }
        return result;
    }

    @Override
    public int[] batchUpdatePushQueue(List<PushQueue> list) {
        SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(list.toArray());
        int[] result = null;
        try {
            // Unlike updatePushQueue, this inserts the log rows before deleting, and it returns
            // only the insert counts. If the delete batch throws after the inserts ran, null is
            // returned.
            result = namedParameterJdbcTemplate.batchUpdate(insertPushQueLog, params);
            namedParameterJdbcTemplate.batchUpdate(deletePushQue, params);
        } catch (Exception e) {
            log.error("batch update failed", e);
            result = null;
        }
        return result;
    }

    @Override
    public int updatePushResult(PushResult result) {
        // Starts at 1 so that a skipped 3001 result still reports success.
        int rtnCnt = 1;

        //3001은 처리하지 않음
        if("3001".equals(result.getErrorCode())) {
            return rtnCnt;
        } else if("3000".equals(result.getErrorCode())) {
            //3000은 발송 상태만 갱신
            rtnCnt = namedParameterJdbcTemplate.update(updatePushQue, result.toMap());
        } else {

            // Counts multiply, so a zero from any step makes the result 0. For example, 1 insert,
            // 1 delete and 1 user update give 1.
            rtnCnt = namedParameterJdbcTemplate.update(insertPushQueLog, result.toMap());
            rtnCnt *= namedParameterJdbcTemplate.update(deletePushQue, result.toMap());

            //GCM NotRegisterToken
            if("2006".equals(result.getErrorCode())) {
                //user update
                if(immediatelyUpdate) {
                    // The device id passes through Integer.valueOf, so a non-numeric id throws a
                    // NumberFormatException here.
                    rtnCnt *= appUserRemover.updateAndroidNotRegisterToken(Integer.valueOf(result.getDeviceId()));
                } else {
                    rtnCnt *= appUserRemover.insertAppRemoveDeviceList(Integer.valueOf(result.getDeviceId()));
                }
            }
        }

        return rtnCnt;
    }

    @Override
    public void batchUpdatePushResult(List<PushResult> resList) {

        List<PushResult> sendingList = new ArrayList<PushResult>();
        List<PushResult> completedList = new ArrayList<PushResult>();
        List<Integer> removeList = new ArrayList<Integer>();

        // Sorts each result into one of three groups in a single pass, so that each SQL statement
        // below runs as one batch.
        for (PushResult result : resList) {
            //3001은 처리하지 않음
            if("3001".equals(result.getErrorCode())) {
                continue;
            }

            else if("3000".equals(result.getErrorCode())) {
                sendingList.add(result);
            }
            else {
                completedList.add(result);

                //GCM NotRegisterToken
                //user update - 삭제 대상 device id 수집
                if("2006".equals(result.getErrorCode())) {
                    // Device ids are collected only from results that also moved to completedList.
                    removeList.add(Integer.valueOf(result.getDeviceId()));
                }
            }
        }

        // Each batch runs only when its list is non-empty. Unlike the other batch methods, a
        // failure here is not caught and reaches the caller.
        if(!sendingList.isEmpty()) {
            SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(sendingList.toArray());
            namedParameterJdbcTemplate.batchUpdate(updatePushQue, params);
        }

        if(!completedList.isEmpty()) {
            log.info("completedList size:{}", completedList.size());
            SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(completedList.toArray());
            // All completed results are logged before any of them is deleted.
            namedParameterJdbcTemplate.batchUpdate(insertPushQueLog, params);
            namedParameterJdbcTemplate.batchUpdate(deletePushQue, params);
        }

        //user update
        if(!removeList.isEmpty()) {
            // Runs after the queue batches, and only when at least one 2006 result was seen.
            updateAndroidDeleteAppUser(removeList);
        }
    }


    private void updateAndroidDeleteAppUser(List<Integer> removeList) {
        log.info("not.registed.android.immediately.update : {}", immediatelyUpdate);
        if(immediatelyUpdate) {
            log.info("GCM ERROR CODE 2006 Not Regist User Device DelYnFlag N=>Y Update [ uptCnt : {} ]", removeList.size());
            // Tries the whole list in one call first. If that call throws, each device is retried
            // on its own, so one failing id does not block the rest. Each individual failure is
            // logged and the loop continues.
            try {
                appUserRemover.updateAndroidNotRegisterToken(removeList);
            } catch(Exception e) {
                log.error("update Android NotRegisterToken error", e);
                for (Integer deviceId : removeList) {
                    try {
                        appUserRemover.updateAndroidNotRegisterToken(deviceId);
                    } catch (Exception e2) {
                        log.error("update Android NotRegisterToken error [deviceId:{}]", deviceId, e2);
                    }
                }
            }
        } else {
            // This path mirrors the immediate-update path, including the per-device retry, but it
            // inserts into the removal list.
            log.info("GCM ERROR CODE 2006 Not Regist User Device => Insert TMS_APP_DELETE_DEVICE_LIST  [ insertCnt : {} ]", removeList.size());
            try {
                appUserRemover.insertAppRemoveDeviceList(removeList);
            } catch(Exception e) {
                log.error("insert Android NotRegisterToken error", e);
                for (Integer deviceId : removeList) {
                    try {
                        appUserRemover.insertAppRemoveDeviceList(deviceId);
                    } catch (Exception e2) {
                        log.error("insert Android NotRegisterToken error [deviceId:{}]", deviceId, e2);
                    }
                }
            }
        }
    }

    public void setDeletePushQue(String deletePushQue) {
        this.deletePushQue = deletePushQue;
    }

    public void setUpdatePushQue(String updatePushQue) {
        this.updatePushQue = updatePushQue;
    }

    public void setInsertPushQueLog(String insertPushQueLog) {
        this.insertPushQueLog = insertPushQueLog;
    }

    public void setInsertSelectPushQueLog(String insertSelectPushQueLog) {
        this.insertSelectPushQueLog = insertSelectPushQueLog;
    }




}
