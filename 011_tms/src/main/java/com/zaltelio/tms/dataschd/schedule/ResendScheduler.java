/*
 * Turns pending resend requests into new send schedules. Each run selects resend rows in job
 * status 10 and marks each one 20. It then copies the original schedule and its target into a new
 * schedule whose target query selects the resend's recipients, and sets the schedule to 10 and the
 * resend to 30. Each row is handled on its own. A missing original schedule, or any other error,
 * sets the resend to 41, and in the second case the work done after the savepoint is rolled back
 * first.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.repository.dao.ResendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsResendInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsResendTarget;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;
import com.zaltelio.tms.dataschd.util.ObjectUtil;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;
import com.zaltelio.tms.util.date.DateUtil;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.ObjectUtils;

/**
 * <pre>
 * SO 스캐줄러 발송.
 * </pre>
 *
 */
@Component
@Transactional
@EnableScheduling
public class ResendScheduler {

	private final static Logger log = LoggerFactory.getLogger(ResendScheduler.class);
	/**
	 * Name of the distributed lock held for each run.
	 */
	private static final String O7 = "O7";

	@Autowired
	private ResendInfoDao resendInfoDao;

	@Autowired
	private DynamicMapSqlMapper sqlMapper;

	/**
	 * Runs under the O7 distributed lock. The next run starts the configured delay after the
	 * previous one ends, taken from tms.schedule.resend or 3000 ms when unset.
	 */
	@DistributeLock(O7)
	@ProcessFeasible(name = Constants.JobName.O_TYPE)
	@Scheduled(fixedDelayString = "${tms.schedule.resend:3000}")
	public void o7ResendScheduler() {
		// 실패 처리 및 롤백 처리 
		try {
			// Resend rows move from 10 to 20 while in progress, then to 30 on success or 41 on
			// failure.
			List<TmsResendInfo> resendInfos = resendInfoDao.selectResendInfo("10");
			for (TmsResendInfo resendInfo : resendInfos) {
				Object savepoint = null;
				try {
					resendInfoDao.updateResendInfoJobStatus(resendInfo.getRESEND_ID(), "20");
					// 대상 자 조회
					List<TmsResendTarget> resendTargets = resendInfoDao.selectResendTarget(resendInfo.getRESEND_ID());
					// The savepoint comes after the status-20 update and the target read. Rolling
					// back to it therefore undoes only what makeSchdInfo and finishResendInfo
					// wrote, and the 20 mark stays.
					savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
					// The target count becomes the new schedule's INIT_TARGET, so an empty target
					// list still yields a schedule with 0.
					int schdId = makeSchdInfo(resendInfo, resendTargets.size());
					finishResendInfo(resendInfo, schdId);
				} catch (NotExistSchdInfoException e1) {
					// Thrown before any insert, so nothing needs undoing and the row goes straight
					// to 41.
					log.error("DS0149|failed search schd_info.schd_id[{}] in resend_info.so 41 update. resend_info[{}]",
							resendInfo.getSCHD_ID(), resendInfo, e1);
					resendInfoDao.updateResendInfoJobStatus(resendInfo.getRESEND_ID(), "41");
				} catch (Exception e) {
					log.error("resend info targeting error. so 41 update. resend_info[{}]", resendInfo, e);
					// A schedule row inserted before the failure is taken back with its target.
					if (savepoint != null) TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
					resendInfoDao.updateResendInfoJobStatus(resendInfo.getRESEND_ID(), "41");
				}

			}

		} catch (SQLException e) {
			// Only a SQLException that escapes the loop lands here: from the initial select, or
			// from a status-41 update inside a catch. Rows not yet reached keep status 10 for a
			// later run.
			log.error("DS0148|resend service error. so retry..", e);
		}
	}

	@Transactional
	private void finishResendInfo(TmsResendInfo resendInfo, int schdId) {
		// Errors are only logged, so a failed update here leaves the created schedule in place and
		// the resend row at 20.
		try {
			// The new schedule leaves status 00, which setAddField gave it, only after both
			// inserts succeeded.
			resendInfoDao.updateSchdInfoJobStatus(schdId, "10");
			resendInfoDao.updateResendInfoJobStatus(resendInfo.getRESEND_ID(), "30");
		} catch(Exception e) {
			log.error("DS0147|resend[{}]/schd_info[{}] jobstatus[30] update error. so next..", resendInfo.getRESEND_ID(), schdId, e);
		}
	}

