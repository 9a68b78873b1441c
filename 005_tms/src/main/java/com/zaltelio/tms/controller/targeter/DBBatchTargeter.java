/*
 * Runs one database-sourced targeting job for a schedule. It merges the PINFO map with the target
 * DB info found by TARGET_DB_ID, gets the initial target count from the inherited getInitTarget,
 * and reports zero targets when there are none. Otherwise it checks batch pool room and that the
 * schedule is still at job status "25", writes the new target count and status, and launches a
 * Spring Batch job reading rows through a JDBC cursor. After each PINFO-building step,
 * resultSender.updateSchdErrorAndLog decides whether to stop.
 */
package com.zaltelio.tms.controller.targeter;

import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.batch.JdbcCursorItemReaderBuilder;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.controller.schedule.BatchCheckScheduler;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.database.JdbcCursorItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")		//타겟팅 작업때마다 인스턴스 생성
@Qualifier("dbTargeter")
public class DBBatchTargeter extends Targeter{
	private static final Logger log = LoggerFactory.getLogger(DBBatchTargeter.class);
	
	@Autowired
	BatchCheckScheduler batchCheckScheduler;

	/**
	 * Passed to getInitTarget to select the DB way of counting targets.
	 */
	String targetType = "DB";

	/**
	 * Parsed with Integer.valueOf as the cursor fetch size, so a non-numeric value throws inside
	 * doTargeting and is reported through updateSchdError.
	 */
	@Value("${tms.controller.batch.chunk-unit}")
	public String batchChunkUnit;

	String encryptKey = null;

	@Autowired
	TmsCommonConfig tmsCommonConfig;

	@Override
	@PostConstruct
	public void onPost() {
		// Runs after injection, so tmsCommonConfig is already set when the key is read.
		encryptKey = tmsCommonConfig.getZaltelioKey();
	}

