/*
 * Base for the beans that write a schedule's target rows. Callers go through registTmsSchdTarget,
 * which hands the schedule to the subclass's insertTmsSchdTarget and returns what that method
 * creates. The target, schedule and send DAOs are injected here for subclasses.
 */
package com.zaltelio.tms.trans.module.realtime;

import com.zaltelio.tms.trans.repository.dao.SchdInfoDao;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.dao.TargetInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSchdTarget;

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

	// 성공 -> TmsSchdTarget
	public TmsSchdTarget registTmsSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception {
		return insertTmsSchdTarget(tmsSchdInfo);
	}

	abstract TmsSchdTarget insertTmsSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception;

	protected boolean isMultiChannel(long sendId) {
		// True when the campaign of sendId has CAMP_TYPE "T", in any letter case.
		return "T".equalsIgnoreCase(sendInfoDao.selectTmsCampInfo(sendId).getCAMP_TYPE());
	}

}