	@Transactional
	private int makeSchdInfo(TmsResendInfo resendInfo, int resendTargetSize) throws Exception {
		TmsSchdInfo tmsSchdInfo = new TmsSchdInfo();
		TmsSchdInfo tmsSchdInfoOrg = resendInfoDao.selectSchdInfo(resendInfo.getSCHD_ID());
		// A missing original schedule aborts before anything is inserted.
		if (ObjectUtils.isEmpty(tmsSchdInfoOrg)) {
		 	throw new NotExistSchdInfoException("SCHD_INFO.SCHD_ID=" + resendInfo.getSCHD_ID());
		}
		// The new schedule starts as a copy of the original; setAddField then overrides its id,
		// status and bookkeeping fields.
		ObjectUtil.objectMerge(tmsSchdInfo, tmsSchdInfoOrg);
		setAddField(tmsSchdInfo, resendInfo, resendTargetSize);
		resendInfoDao.insertTmsSchdInfo(tmsSchdInfo); // 발송 스케줄 생성

		TmsSchdTarget schdTarget = new TmsSchdTarget();
		// The original schedule's target is copied, then pointed at the new schedule with a query
		// built for this resend.
		ObjectUtil.objectMerge(schdTarget, resendInfoDao.selectSchdTarget(resendInfo.getSCHD_ID()));
		schdTarget.setSCHD_ID(tmsSchdInfo.getSCHD_ID());
		schdTarget.setTARGET_DB_ID(-1);
		schdTarget.setTRANSFER_YN("N");
		schdTarget.setENCRYPT_YN("N");
		// The channel type is trimmed and compared case-insensitively with PU; a null channel type
		// throws, and the row ends at 41.
		if (isPushChannel(tmsSchdInfoOrg.getCHANNEL_TYPE())) {
			schdTarget.setTARGET_QUERY_S(
					sqlMapping(sqlMapper.boundOriginalSql("getResendPushTargetQuery"), resendInfo, tmsSchdInfo.getWORKDAY()));
		} else {
			schdTarget.setTARGET_QUERY_S(
					sqlMapping(sqlMapper.boundOriginalSql("getResendTargetQuery"), resendInfo, tmsSchdInfo.getWORKDAY()));
		}
		schdTarget.setCT_TARGET_TYPE("DB");
		schdTarget.setREG_DATE(null);

		resendInfoDao.insertTmsSchdTarget(schdTarget);

		// Returns the SCHD_ID held after insertTmsSchdInfo; setAddField set it to 0 before the
		// insert.
		return tmsSchdInfo.getSCHD_ID();
	}

	private boolean isPushChannel(String channelType) {
		return Constants.ChannelType.PU.name().equalsIgnoreCase(channelType.trim());
	}

	private String sqlMapping(String sql, TmsResendInfo resendInfo, String workday) {
		// Quotes the workday so it lands in the SQL as a string literal, e.g. W becomes 'W'; this
		// overwrites WORKDAY on the resend object passed in.
		resendInfo.setWORKDAY("'" + workday + "'");
		return sqlMapper.dynamicBoundSql(sql, resendInfo, "#{");
	}

	private void setAddField(TmsSchdInfo tmsSchdInfo, TmsResendInfo resendInfo, int targetCount) {
		// Zero clears the id copied from the original before the insert.
		tmsSchdInfo.setSCHD_ID(0);
		tmsSchdInfo.setWORKDAY(DateUtil.getWorkday());
		tmsSchdInfo.setJOB_STATUS("00");
		tmsSchdInfo.setDEL_YN("N");
		tmsSchdInfo.setWORKING_YN("N");
		tmsSchdInfo.setTRIGGER_METHOD(Constants.TriggerMethod.O7.name());
		tmsSchdInfo.setINIT_TARGET(targetCount);
		tmsSchdInfo.setREG_ID(resendInfo.getREG_ID());
		tmsSchdInfo.setRESEND_ID(resendInfo.getRESEND_ID());
		tmsSchdInfo.setTRACKING_CLOSE(DateUtil.addDate("yyyy-MM-dd", 1));
		// Current epoch milliseconds as text, so schedules made in different milliseconds get
		// different group ids.
		tmsSchdInfo.setGRP_ID("" + System.currentTimeMillis());
	}


	/**
	 * Signals that the resend row names a schedule id with no schedule row.
	 */
	class NotExistSchdInfoException extends Exception {
		private static final long serialVersionUID = 1L;

		NotExistSchdInfoException(String msg) {
			super(msg);
		}
	}
}
