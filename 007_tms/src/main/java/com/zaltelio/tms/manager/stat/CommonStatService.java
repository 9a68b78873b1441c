/*
 * Moves one schedule's job status according to the flags held in StatBasicCommon. Each
 * schdResultXXProcess checks its cases in a fixed order and makes at most one status update
 * through updateJobStatus, returning the updated row count, where 0 means nothing changed. init()
 * must run before any step because it sets statCommon and statDao, and it also resets cleanFlag so
 * one instance can be reused per schedule.
 */
package com.zaltelio.tms.manager.stat;

import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SchdInfoModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schedule status steps shared by every send type: a stopped send or a failed/stopped monitor
 * ends the schedule (42/41), a schedule whose requests are all sent moves 30 -> 38, and one whose
 * results are all in moves 38 -> 40; time-out gives 41 and tracking end 43.
 */
public abstract class CommonStatService implements StatBasicService {

	private static final Logger log = LoggerFactory.getLogger(CommonStatService.class);

	protected StatBasicCommon statCommon;

	protected StatDao statDao;

	protected String serviceName;

	/**
	 * Set true on each transition to 40, 41, 42 or 43, but not on 30 -> 38, so only ended
	 * schedules are marked for cleaning.
	 */
	protected boolean cleanFlag = false;

	@Override
	public void init(StatBasicCommon statCommon, StatDao statDao, String serviceName) {
		this.statCommon = statCommon;
		this.statDao = statDao;
		this.serviceName = serviceName;
		this.cleanFlag = false;
	}

	@Override
	public boolean getCleanFlag() {
		return cleanFlag;
	}

	/**
	 * Subclasses override this to add work after the update; for example, the resend service also
	 * updates the resend job when the count is above 0.
	 */
	protected int updateJobStatus(long schdId, String currentStatus, String status, String desc) {
		int cnt = statDao.updateSchdJobState(schdId, currentStatus, status, desc);
		log.info("[{}] schdId:{} job status {} -> {} ({}) updated:{}", serviceName, schdId, currentStatus, status, desc, cnt);
		return cnt;
	}

	protected int updateJobStatus09Process(long schdId, String status, String desc) {
		return updateJobStatus(schdId, "09", status, desc);
	}

	protected int updateJobStatus30Process(long schdId, String status, String desc) {
		return updateJobStatus(schdId, "30", status, desc);
	}

	/**
	 * Stop of the send (32) ends a schedule that has not started sending.
	 */
	protected int stopBeforeSend(String currentStatus) {
		// Before sending, only a stop of the send ends the schedule; a time-out here is not
		// checked.
		if (statCommon.isStoped()) {
			cleanFlag = true;
			return updateJobStatus(statCommon.getSchdId(), currentStatus, "42", StatConstants.statErrorMes.SEND_STOP.getErrorMsg());
		}
		return 0;
	}

	@Override
	public int schdResult09Process() {
		// Status 09 ends only by time-out.
		if (statCommon.isTimeOut()) {
			cleanFlag = true;
			return updateJobStatus09Process(statCommon.getSchdId(), "41", StatConstants.statErrorMes.TIME_OUT.getErrorMsg());
		}
		return 0;
	}

	@Override
	public int schdResult10Process() {
		return stopBeforeSend("10");
	}

	@Override
	public int schdResult15Process(SchdInfoModel sim) {
		return stopBeforeSend("15");
	}

	@Override
	public int schdResult20Process() {
		return stopBeforeSend("20");
	}

	@Override
	public int schdResult25Process() {
		return stopBeforeSend("25");
	}

	@Override
	public int schdResult29Process(String schdWorkday) {
		return stopBeforeSend("29");
	}

	@Override
	public int schdResult30Process(String channelType) {
		long schdId = statCommon.getSchdId();
		// The order sets priority: monitor failure (41), then cancel (42), then stop (42), then
		// completion (38), then time-out (41). For example, monitor status "42" together with a
		// stopped send gives 42 with the MONITE_CANCLE message. A schedule whose requests are all
		// sent moves to 38 even if it has also timed out.
		if ("41".equals(statCommon.getMoniteStatus())) {
			cleanFlag = true;
			return updateJobStatus30Process(schdId, "41", StatConstants.statErrorMes.MONITE_ERROR.getErrorMsg());
		}
		if ("42".equals(statCommon.getMoniteStatus()) || statCommon.isCtBeforeCancle()) {
			cleanFlag = true;
			return updateJobStatus30Process(schdId, "42", StatConstants.statErrorMes.MONITE_CANCLE.getErrorMsg());
		}
		if (statCommon.isStoped()) {
			cleanFlag = true;
			return updateJobStatus30Process(schdId, "42", StatConstants.statErrorMes.SEND_STOP.getErrorMsg());
		}
		if (statCommon.isRequestSendComplete()) {
			// 38 is not an end state, so cleanFlag stays as it was.
			return updateJobStatus30Process(schdId, "38", "SendedRequestCountComplete");
		}
		if (statCommon.isTimeOut()) {
			cleanFlag = true;
			return updateJobStatus30Process(schdId, "41", StatConstants.statErrorMes.TIME_OUT.getErrorMsg());
		}
		return 0;
	}

	@Override
	public int schdResult38Process(String channelType) {
		long schdId = statCommon.getSchdId();
		// In 38, results complete (40) wins over tracking end (43), which wins over time-out (41).
		if (statCommon.isSendComplete()) {
			cleanFlag = true;
			return updateJobStatus(schdId, "38", "40", "SendCountComplete");
		}
		if (statCommon.isTrackingEnd()) {
			cleanFlag = true;
			return updateJobStatus(schdId, "38", "43", StatConstants.statErrorMes.TRACKING_END.getErrorMsg());
		}
		if (statCommon.isTimeOut()) {
			cleanFlag = true;
			return updateJobStatus(schdId, "38", "41", StatConstants.statErrorMes.TIME_OUT.getErrorMsg());
		}
		return 0;
	}

	@Override
	public int schdResult40Process(String channelType) {
		return 0;
	}

	@Override
	public int schdResult41Process() {
		return 0;
	}
}
