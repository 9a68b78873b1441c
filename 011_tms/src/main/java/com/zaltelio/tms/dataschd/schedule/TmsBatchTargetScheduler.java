/*
 * Every 3 seconds after the previous run ends, and under the BATCH_LOCK distributed lock, reads
 * send rows in job status 20 and hands each to a batch executor. For every row, a factory builds
 * the batch target info, and the executor is chosen by target type, file or database. Job
 * parameters are then created from the row and the executor runs. A row whose handling throws is
 * logged and set to job status 31, and the other rows still run. The database type is read once at
 * startup.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.module.TmsBatchTargetInfoFactory;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchDbTargetExecutor;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchFileTargetExecutor;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchTargetExecutor;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchTargetInfo;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.dao.TargetInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * <pre>
 *
 * pushDB(mass) 대량 발송.
 * </pre>
 *
 */
@Component
@EnableScheduling
public class TmsBatchTargetScheduler {


	private static final Logger log = LoggerFactory.getLogger(TmsBatchTargetScheduler.class);
	private static final String BATCH_LOCK = "BATCH_LOCK";

	@Autowired
	private SendInfoDao sendInfoDao;

	@Autowired
	TargetInfoDao targetInfoDao;

	@Autowired
	TmsBatchTargetInfoFactory batchTargetInfoFactory;

    @Autowired
    DefaultDatabaseConfig defaultDatabaseConfig;

	/**
	 * Set once in init from the configured database type.
	 */
	boolean isOracle;

	/**
	 * Runs after injection, so defaultDatabaseConfig is available.
	 */
	@PostConstruct
	public void init() {
		this.isOracle = DBType.ORACLE == defaultDatabaseConfig.getDbType();
	}

	@DistributeLock(BATCH_LOCK)
	@ProcessFeasible(name = Constants.JobName.O_MASS)
	@Scheduled(fixedDelay = 3000)
	public void batchTargetSchedule() {
		List<TmsSendInfo> sendInfos = searchBatchEventJobStatus20();
		// Nothing to do on null or empty, so both logging and dispatch are skipped.
		if (ObjectUtils.isEmpty(sendInfos)) {
			return;
		}

		if (log.isDebugEnabled()) {
			for (TmsSendInfo sendInfo : sendInfos) {
				log.debug("batch target send info[{}] ", sendInfo);
			}
		}

		batchTargetEventListener(sendInfos);
	}

	// 대상 자 배치 처리 상태 조회.
	private List<TmsSendInfo> searchBatchEventJobStatus20() {
		return sendInfoDao.selectSendInfosOfStatus("20");
	}

	/**
	 * Public, so a list can be passed in directly; rows are handled in order, one at a time.
	 */
	public void batchTargetEventListener(List<TmsSendInfo> tmsSendInfos) {
		for (TmsSendInfo tmsSendInfo : tmsSendInfos) {
			try {
				TmsBatchTargetInfo tmsBatchTargetInfo = batchTargetInfoFactory.createBatchTargetInfo(tmsSendInfo);
				// A case-insensitive match on FILE picks the file executor; any other value, null
				// included, picks the database executor.
				TmsBatchTargetExecutor executor = Constants.TargetType.FILE.name().equalsIgnoreCase(tmsSendInfo.getTARGET_TYPE()) ?
						ClassDispatcher.getApplicationContext().getBean(TmsBatchFileTargetExecutor.class) :
						ClassDispatcher.getApplicationContext().getBean(TmsBatchDbTargetExecutor.class);
				// Job parameters are built from the send row before execute receives the batch
				// target info.
				executor.createJobParameters(tmsSendInfo);
				executor.execute(tmsBatchTargetInfo);
			} catch(Exception e) {
				log.error("DS0153|sendInfo.send_id[{}] push data move targeting error send_info[{}]", tmsSendInfo.getSEND_ID(), tmsSendInfo, e);
				// Only a thrown exception sets a status here; no status is set on success.
				updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "31");  // 31 대상자 처리 실패.
			}
		}
	}

	private void updateSendInfoJobStatus(int sendId, String jobStatus) {
		sendInfoDao.updateSendInfoJobStatus(sendId, jobStatus);
	}

}
