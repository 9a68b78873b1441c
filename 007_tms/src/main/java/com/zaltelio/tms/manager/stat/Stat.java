/*
 * Stat component of the stat batch: checks on a SchdInfoModel that feed a schedule's status
 * decision, applyStatus, which applies them through a StatBasicCommon, the batch steps, and
 * cleanup of a schedule's send requests by key list.
 */
package com.zaltelio.tms.manager.stat;

import com.zaltelio.tms.manager.repository.model.SchdInfoModel;
import com.zaltelio.tms.manager.repository.model.SprocModel;

import java.util.List;
import java.util.Map;

import org.springframework.batch.core.Step;

/**
 * Schedule result checks and the stat batch steps (StatBasic is the basic implementation).
 */
public interface Stat {

	/**
	 * Returns a count for the schedule and send, built from infoMap and the SprocModel.
	 */
	long applyMgCnt(Map<String, String> infoMap, SprocModel sprocModel, long schdId, long sendId, String chnType);

	boolean applyStatus(StatBasicCommon targetStat, SchdInfoModel sim);

	boolean checkTrackingEndToNow(String channelType, SchdInfoModel sim);

	boolean checkTimeOut(SchdInfoModel sim);

	boolean checkSendRequestCnt(SchdInfoModel sim);

	boolean checkSendCompleteCnt(SchdInfoModel sim);

	boolean isCtBeforeCancled(SchdInfoModel sim);

	Step filterTasklet();

	Step step1();

	void cleanRedisSendReq(SchdInfoModel sim, List<String> tlistKeys, boolean isSendComplete);

	String checkIfMoniteStatusIsFailOrStopped(SchdInfoModel schdInfoModel);
}