	@Override
	public void doTargeting(long sendId, long schdId, long originInitCount, HashMap<String, Object> mapPINFO) throws Exception {
		log.debug("Controller-Targeter ::DB TARGETING START");
		try {
			/**************** PINFO with JOIN TABLE (TMS_TARGET_DB_INFO) ****************************/
			String dbId = String.valueOf(mapPINFO.get(Column.TARGET_DB_ID));
			HashMap<String, Object> mapTotalPInfo = targeterDao.selectTargetDBInfo(dbId);
			if (mapTotalPInfo == null || mapTotalPInfo.size() < 1) {
				mapPINFO.put(Column.ERROR_CODE, "CT0503");
				mapPINFO.put(Column.DESCRIPTION, "JOIN TABLE(TMS_TARGET_DB_INFO) IS INVALID. Maybe not exist");
				if(resultSender.updateSchdErrorAndLog(mapPINFO, "25")) return;
			}
			// putAll lets PINFO values win on shared keys; if both maps hold key X, DB info "a"
			// and PINFO "b" leave "b". The clone becomes the new PINFO, and clearing the lookup
			// map does not remove the clone's entries.
			mapTotalPInfo.putAll(mapPINFO);
			mapPINFO = (HashMap<String, Object>) mapTotalPInfo.clone();
			mapTotalPInfo.clear();
			/**************************************************************************************/


			/*********************** BATCH START ***********************/
			mapPINFO = getInitTarget(targetType, mapPINFO);
			if(resultSender.updateSchdErrorAndLog(mapPINFO, "25")) return;

			// The count goes through String.valueOf, so a missing value becomes "null" and
			// Long.valueOf throws, which the catch block reports.
			long initTarget = Long.valueOf(String.valueOf(mapPINFO.get(Column.PINFO_INIT_TARGET)));
	        // Zero targets are handed to resultSender.zeroTarget and no batch starts; the info log
	        // is skipped only for C5.
	        if (initTarget == 0) {
	            if (!String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)).equalsIgnoreCase(Constants.TriggerMethod.C5.name())) {
					log.info("DB TARGETER. schd({}:{}) initTarget={}. will changeJobStatus(43)", schdId, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)), initTarget);
				}
                resultSender.zeroTarget(schdId, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)));
	            return;
            } else {
				log.info("DB TARGETER. schd({}:{}) initTarget={}. will Start Batch Job", schdId, String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)), initTarget);
			}

	        // Returning here changes no status, so the schedule stays at job status 25 and can be
	        // picked up again later.
	        if(batchCheckScheduler.isBatchStocked(String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)))) {
				log.info("SCHEDULER  Batch Job Pool is FULL. this schedule({}) pass. stil JOB_STATUS = 25 ", schdId);
        		return;
        	}

            // Stops unless statusChanger reports the schedule still at job status "25".
            if (!statusChanger.isScheduleExpectJobstatus(schdId, "25")) return;
            // C5 adds the earlier count: 40 new rows with originInitCount 100 store INIT_TARGET
            // 140 and status "29", while other trigger methods store 40 with status "30".
            if (String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD)).equalsIgnoreCase(Constants.TriggerMethod.C5.name())) {
	            initTarget = initTarget + originInitCount;
	            statusChanger.updateScheduleTarget("29", schdId, "Y", initTarget,
					getClass().getSimpleName()+"|"+sendId+"|"+ schdId +"|C5|DB| will start Batch job. job_status changed " + "29");
            } else {
				statusChanger.updateScheduleTarget("30", schdId, "Y", initTarget,
						getClass().getSimpleName()+"|"+sendId+"|"+ schdId +"|"+String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD))+"|DB| will start Batch job. job_status changed " + "30");
            }
			// nowTarget is this run's count from PINFO (40 in the C5 example), and the total is
			// the stored value (140).
			log.info("SCHEDULER  will update InitTarget. schdId({}), nowTarget({}), total INIT_TARGET({}). ", schdId, Long.valueOf( String.valueOf(mapPINFO.get(Column.PINFO_INIT_TARGET))), initTarget);


			//must need
			mapPINFO = setJobParamData(mapPINFO);
			if(resultSender.updateSchdErrorAndLog(mapPINFO, "25")) return;

			//각각의 job(타켓팅 작업이)마다 reader은 별도의 인스턴스로 생성되어야 한다.
			JdbcCursorItemReader<HashMap<String, Object>> jdbcCursorItemReader = new JdbcCursorItemReaderBuilder()
					.dataSource(getDatasource(mapPINFO))
					.name(String.valueOf(mapPINFO.get("JOB_NAME")))
					.sql(String.valueOf(mapPINFO.get(Column.TARGET_QUERY_S)))
					.fetchSize(Integer.valueOf(batchChunkUnit))
					.ignoreWarnings(true)
					.rowMapper(getRowMapper())
					.build();



			batchLauncher.execute(sendId, schdId, mapPINFO, jdbcCursorItemReader);
			/*********************** BATCH END ***********************/

		} catch (Exception e) {
			e.printStackTrace();
			log.error("{}|{}|{}|Controller Targeter has Exception. {} : {}", "CT0603", sendId, schdId, getClass().getSimpleName(), e);
			resultSender.updateSchdError(sendId, schdId, e.getMessage());
		}
	}


	/**
	 * Maps each row to a HashMap keyed by column label, so an alias such as SELECT ID AS CUST_ID
	 * gives the key CUST_ID. JDBC columns count from 1, hence loop+1, and with duplicate labels
	 * the later column overwrites the earlier one.
	 */
	private RowMapper<HashMap<String, Object>> getRowMapper() {
		return new RowMapper<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
				return commonRowMapping(rs);
			}

			protected HashMap<String, Object> commonRowMapping(ResultSet rs) throws SQLException {
				HashMap<String, Object> mapping = new HashMap<>();
				ResultSetMetaData rsmd = rs.getMetaData();
				int cnt = rsmd.getColumnCount();
				for (int loop = 0; loop < cnt; loop++) {
					mapping.put(rsmd.getColumnLabel(loop+1), rs.getObject(loop+1));
				}
				return mapping;
			}
		};
	}


	private DataSource getDatasource(HashMap<String, Object> mapPINFO) throws Exception {
		return TmsBatchDataSourceManager.INSTANCE.getDataSource(mapPINFO);
	}
}
