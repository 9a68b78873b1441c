/*
 * Tallies per-step statistics for each SendListModel record a Spring Batch step reads, and returns
 * each record unchanged. Nine counters live in the step's ExecutionContext under MNConstants keys.
 * For each item, process reads all nine, adjusts some according to the record's event type, result
 * code, domain, detail code and channel, then writes all nine back, so the totals build up item by
 * item across the step. beforeStep must run before process so that the StepExecution is available.
 */
package com.zaltelio.tms.manager.batch.processor;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.config.MNConstants;
import com.zaltelio.tms.manager.repository.model.SendListModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemProcessor;

@TmsComponent("statProcessor")
@StepScope
public class StatBasicProcessor implements ItemProcessor<SendListModel, SendListModel> {

    private static final Logger log = LoggerFactory.getLogger(StatBasicProcessor.class);

    /**
     * Set by beforeStep. Holds the context whose counters process reads and rewrites on every
     * item; step scope gives each step execution its own instance.
     */
    protected StepExecution stepExecution;

    @BeforeStep
    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
    }

    @Override
    public SendListModel process(SendListModel slm) throws Exception {
        String eventCode = slm.getEventType();
        String resultCode = slm.getEventCode();
        String codeDetail = slm.getCodeDetail();
        // A counter not yet in the context reads as 0, so the first item starts every total from
        // zero.
        long filterCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_FILTER_CNT, 0L);
        long exceptCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_EXCEPT_CNT, 0L);
        long successCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_SUCCESS_CNT, 0L);
        long failCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_FAIL_CNT, 0L);
        long openCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_OPEN_CNT, 0L);
        long clickCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_CLICK_CNT, 0L);
        long receivedSuccessCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_RECEIVED_SUCCESS_CNT, 0L);
        long receivedFailCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_RECEIVED_FAIL_CNT, 0L);
        long switchCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_SWITCH_CNT, 0L);

        // Event types are compared ignoring case, and each record takes exactly one branch. A type
        // that matches none of S, O, C, Q or R is only logged.
        if (Constants.EventType.S.toString().equalsIgnoreCase(eventCode)) {
            // Result code "30" is only logged, so the success, filter, except and fail counters
            // stay as they are. It still reaches the APNS check below.
            if ("30".equals(resultCode)) {
                log.error("[TLIST_REQ_SEND][{}] {} {}", "30", slm.getMemberId(), slm.getLogDetail());
            } else if ("01".equals(resultCode)) {
                successCnt++;
            } else if ("51".equals(resultCode) || "52".equals(resultCode) || "50".equals(resultCode) || "10".equals(resultCode) || "61".equals(resultCode) || "55".equals(resultCode) || "20".equals(resultCode)) {
                filterCnt++;
            } else if ("11".equalsIgnoreCase(resultCode) || "12".equalsIgnoreCase(resultCode)) {
                exceptCnt++;
            } else {
                failCnt++;
            }
            // The APNS domain keeps a second pair of counters. Example: an S record with result
            // "01" and domain APNS raises successCnt and receivedSuccessCnt by one each. One with
            // result "99" and detail "xCT5y" raises only failCnt, because the detail contains a
            // listed code.
            if ("APNS".equals(slm.getDomain())) {
                if ("01".equalsIgnoreCase(resultCode)) {
                    receivedSuccessCnt++;
                } else {
                    // indexOf finds each code anywhere inside codeDetail, not only as the whole
                    // value. codeDetail must not be null when this line runs.
                    if (codeDetail.indexOf("CT1") > -1 || codeDetail.indexOf("CT5") > -1 || codeDetail.indexOf("MP0") > -1 || codeDetail.indexOf("MP1") > -1 ||
                            codeDetail.indexOf("CT6") > -1 || codeDetail.indexOf("CT7") > -1 || codeDetail.indexOf("MP6") > -1 || codeDetail.indexOf("MP7") > -1 ||
                            codeDetail.indexOf("TMS6") > -1 || codeDetail.indexOf("TMS7") > -1 || codeDetail.indexOf("TMS9") > -1 || codeDetail.indexOf("TMS4") > -1) {
                        // these detail codes are not counted as received failures
                    } else {
                        receivedFailCnt++;
                    }
                }
            }
        } else if (Constants.EventType.O.toString().equalsIgnoreCase(eventCode)) {
            openCnt++;
        } else if (Constants.EventType.C.toString().equalsIgnoreCase(eventCode)) {
            clickCnt++;
        } else if (Constants.EventType.Q.toString().equalsIgnoreCase(eventCode)) {
            // A Q record with result "01" moves one count from failCnt to successCnt, so their sum
            // stays the same. Any other result changes nothing.
            if ("01".equalsIgnoreCase(resultCode)) {
                failCnt--;
                successCnt++;
            }
        } else if (Constants.EventType.R.toString().equalsIgnoreCase(eventCode)) {
            if ("01".equalsIgnoreCase(resultCode)) {
                receivedSuccessCnt++;
            } else {
                receivedFailCnt++;
            }
            // switchCnt rises only when eventInfo2 is set and the channel type equals KA ignoring
            // case. In that case getChannelType must return a non-null value.
            if (slm.getEventInfo2() != null) {
                if (slm.getChannelType().equalsIgnoreCase(Constants.ChannelType.KA.toString())) {
                    switchCnt++;
                }
            }
        } else {
            log.error("[StatError] MemberId {} eventCode {}", slm.getMemberId(), eventCode);
        }

        // All nine keys are written back even when their values are unchanged.
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_FILTER_CNT, filterCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_EXCEPT_CNT, exceptCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_SUCCESS_CNT, successCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_FAIL_CNT, failCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_OPEN_CNT, openCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_CLICK_CNT, clickCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_RECEIVED_SUCCESS_CNT, receivedSuccessCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_RECEIVED_FAIL_CNT, receivedFailCnt);
        stepExecution.getExecutionContext().putLong(MNConstants.STAT_SWITCH_CNT, switchCnt);

        // Returning the record rather than null keeps it in the chunk for the writer.
        return slm;
    }
}
