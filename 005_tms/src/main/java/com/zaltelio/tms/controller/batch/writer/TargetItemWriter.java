/*
 * Writes target rows for a Spring Batch step and also listens to the step's start and end.
 * beforeStep reads the job parameters and takes a named lock for trigger method C5. It then builds
 * two index-aligned lists: update queries and the JDBC templates that run them. Each write call
 * runs those queries in order over a chunk, drops failed rows from the later queries, and passes
 * the rows to resultSender and Redis. It also carries running counters in the step execution
 * context. afterStep sets the final target-sequence and schedule statuses, releases the lock and
 * closes the templates. write depends on beforeStep having stored stepExecution.
 */
package com.zaltelio.tms.controller.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsBatchSqlExecutor;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcError;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.LockController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Qualifier("TargetItemWriter")
public class TargetItemWriter extends TmsWriter implements ItemWriter<HashMap<String, String>>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(TargetItemWriter.class);
	/**
	 * Kept in step with updateQueryList: write runs the query at index i on the template at index
	 * i. Both lists are filled in beforeStep and closed and set to null in afterStep.
	 */
	ArrayList<TmsJdbcTemplate> updateJdbcTemplate = new ArrayList<>();
	ArrayList<String> updateQueryList = new ArrayList<>();
	/**
	 * Stored by beforeStep and read by write and setStepExecutionValue, which have no other way to
	 * reach the execution context.
	 */
	StepExecution stepExecution;

	@Autowired
	TmsBatchSqlExecutor<Map<String, String>> sqlExecutor;

	/**
	 * When the property is absent this defaults to true; when false, write never calls
	 * insertBatch.
	 */
	@Value("${tms.controller.batch.insert-targetlist:true}")
	public boolean insertTargetList;

	@Override
	public void beforeStep(StepExecution stepExecution) {
		HashMap<String, String> mapPINFO = new HashMap<String, String>();
		this.stepExecution = stepExecution;
		mapPINFO = getStringJobParamToMap(stepExecution);

		// Cleared first so a step on this instance starts with no queries or templates left over
		// from earlier state.
		this.updateJdbcTemplate.clear();
		this.updateQueryList.clear();

		// Only C5 locks here, but afterStep's finally block unlocks the same named lock for every
		// trigger method whenever isLocked reports true.
		if (this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.C5.name())) {
			String lockName =  String.valueOf(mapPINFO.get("REALTIME_LOCK_NAME"));

			LockController lockController = this.lockContexter.lock(lockName);
			lockController.lock();
		}

	    try {
            // O8 and O7 prepare no update queries, so updateQueryList stays empty and write skips
            // the whole update phase for them.
            if (!this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O8.name())
                    && !this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O7.name())) {
    	    	// With TRANSFER_YN "N", each row from selectUpdateQueryList adds one query and one
    	    	// template whose data source is built from that same row, so a target can update
    	    	// several databases. Otherwise, only TARGET_QUERY_U is used, with the connection
    	    	// values from the job parameters. A missing TRANSFER_YN becomes the text "null"
    	    	// and so takes the else branch.
    	    	if(String.valueOf(mapPINFO.get(Column.TRANSFER_YN)).trim().equalsIgnoreCase("N")) {
    	    		ArrayList<HashMap<String,Object>> updateList = targeterDao.selectUpdateQueryList(String.valueOf(mapPINFO.get(Column.TARGET_ID)));
    	    		for(int i = 0; i < updateList.size(); i++) {
    	    			HashMap<String,Object> updateQueryInfo = updateList.get(i);
    	    			this.updateQueryList.add(String.valueOf(updateList.get(i).get(Column.QUERY)));
    	    			// A template is fetched from the application context for each query and
    	    			// bound with db(...) to the data source that TmsBatchDataSourceManager
    	    			// returns for that row.
    	    			TmsJdbcTemplate jdbcTemplate = ClassDispatcher.getApplicationContext()
                                .getBean(TmsJdbcTemplate.class);
                        this.updateJdbcTemplate.add(jdbcTemplate.db(
                                TmsBatchDataSourceManager.INSTANCE.getDataSource(updateQueryInfo)));
    	    		}
    	    	}else {
    	    		if (this.stringUtil.hasKey(mapPINFO, Column.TARGET_QUERY_U)) {
        	    		TmsJdbcTemplate jdbcTemplate = ClassDispatcher.getApplicationContext()
                                .getBean(TmsJdbcTemplate.class);
        	    		this.updateQueryList.add(String.valueOf(mapPINFO.get(Column.TARGET_QUERY_U)));
        	    		HashMap<String,Object> updateQueryInfo = new HashMap<>();
        	    		// String.valueOf stores the text "null" rather than null for any
        	    		// connection key missing from the parameters.
        	    		updateQueryInfo.put(Column.DB_DRV, String.valueOf(mapPINFO.get(Column.DB_DRV)));
        	    		updateQueryInfo.put(Column.DB_URL, String.valueOf(mapPINFO.get(Column.DB_URL)));
        	    		updateQueryInfo.put(Column.DB_USR, String.valueOf(mapPINFO.get(Column.DB_USR)));
        	    		updateQueryInfo.put(Column.DB_PWD, String.valueOf(mapPINFO.get(Column.DB_PWD)));
        				this.updateJdbcTemplate.add(jdbcTemplate.db(
                                TmsBatchDataSourceManager.INSTANCE.getDataSource(updateQueryInfo)));
    	    		}
    	    	}
            }

        } catch (Exception e) {
            log.error("Error : {}", e);
            // Any setup failure is rethrown, so the step fails before a single chunk is written.
            throw new IllegalStateException("Failed to prepare update datasources", e);
        } finally {
            mapPINFO.clear();
            mapPINFO = null;
        }
	}

	public ExitStatus afterStep(StepExecution stepExecution) {
		HashMap<String, String> mapPINFO = new HashMap<String, String>();
		mapPINFO = getStringJobParamToMap(stepExecution);
		// Step-execution values are merged in because INIT_TARGET, read below, is kept in the
		// context by setStepExecutionValue. If it is absent, Long.valueOf("null") throws and the
		// catch returns FAILED.
		mapPINFO = stepMergeToPINFO(mapPINFO, stepExecution);
		try {
			long sendId = Long.valueOf(String.valueOf(mapPINFO.get(Column.SEND_ID)));
			long schdId = Long.valueOf(String.valueOf(mapPINFO.get(Column.SCHD_ID)));
			log.debug("WRITER afterStep============================= jobExecutionId {} , SCHD_ID : {}", stepExecution.getJobExecution().getJobId(), stepExecution.getJobExecution().getJobParameters().getString(Column.SCHD_ID));
			List<Throwable> exceptions = stepExecution.getFailureExceptions();
			long sprocInitCount = Long.valueOf(String.valueOf(mapPINFO.get("INIT_TARGET")));
			// Temporary Redis data is removed before the outcome is known, so the failure and
			// success paths both do it.
			this.resultSender.delTempRedis(mapPINFO);

			String isUserCancle = "N";
			// A failed step sends state 41 through sprocSend. For C5, the schedule moves to 30
			// only while it is still in status 29; otherwise FAILED is returned with the schedule
			// left alone.
			if (!exceptions.isEmpty()) {
				log.info("WRITER afterStep============================== has an errorSize({}). errorName : {}", Integer.valueOf(exceptions.size()),
						exceptions.get(0).getMessage());
				log.error("{}|{}|{}|BATCH EXCEPTION. {}", new Object[] { "CT0505", Long.valueOf(sendId), Long.valueOf(schdId), exceptions.toString() });

				this.resultSender.sprocSend(mapPINFO, "41", true);

				if (this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.C5.name())) {

					if (!this.statusChanger.isScheduleExpectJobstatus(schdId, "29")) {
						log.info("Job: jobId = [{}], JobName = [{}] completed with the following status: {}", new Object[] {
								stepExecution.getJobExecution().getJobId(), stepExecution.getJobExecution().getJobInstance().getJobName(), ExitStatus.FAILED });
						return ExitStatus.FAILED;
					}

					this.statusChanger.updateSchedule("30", schdId, "N", null,
							new StringBuilder().append(getClass().getSimpleName()).append("|").append(sendId).append("|").append(schdId).append("|C5| Exception during BatchJob. job_status changed ").append("30").toString());
				}

				log.info("Job: jobId = [{}], JobName = [{}] completed with the following status: {}", new Object[] {
						stepExecution.getJobExecution().getJobId(), stepExecution.getJobExecution().getJobInstance().getJobName(), ExitStatus.FAILED });
				return ExitStatus.FAILED;
			}

			// When INIT_TARGET is 0 the context is not consulted and the cancel flag stays "N".
			if (sprocInitCount > 0L) {
				isUserCancle = stepExecution.getExecutionContext().getString("UserCancleException");
			}

			// C5 returns COMPLETED without touching anything unless the schedule is still 29. It
			// then checks SEND_INFO: USE_YN "Y" with JOB_STATUS "30" finishes the targets with 40
			// and moves the schedule to 15. Any other pair finishes with 41, or 42 if cancelled,
			// and moves the schedule to 30.
			if (this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.C5.name())) {
				if (!this.statusChanger.isScheduleExpectJobstatus(schdId, "29")) {
					log.info("Job: jobId = [{}], JobName = [{}] completed with the following status: {}", new Object[] {
							stepExecution.getJobExecution().getJobId(), stepExecution.getJobExecution().getJobInstance().getJobName(), ExitStatus.COMPLETED });
					return ExitStatus.COMPLETED;
				}

				HashMap<String, Object> sendInfoResult = this.schedulerDao.selectSendInfoStatus(sendId);

				if ((sendInfoResult != null) && (!sendInfoResult.isEmpty())) {

					// String.valueOf turns a missing column into "null", which matches neither "Y"
					// nor "30", so that case lands in the else branch.
					String sendUseYn = String.valueOf(sendInfoResult.get("USE_YN"));
					String sendJobStatus = String.valueOf(sendInfoResult.get("JOB_STATUS"));

					if ((sendUseYn != null) && ("Y".equalsIgnoreCase(String.valueOf(sendUseYn)))
							&& (sendJobStatus != null) && (String.valueOf(sendJobStatus).equalsIgnoreCase("30"))) {

						this.resultSender.finishTargetSeqData(mapPINFO, "40");

						this.statusChanger.updateSchedule("15",
								schdId, "N", null,
								new StringBuilder().append(getClass().getSimpleName()).append("|").append(sendId)
										.append("|").append(schdId).append("|C5| End step. but SEND_INFO(").append(sendId)
										.append(") jobStatus(").append(sendJobStatus).append("), useYN(")
										.append(sendUseYn).append("). job_status changed ").append("15").toString());

					} else {
						log.error("========================[C5] sendId {} is now sendUseYn {} sendJobStatus {}", new Object[] { Long.valueOf(sendId), sendUseYn, sendJobStatus });

						if (isUserCancle.equalsIgnoreCase("N")) {
							this.resultSender.finishTargetSeqData(mapPINFO, "41");
						} else {
							this.resultSender.finishTargetSeqData(mapPINFO, "42");
						}

						this.statusChanger.updateSchedule("30", schdId, "N", null,
								new StringBuilder().append(getClass().getSimpleName()).append("|").append(sendId)
										.append("|").append(schdId).append("|C5| End step. but SEND_INFO(").append(sendId)
										.append(") jobStatus(").append(sendJobStatus).append("), useYN(")
										.append(sendUseYn).append("). job_status changed  ").append("30").toString());
					}
				} else {
					// No SEND_INFO row at all is treated like an inactive send: targets finish
					// with 41 and the schedule goes to 30.
					this.resultSender.finishTargetSeqData(mapPINFO, "41");
					log.error("========================[C5] sendId {} is empty", Long.valueOf(sendId));

					this.statusChanger.updateSchedule("30", schdId, "N", null,
							new StringBuilder().append(getClass().getSimpleName()).append("|").append(sendId)
									.append("|").append(schdId).append("|C5| End step. but SEND_INFO(").append(sendId)
									.append(") data is null or empty.. job_status changed  ").append("30").toString());
				}
			} else if (isUserCancle.equalsIgnoreCase("N")) {
				// Non-C5 steps only close the target sequence: 40 normally, 42 when write flagged
				// a user cancel.
				this.resultSender.finishTargetSeqData(mapPINFO, "40");
			} else {
				this.resultSender.finishTargetSeqData(mapPINFO, "42");
			}

			log.debug("===================Writer AfterStep. jobExecutionId {}  : {}, SCHD_ID : {}", stepExecution.getJobExecution().getJobId(),
					stepExecution.getJobExecution().getJobParameters().getString(Column.SCHD_ID));
		} catch (Exception e) {
			log.error("{}|{}|{}|BATCH EXCEPTION. {}", new Object[] { "CT0505",
					stepExecution.getJobExecution().getJobParameters().getString(Column.SEND_ID),
					stepExecution.getJobExecution().getJobParameters().getString(Column.SCHD_ID), e });
			log.info("Job: jobId = [{}], JobName = [{}] completed with the following status: {}", new Object[] { stepExecution.getJobExecution().getJobId(),
					stepExecution.getJobExecution().getJobInstance().getJobName(), ExitStatus.FAILED });
			return ExitStatus.FAILED;
		} finally {

			log.debug("===================AfterStep finally. wll unlock for C5 ");

			String lockName =  String.valueOf(mapPINFO.get("REALTIME_LOCK_NAME"));

			// The lock is looked up by name again here because no lock object is kept from
			// beforeStep.
			LockController lockController = this.lockContexter.lock(lockName);
			if (lockController.isLocked()) {
				lockController.unLock();
			}

			try {
				log.debug("===================AfterStep finally. will close updateJdbcTemplate s ");
				if (this.updateJdbcTemplate != null) {
					// Each close has its own try, so one failing template does not stop the
					// remaining ones from closing.
					for (int i = 0; i < this.updateJdbcTemplate.size(); i++) {
						if (this.updateJdbcTemplate.get(i) != null) {
							try {
								this.updateJdbcTemplate.get(i).close();
							} catch (Exception e) {
								log.error("===================AfterStep jdbcTemplateClose Exception. index :{}", Integer.valueOf(i));
							}
						}
					}
				}

				this.updateJdbcTemplate.clear();
				this.updateJdbcTemplate = null;

				this.updateQueryList.clear();
				this.updateQueryList = null;
			} catch (Exception e) {
				log.error("{}|{}|{}|BATCH EXCEPTION. {}", new Object[] { "CT0505",
						stepExecution.getJobExecution().getJobParameters().getString(Column.SEND_ID),
						stepExecution.getJobExecution().getJobParameters().getString(Column.SCHD_ID), e });
				log.info("Job: jobId = [{}], JobName = [{}] completed with the following status: {}", new Object[] { stepExecution.getJobExecution().getJobId(),
						stepExecution.getJobExecution().getJobInstance().getJobName(), ExitStatus.FAILED });
				// A return inside finally replaces any value the try or catch was about to return,
				// so a failed cleanup always reports FAILED.
				return ExitStatus.FAILED;
			}

			mapPINFO.clear();
			mapPINFO = null;
		}

		// Reached only when the try block finished without returning, which covers the non-C5 path
		// and the C5 paths that updated the schedule.
		log.info("Job:: jobId = [{}], JobName = [{}] completed with the following status: {}", new Object[] { stepExecution.getJobExecution().getJobId(),
				stepExecution.getJobExecution().getJobInstance().getJobName(), ExitStatus.COMPLETED });

		return ExitStatus.COMPLETED;
	}

	public void write(List<? extends HashMap<String, String>> items) throws Exception {
		HashMap<String, String> mapPINFO = new HashMap<String, String>();

		// The context is re-read for each chunk so the counters stored by the previous chunk's
		// setStepExecutionValue are included.
		mapPINFO = getStringJobParamToMap(this.stepExecution);
		mapPINFO = stepMergeToPINFO(mapPINFO, this.stepExecution);
		log.info("spring batch Writer. received target size[{}], schdId = {}, triggerMethod =  {}", new Object[] { Integer.valueOf(items.size()),
				String.valueOf(mapPINFO.get(Column.SCHD_ID)), String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)) });
		String sprocState = "40";
		// When cancellation is detected, the context flag is set to "Y" and stays so for later
		// chunks and for afterStep. O8 and O7 never check for cancellation.
		if (!this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O8.name())
				&& !this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O7.name())
				&& this.cancleChecker.isCancled(Long.parseLong(String.valueOf(mapPINFO.get(Column.SEND_ID))))) {
			this.stepExecution.getExecutionContext().put("UserCancleException", "Y");
		}

        mapPINFO.put("UserCancleException",
                this.stepExecution.getExecutionContext().getString("UserCancleException"));

        try {
            // A copy is made because failed rows are removed from it query by query. items stays
            // whole for insertBatch and for the failure count.
            ArrayList<HashMap<String, String>> arrayItems = new ArrayList<>(items);
            ArrayList<HashMap<String, String>> totalItems = new ArrayList<>();

			if (this.updateQueryList != null && this.updateQueryList.size() > 0) {
				if (!this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O8.name())
						&& !this.stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O7.name())) {
					// result is declared outside the loop, so it keeps its value from one query
					// iteration to the next.
					int[] result = null;

					for (int i = 0; i < this.updateQueryList.size(); i++) {
						try {
							if (arrayItems != null && arrayItems.size() > 0) {
								// An empty arrayItems, for example after every row failed an
								// earlier query, skips the call for this query.
								result = this.updateJdbcTemplate.get(i).updateBatchDistribute(this.updateQueryList.get(i), arrayItems);
							}
						} catch (Exception e) {

							// On an exception, allListErrored marks the remaining rows as errored
							// and the exception is rethrown. This ends the loop and reaches the
							// outer catch.
							arrayItems = allListErrored(arrayItems, e);

							throw e;
						} finally {

							// failed rows are moved to totalItems; only the successful ones go on to the next update query
							if (result != null && result.length > 0) {
								log.info("jdbcTemplate batchUpdate update result.length = {}", Integer.valueOf(result.length));
								List<TmsJdbcError> errData = this.updateJdbcTemplate.get(i).getErrorDatas();
								if (errData != null) {
									log.info("jdbcTemplate batchUpdate getErrorDatas.Size = {}", Integer.valueOf(errData.size()));
								}
								// For example, 10 rows with 2 error entries leave 8 rows in
								// TARGET_SUCCESS for the next query and add 2 to totalItems.
								// TARGET_FAIL may be absent, hence the containsKey check.
								HashMap<String, ArrayList<HashMap<String, String>>> resultList = removeErrorTarget(
										arrayItems, errData);
								arrayItems = resultList.get("TARGET_SUCCESS");
								if (resultList.containsKey("TARGET_FAIL")) {
									ArrayList<HashMap<String, String>> failedTarget = resultList
											.get("TARGET_FAIL");
									totalItems.addAll(failedTarget);
								}

							} else {
								log.info("jdbcTemplate batchUpdate update result is null. Maybe All target update fail ");
							}
						}
					}
				}
			}

            // The surviving rows join the earlier failures, so each row appears once in
            // totalItems. With no update queries, totalItems is the whole chunk.
            if (arrayItems != null) {
                totalItems.addAll(arrayItems);
            }

            // makeTlistCrslt returns the updated parameter map under "PINFO", and redisSend
            // returns the map that the finally block reads its counters from.
            HashMap<String, HashMap<String, String>> arrTlistCrslt = this.resultSender.makeTlistCrslt(mapPINFO,
                    totalItems);

			mapPINFO = arrTlistCrslt.get("PINFO");
			mapPINFO = this.resultSender.redisSend(mapPINFO, arrTlistCrslt);

            try {
                // Insert errors are only logged and never fail the chunk; insertBatch itself also
                // catches them.
                if (this.insertTargetList) {
                    insertBatch(items);
                }
            } catch (Exception e) {
                log.error("Controller TARGET_LIST insert error : {}", e);
            }

		} catch (Exception e) {
			log.info("jdbcTemplate Writer exception {}", e);
			// The whole chunk counts as failed. For example, a stored count of 3 and a chunk of
			// 100 give "103", and the state becomes 41.
			mapPINFO.put("FAILED_TARGET",
					this.stepExecution.getExecutionContext().getLong("FAILED_TARGET", 0L) + items.size()
							+ "");
			sprocState = "41";
			throw e;
		} finally {
			// Once INIT_TARGET reaches ctTlistUnit, the target sequence is finished: with 42 when
			// cancelled, otherwise 40 or 41. The counters are then reset to 0 and the next
			// TARGET_SEQ is stored; below that threshold the counters are carried forward instead.
			long initCount = Long.valueOf(String.valueOf(mapPINFO.get("INIT_TARGET")));
			if (initCount >= ctTlistUnit) {

				if (String.valueOf(mapPINFO.get("UserCancleException")).equalsIgnoreCase("N")) {
					this.resultSender.finishTargetSeqData(mapPINFO, sprocState);
				} else {
					this.resultSender.finishTargetSeqData(mapPINFO, "42");
				}
				setStepExecutionValue(0L, 0L, 0L, true);
			} else {
				setStepExecutionValue(Long.valueOf(String.valueOf(mapPINFO.get("INIT_TARGET"))),
						Long.valueOf(String.valueOf(mapPINFO.get("COUNT_TARGET"))),
						Long.valueOf(String.valueOf(mapPINFO.get("FAILED_TARGET"))), false);
			}
			mapPINFO.clear();
		}
	}

    public void insertBatch(List<? extends HashMap<String, String>> items) throws Exception{
        try{
            // The double cast only reinterprets the generic type, so the same list object is
            // passed to batchUpdate for the "insertTargetList" statement.
            sqlExecutor.batchUpdate("insertTargetList", (List<Map<String, String>>) (List<?>) items, true);
        }catch(Exception e){
            log.error("[ERROR][batch] Insert TMS_TARGET_LIST Fail :{}", e);
        }
    }

    /**
     * Writes all three counters into the step's execution context. setNextTargetSeq also stores
     * the next TARGET_SEQ that resultSender gives for this job's SCHD_ID.
     */
    public void setStepExecutionValue(long initCount, long processCount, long tfailCount, boolean setNextTargetSeq) {
		this.stepExecution.getExecutionContext().putLong("INIT_TARGET", initCount);
		this.stepExecution.getExecutionContext().putLong("COUNT_TARGET", processCount);
		this.stepExecution.getExecutionContext().putLong("FAILED_TARGET", tfailCount);

		if (setNextTargetSeq) {
			this.stepExecution.getExecutionContext().putLong(Column.TARGET_SEQ,
					this.resultSender.getPinfoNextTargetSeq(
							this.stepExecution.getJobExecution().getJobParameters().getString(Column.SCHD_ID)));
		}
	}

	private boolean isCancleException(StepExecution stepExecution) {
		List<Throwable> exceptions = stepExecution.getFailureExceptions();
		for (Throwable exception : exceptions) {
			// indexOf > 0 counts only a match after the first character, for example inside a
			// qualified class name; a string that begins with "UserCancleException" gives 0 and is
			// not counted.
			if (exception.toString().indexOf("UserCancleException") > 0) {
				return true;
			}
		}

		return false;
	}
}
