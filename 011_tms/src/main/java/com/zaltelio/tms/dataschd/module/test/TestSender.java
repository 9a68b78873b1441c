/*
 * Runs one test send in a fixed order. The caller sets a TmsTestInfo, then calls
 * assembleTestQuery() to load the target's link info and let the subclass build the test query,
 * then calls registTestScheduler() to insert the schedule info and target. Subclasses decide how
 * link info is loaded, how the test query is built and how the schedule target row is filled. The
 * steps share state through the testInfo field: assembleTestQuery stores the link info there and
 * insertTestScheduler reads it, so the calls must come in that order. On the test info, "30"
 * records success and "41" records failure.
 */
package com.zaltelio.tms.dataschd.module.test;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.module.query.TestQueryAssembly;
import com.zaltelio.tms.dataschd.repository.dao.TestSendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTestInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTestTargetUser;
import com.zaltelio.tms.dataschd.util.ObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 기능               : 테스트 발송 스케쥴러 유틸
 */
@Component
public abstract class TestSender {

    private static final Logger log = LoggerFactory.getLogger(TestSender.class);

    @Autowired
    protected TestSendInfoDao testSendInfoDao;

    @Autowired
    protected TestQueryAssembly testQueryAssembly;

    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * Number of days passed to DateUtil.addDate for TRACKING_CLOSE when the send's control info
     * has none; 7 unless tms.tracking.close.day is set.
     */
    @Value("${tms.tracking.close.day:7}")
    private int tracking_close;


    protected TmsTestInfo testInfo;
    /**
     * Result status of the latest registTestScheduler call, reset to "30" at the start of each
     * call.
     */
    private String JOB_STATUS_RESULT;

