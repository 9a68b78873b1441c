/*
 * Runs one file-sourced targeting job for a schedule, following the same steps as the DB targeter
 * but with a file-based item reader. It copies TARGET_FILE into TARGET_FILE_NAME and counts
 * targets with getInitTarget, and when the count is zero it hands the schedule to zeroTarget.
 * Otherwise it checks batch pool room and that the schedule is still at job status "25", stores
 * the target count and new status, completes the job parameters, and launches the batch with a
 * reader from FileReader. Errors stop the flow through updateSchdErrorAndLog or the catch block.
 */
package com.zaltelio.tms.controller.targeter;

import com.zaltelio.tms.batch.FileReader;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.controller.schedule.BatchCheckScheduler;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")		//타겟팅 작업때마다 인스턴스 생성
@Qualifier("fileTargeter")
public class FileBatchTargeter extends Targeter{
	private static final Logger log = LoggerFactory.getLogger(FileBatchTargeter.class);

	@Autowired
	BatchCheckScheduler batchCheckScheduler;

	/**
	 * Tells getInitTarget to count targets in the file way.
	 */
	String targetType = "FILE";

	@Autowired
	FileReader<Object> fileReader;

	@Override
	public void doTargeting(long sendId, long schdId, long originInitCount, HashMap<String, Object> mapPINFO) throws Exception {
		log.debug("Controller-Targeter ::FILE TARGETING START");
		try {
			// Without TARGET_FILE, any existing TARGET_FILE_NAME is left as it is; with it, the
			// name is overwritten by its string form.
			if(mapPINFO.containsKey(Column.TARGET_FILE)) {
				mapPINFO.put(Column.TARGET_FILE_NAME, String.valueOf(mapPINFO.get(Column.TARGET_FILE)));
			}

			mapPINFO = getInitTarget(targetType, mapPINFO);
			if(resultSender.updateSchdErrorAndLog(mapPINFO, "25")) return;

			// A missing count becomes "null" and fails in Long.valueOf, which the catch block
			// reports.
			long initTarget = Long.valueOf(String.valueOf(mapPINFO.get(Column.PINFO_INIT_TARGET)));
	        // For zero targets the schedule goes to resultSender.zeroTarget and no batch starts;
	        // C5 skips only the log line.
	        if (initTarget == 0) {
	            if (!String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)).equalsIgnoreCase(Constants.TriggerMethod.C5.name())) {
					log.info("FILE TARGETER. schd({}:{}) initTarget={}. will changeJobStatus and DELETE PINFO", schdId, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)), initTarget);
				}
                resultSender.zeroTarget(schdId, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)));
	            return;
            } else {
				log.info("FILE TARGETER. schd({}:{}) initTarget={}. will Start Batch Job", schdId, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)), initTarget);
			}

	        // Returning here leaves the job status at 25, so a later run can retry this schedule.
	        if(batchCheckScheduler.isBatchStocked(String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)))) {
				log.info("SCHEDULER  Batch Job Pool is FULL. this schedule({}) pass. stil JOB_STATUS = 25", schdId);
        		return;
        	}

            // Continues only if statusChanger still sees job status "25" for this schedule.
            if (!statusChanger.isScheduleExpectJobstatus(schdId, "25")) return;
            // For C5 the stored target adds originInitCount: 40 file rows plus 100 give 140, with
            // status "29". Other trigger methods store 40 with status "30".
            if (String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)).equalsIgnoreCase(Constants.TriggerMethod.C5.name())) {
	            initTarget = initTarget + originInitCount;
	            statusChanger.updateScheduleTarget("29", schdId, "Y", initTarget,
					getClass().getSimpleName()+"|"+sendId+"|"+ schdId +"| This schedule(C5, FILE) will start Batch job. job_status will Change " + "29");
            } else {
				statusChanger.updateScheduleTarget("30", schdId, "Y", initTarget,
						getClass().getSimpleName()+"|"+sendId+"|"+ schdId +"| This schedule("+String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD))+", FILE) will start Batch job. job_status will Change " + "30");
            }
			log.info("SCHEDULER  will update InitTarget. schdId({}), nowTarget({}), total INIT_TARGET({}). ", schdId, Long.valueOf( String.valueOf(mapPINFO.get(Column.PINFO_INIT_TARGET))), initTarget);

			//must set and need
			mapPINFO = setJobParamData(mapPINFO);
			if(resultSender.updateSchdErrorAndLog(mapPINFO, "25")) return;

			// The reader is built from the map returned by setJobParamData, so that call has to
			// come first.
			ItemReader<HashMap<String, Object>> itemReader = fileReader.getReader(mapPINFO);
			batchLauncher.execute(sendId, schdId, mapPINFO, itemReader);
			/*********************** BATCH END ***********************/
		} catch (Exception e) {
			e.printStackTrace();
			log.error("{}|{}|{}|Controller Targeter has Exception. {} : {}", "CT0603", sendId, schdId, getClass().getSimpleName(), e);
			resultSender.updateSchdError(sendId, schdId, e.getMessage());
		}

	}
}
