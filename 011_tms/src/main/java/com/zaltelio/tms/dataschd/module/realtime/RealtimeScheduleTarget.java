/*
 * Base for the two real-time target builders, sharing the DAOs and the multi-channel check.
 * RealtimeScheduleFactory calls registTmsSchdTarget, which delegates to the subclass's
 * insertTmsSchdTarget.
 */
package com.zaltelio.tms.dataschd.module.realtime;

import com.zaltelio.tms.dataschd.repository.dao.SchdInfoDao;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.dao.TargetInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class RealtimeScheduleTarget {

    @Autowired
    protected TargetInfoDao targetInfoDao;

    @Autowired
    protected SchdInfoDao schdInfoDao;

    @Autowired
    SendInfoDao sendInfoDao;

    /**
     * Implemented by RealtimeBasicScheduleTarget and RealtimeFileScheduleTarget. Each
     * implementation builds the target, inserts it and returns it, and signals failure by
     * throwing.
     */
    abstract TmsSchdTarget insertTmsSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception;

    /**
     * TMS_SCHD_TARGET 테이블에 등록하는 메서드
     *
     * @param tmsSchdInfo
     * @return TmsSchdTarget
     * @throws Exception
     */
    public TmsSchdTarget registTmsSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception {
        return insertTmsSchdTarget(tmsSchdInfo);
    }

    protected boolean isMultiChannel(int sendId) {
        // A send counts as multi-channel when its campaign's CAMP_TYPE is "T" in any case. A null
        // campaign record from the DAO would throw NullPointerException here.
        return "T".equalsIgnoreCase(sendInfoDao.selectTmsCampInfo(sendId).getCAMP_TYPE());
    }

}
