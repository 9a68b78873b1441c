/*
 * Builds and stores the schedule target row for a real-time send whose target comes from a file.
 * It loads the target's file link query row, copies it into a new TmsSchdTarget via setColumns,
 * and inserts it through schdInfoDao. Insert counts other than 1 are only logged, and any
 * exception is logged and rethrown.
 */
package com.zaltelio.tms.trans.module.realtime;

import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSchdTarget;
import com.zaltelio.tms.trans.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.trans.util.ObjectUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RealtimeFileScheduleTarget extends RealtimeScheduleTarget {

    private static final Logger log = LoggerFactory.getLogger(RealtimeFileScheduleTarget.class);

    /**
     * <pre>
     * 실시간 발송으로 타겟추출 쿼리 조회후 스케줄대상정보(tms_schd_target) 테이블에 insert
     * </pre>
     *
     * @param tmsSchdInfo
     * @throws Exception
     */
    @Override
    TmsSchdTarget insertTmsSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception {
        TmsSchdTarget tmsSchdTarget = new TmsSchdTarget();

        try {
            TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo = targetInfoDao.selectFileTargetLinkQueryInfo(tmsSchdInfo.getTARGET_ID());

            setColumns(tmsSchdTarget, tmsTargetLinkQueryInfo);
            // The stored target type is "DB" here too, the same value the database variant writes.
            tmsSchdTarget.setCT_TARGET_TYPE("DB");
            if (schdInfoDao.insertTmsSchdTarget(tmsSchdTarget) != 1) {
                log.error("DS0129|don't inserted. count zero FILE tmsSchdTarget[{}] ", tmsSchdTarget);
            }

            return tmsSchdTarget;
        } catch (Exception e) {
            log.error("DS0130| error inserting FILE tmsSchdTarget[{}] ", tmsSchdTarget, e);
            throw e;
        }
    }

    private void setColumns(TmsSchdTarget tmsSchdTarget, TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo) throws Exception {
        ObjectUtil.objectMerge(tmsSchdTarget, tmsTargetLinkQueryInfo);
        // A null link row makes setColumns throw, at the latest here, and insertTmsSchdTarget's
        // catch logs and rethrows that exception.
        tmsSchdTarget.setTARGET_FILE_ID(tmsTargetLinkQueryInfo.getFILE_ID());
    }

}
