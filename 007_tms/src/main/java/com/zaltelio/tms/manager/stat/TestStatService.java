/*
 * Handles status results for test sends by reading the flags in the inherited statCommon. Each
 * method updates the schedule status through updateJobStatus calls and the test job state through
 * statDao, and sets the inherited cleanFlag when the job ends. Each method returns the DAO result,
 * or 0 when no flag matched.
 */
package com.zaltelio.tms.manager.stat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestStatService extends CommonStatService{

	private static final Logger log = LoggerFactory.getLogger(TestStatService.class);

	@Override
	public int schdResult09Process() {
		int result = 0;
		if(statCommon.isTimeOut()){
			cleanFlag = true;
			result = updateJobStatus09Process(statCommon.getSchdId(), "41", StatConstants.statErrorMes.TIME_OUT.getErrorMsg());
		}
		return result;
	}

	@Override
	public int schdResult30Process(String channelType) {
		// Checks run in order: send complete, then timeout, then tracking end. If a schedule
		// update returns 0, the method falls through to the next check instead of returning.
		if(statCommon.isSendComplete()){
			if(updateJobStatus30Process(statCommon.getSchdId(), "43", "SendedRequestCountComplete") > 0){
				return statDao.updateTestJobState(statCommon.getTestId(), "40");
			}
		}
		if(statCommon.isTimeOut()){
			cleanFlag = true;
			
			// For example, with timeout set and the update affecting 1 row, the test job becomes
			// "41" even if tracking end is also set.
			if(updateJobStatus30Process(statCommon.getSchdId(), "41", StatConstants.statErrorMes.TIME_OUT.getErrorMsg()) > 0){
				return statDao.updateTestJobState(statCommon.getTestId(), "41");
			}
		}
		if(statCommon.isTrackingEnd()){
			cleanFlag = true;
			if(updateJobStatus30Process(statCommon.getSchdId(), "41", StatConstants.statErrorMes.TRACKING_END.getErrorMsg()) > 0){
				return statDao.updateTestJobState(statCommon.getTestId(), "41");
			}
		}
			
		return 0;
	}

	@Override
	public int schdResult40Process(String channelType) {		
		// Every matching flag writes the same state "40", so only the order of the checks differs.
		if(statCommon.isSendComplete()){
			cleanFlag = true;
			return statDao.updateTestJobState(statCommon.getTestId(), "40");
		}
		else if(statCommon.isTrackingEnd()){
			cleanFlag = true;
			return statDao.updateTestJobState(statCommon.getTestId(), "40");
		}
		else if(statCommon.isTimeOut()){
			cleanFlag = true;
			return statDao.updateTestJobState(statCommon.getTestId(), "40");
		}
		return 0;
	}

	@Override
	public int schdResult41Process() {
		// Runs without any flag check, so every call marks the test job "41".
		cleanFlag = true;
		return statDao.updateTestJobState(statCommon.getTestId(), "41");
	}

	@Override
	public int schdResult29Process(String schdWorkday) {
		// Always returns 0 without any update.
		return 0;
	}
	
	
	
}