    public void setTmsTestInfo(TmsTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    /**
     * Returns false when the link info is missing or assembly fails; on an assembly failure the
     * test is also marked "41".
     */
    public boolean assembleTestQuery() {

        boolean isComplete = true;
        TmsTargetLinkQueryInfo targetLinkQueryInfo = getTargetLinkQueryInfo(testInfo.getTARGET_ID());

        // A null link info does not return here: the subclass call still runs with null, and any
        // exception it throws is caught below.
        if (targetLinkQueryInfo == null) {
            failLogAssembleTestQuery();
            isComplete = false;
        }

        try {
            assembleTestQuery(targetLinkQueryInfo);
            if (log.isDebugEnabled()) {
                log.debug("maked test query [{}]", targetLinkQueryInfo.getTEST_QUERY());
            }
        } catch (Exception e) {
            isComplete = false;
            log.error("DS0141||failed assemble test-id[{}] test query info[{}] so update job_status(41) ", testInfo.getTEST_ID(), targetLinkQueryInfo, e);
            updateTestJobStatus(testInfo.getTEST_ID(), "41");
        }
        // Stored even on failure, because insertTestScheduler reads the link info from testInfo.
        testInfo.setTargetLinkQueryInfo(targetLinkQueryInfo);
        return isComplete;
    }

    /**
     * Writes the result to the test info, then to the schedule info, logging failures instead of
     * throwing them.
     */
    private void updateTestFinishJobStatus(int testId, int schdId, String JOB_STATUS_RESULT) {
        updateTestJobStatus(testId, JOB_STATUS_RESULT);
        try {
            // A successful "30" is written to the schedule as "10"; reassigning the parameter
            // leaves the test-info status at "30".
            if (JOB_STATUS_RESULT.equals("30")) {
                JOB_STATUS_RESULT = "10";
            }
            testSendInfoDao.updateSchdInfoJobStatus(schdId, JOB_STATUS_RESULT);
        } catch (Exception e) {
            log.error("DS0137| Test schd info update error TMS_SCHD_INFO SCHD_ID[{}], job_status[{}] ", schdId, JOB_STATUS_RESULT, e);
        }
    }

    /**
     * Errors are logged and swallowed, so a status update never stops the caller.
     */
    protected void updateTestJobStatus(int testId, String JOB_STATUS_RESULT) {
        try {
            testSendInfoDao.updateTestInfoResult(testId, JOB_STATUS_RESULT);
        } catch (Exception e2) {
            log.error("DS0138| Test send update error tmsTestInfo testId[{}], job_status[{}] ", "DS0505", testId, JOB_STATUS_RESULT, e2);
        }
    }

    /**
     * Inserts the schedule, then records the outcome in every case; if the insert fails, schdId
     * stays -1 and the status becomes "41".
     */
    public void registTestScheduler() {
        JOB_STATUS_RESULT = "30";
        int schdId = -1;
        try {
            schdId = insertTestScheduler();
        } catch (Exception e) {
            log.error("DS0139|test send[{}] insert error. job-status into 41", testInfo, e);
            JOB_STATUS_RESULT = "41";
        }finally {
            try {
                updateTestFinishJobStatus(testInfo.getTEST_ID(), schdId, JOB_STATUS_RESULT);
            } catch (Exception e2) {
                log.error("DS0140| error update job-status[{}]. test-id={}", "DS0506", JOB_STATUS_RESULT, testInfo.getTEST_ID());
            }
        }
    }

    @Transactional
    private int insertTestScheduler() throws Exception{

        // The transaction is handled by hand: schedule info and target are inserted and committed
        // together, and rolled back together on any Throwable, which is then rethrown.
        TransactionStatus status = transactionManager.getTransaction(new DefaultTransactionDefinition());
        try {
            TmsSchdInfo tmsSchdInfo = new TmsSchdInfo();

            ObjectUtil.objectMerge(tmsSchdInfo, testInfo, testInfo.getTargetLinkQueryInfo());
            // Runs after the merge, so these values are the ones inserted.
            setAddField(tmsSchdInfo);
            testSendInfoDao.insertTmsSchdInfo(tmsSchdInfo);

            insertSchdTarget(tmsSchdInfo);
            transactionManager.commit(status);
            return tmsSchdInfo.getSCHD_ID();
        } catch (Throwable t) {
            if (!status.isCompleted()) {
                transactionManager.rollback(status);
            }
            throw t;
        }
    }

    protected void setAddSchdTargetField(TmsSchdTarget tmsSchdTarget, TmsTargetLinkQueryInfo targetListQueryInfo) {
        tmsSchdTarget.setTARGET_DB_ID(targetListQueryInfo.getDB_ID());
        tmsSchdTarget.setTARGET_QUERY_S(targetListQueryInfo.getTEST_QUERY());
    }

    private void setAddField(TmsSchdInfo tmsSchdInfo) {
        tmsSchdInfo.setWORKDAY(DateUtil.getWorkday());
        tmsSchdInfo.setJOB_STATUS("00");
        tmsSchdInfo.setDEL_YN("N");
        tmsSchdInfo.setWORKING_YN("N");
        tmsSchdInfo.setTRIGGER_METHOD(Constants.TriggerMethod.O8.name());
        // INIT_TARGET is the DAO's test query count for this TEST_ID.
        tmsSchdInfo.setINIT_TARGET(testSendInfoDao.getTestQueryCount(tmsSchdInfo.getTEST_ID()));

        String trackingClose = testSendInfoDao.selectControlInfo(tmsSchdInfo.getSEND_ID()).getTRACKING_CLOSE();
        // The send's own TRACKING_CLOSE wins; an empty one falls back to DateUtil.addDate with the
        // yyyy-MM-dd pattern and tracking_close.
        tmsSchdInfo.setTRACKING_CLOSE(StringUtils.isEmpty(trackingClose) ? DateUtil.addDate("yyyy-MM-dd", tracking_close) : trackingClose);
        // GRP_ID is the current time in milliseconds, as a string.
        tmsSchdInfo.setGRP_ID(System.currentTimeMillis() + "");
    }


    /**
     * Test recipients for the current TEST_ID, which subclasses pass into the query they build.
     */
    protected List<TmsTestTargetUser> getTestTargetUser(){
        return testSendInfoDao.selectTestTarget(testInfo.getTEST_ID());
    }

    /**
     * Builds the test query and stores it on the given link info with setTEST_QUERY.
     */
    protected abstract void assembleTestQuery(TmsTargetLinkQueryInfo targetLinkQueryInfo) throws Exception;

    protected abstract TmsTargetLinkQueryInfo getTargetLinkQueryInfo(int targetId);

    protected abstract void failLogAssembleTestQuery();

    /**
     * Inserts the schedule target row for the schedule info just inserted, inside the same
     * transaction.
     */
    protected abstract void insertSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception;


}
