/*
 * Moves a schedule into error or end job statuses through the inherited status changer, passing a
 * log message with each change. The two-argument updateSchdError and both updateSchdErrorAndLog
 * overloads all lead into the four-argument updateSchdError. That method sets the schedule, test
 * and resend records to 41, in that order. zeroTarget handles a schedule with no targets and picks
 * its status by trigger method.
 */
package com.zaltelio.tms.controller.module.result;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("ResultDBHandler")
public class ResultDBHandler extends ResultHandler {
	private static final Logger log = LoggerFactory.getLogger(ResultDBHandler.class);


	/**
	 * 발송대상 0일때 SCHD 상태변경
	 *
	 * @param schdId
	 * @param triggerMethod
	 */
	public void zeroTarget(long schdId, String triggerMethod) {

		// Trigger method C5, in any case, sets the schedule to 15; any other value sets the
		// schedule target status to 43 with a count of 0. A null triggerMethod throws.
		if(triggerMethod.equalsIgnoreCase(Constants.TriggerMethod.C5.name())){
			statusChanger.updateSchedule("15", schdId, "N", null, getClass().getSimpleName() + "||" + schdId + "|" + triggerMethod + "| target is zero. job_status changed  " + "15");
		}else{
			statusChanger.updateScheduleTarget("43", schdId, "N", 0L, getClass().getSimpleName() + "||" + schdId + "|" + triggerMethod + "| target is zero. job_status changed  " + "43");
		}

	}
	/**
	 * Schedule, Test_info, Resend_info 상태변경
	 *
	 * @param sendId
	 * @param schdId
	 * @param errorMessage
	 */
	public void updateSchdError(long sendId, long schdId, String errorMessage){
		updateSchdError(sendId, schdId, null, errorMessage);
	}
	public void updateSchdError(long sendId, long schdId, String mqPriority, String errorMessage) {

		// All three updates share one try, so an exception in the first skips the other two. It is
		// logged with code CT0501 and not rethrown.
		try {
			statusChanger.updateSchedule("41", schdId, "N", mqPriority, getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|| has Error(" + errorMessage + "). SCHD_INFO job_status changed " + "41");
			statusChanger.updateTestInfo("41", schdId, getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|| has Error(" + errorMessage + "). TEST_INFO job_status changed " + "41");
			statusChanger.updateResendInfo("41", schdId, getClass().getSimpleName() + "|" + sendId + "|" + schdId + "|| has Error(" + errorMessage + "). RESEND_INFO job_status changed " + "41");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("{}|{}|{}|Controller has Exception. {} : {}", "CT0501", sendId, schdId, this.getClass().getSimpleName(), e);
		}
	}

	/**
	 * Schedule, Test_info, Resend_info 상태변경
	 *
	 * @throws Exception
	 */
	public boolean updateSchdErrorAndLog(HashMap<String,Object> mapPINFO, String expectJobStatus) throws Exception {

		// With no ERROR_CODE this returns false and changes nothing. With one it returns true
		// either way, but logs and marks the schedule only when the schedule is in
		// expectJobStatus. SCHD_ID and SEND_ID must parse as longs.
		if(stringUtil.hasKey(mapPINFO, Column.ERROR_CODE)){

			if(!statusChanger.isScheduleExpectJobstatus(
					Long.valueOf(String.valueOf(mapPINFO.get(Column.SCHD_ID)))
					, expectJobStatus)){
				return true;
			}
			log.error("{}|{}|{}|{}", String.valueOf(mapPINFO.get(Column.ERROR_CODE)),String.valueOf(mapPINFO.get(Column.SEND_ID)),String.valueOf(mapPINFO.get(Column.SCHD_ID)),String.valueOf(mapPINFO.get(Column.DESCRIPTION)));
			updateSchdError(Long.valueOf(String.valueOf(mapPINFO.get(Column.SEND_ID))), Long.valueOf(String.valueOf(mapPINFO.get(Column.SCHD_ID))), null, String.valueOf(mapPINFO.get(Column.DESCRIPTION)));
			return true;
		}
		return false;
	}

	/**
	 * Schedule, Test_info, Resend_info 상태변경 - 객체 없이 사용 가능하게
	 *
	 * @throws Exception
	 */
	public boolean updateSchdErrorAndLog(String errorCode, String description, int sendId, int schdId) throws Exception {

			// Logs and updates without any status check; the int ids widen to long, and the result
			// is always true.
			log.error("{}|{}|{}|{}", errorCode,sendId,schdId,description);
			updateSchdError(sendId, schdId, null, description);
			return true;
	}
}
