package com.zaltelio.tms.manager.stat;

import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SchdInfoModel;

/**
 * One schedule's status step by its current job status; chosen by trigger method in
 * StatBasic.applyStatus.
 */
public interface StatBasicService {

	/**
	 * In CommonStatService this also clears the clean flag, so call it before each schedule.
	 */
	void init(StatBasicCommon statCommon, StatDao statDao, String serviceName);

	/**
	 * Each step returns the updated row count, or 0 when the status stays.
	 */
	int schdResult09Process();

	int schdResult10Process();

	int schdResult15Process(SchdInfoModel sim);

	int schdResult20Process();

	int schdResult25Process();

	int schdResult29Process(String schdWorkday);

	int schdResult30Process(String channelType);

	int schdResult38Process(String channelType);

	int schdResult40Process(String channelType);

	int schdResult41Process();

	/**
	 * True when the schedule's Redis send data should be cleaned after the step.
	 */
	boolean getCleanFlag();
}
