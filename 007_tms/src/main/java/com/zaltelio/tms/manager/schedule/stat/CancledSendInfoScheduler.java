/*
 * Runs on a fixed delay and walks the sends returned by the cancel-target query, moving each from
 * job status 31 to 32 or 42 according to its schedule counts. Each send is guarded by its own
 * lock, named from its id, which is taken before any work and released in the finally block. A 31
 * send that still has unfinished schedules is registered in the Redis hash PCNCL and moved to 32.
 * A 32 send is moved to 42 once its schedules are finished; until then, schedules older than seven
 * days are handed to ResultSchdInfoScheduler.doResultingSchdInfo. updateSendInfo carries out every
 * transition through SendBasicService and SendDao.
 */
package com.zaltelio.tms.manager.schedule.stat;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.repository.dao.SendDao;
import com.zaltelio.tms.manager.repository.model.ResultSendInfoModel;
import com.zaltelio.tms.manager.send.SendBasicService;
import com.zaltelio.tms.manager.util.LockCheckerUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 캠페인 취소건을 처리하는 스케줄러 
 * 
 */

@Component
@EnableScheduling
@ConditionalOnProperty(prefix = "tms.manager.proc-send", name = "enabled", havingValue = "true", matchIfMissing = true)
public class CancledSendInfoScheduler {
	private static final Logger log = LoggerFactory
			.getLogger(CancledSendInfoScheduler.class);

	@Autowired
	ResultSchdInfoScheduler resultSchdInfoScheduler;

	@Autowired
	private LockContexter contexter;
	
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
	
	@Autowired
	SendDao sendDao;
	
	@Autowired
	SqlSessionFactory sqlSessionFactory;
	
	@Autowired
	JdbcTemplate jdbcTemplate;
	
	@Autowired
	SendBasicService sendBasicService;
	
	@Autowired
	LockCheckerUtil lockCheckerUtil;

	/**
	 * The whole run is skipped when LockCheckerUtil returns a non-blank message; a null or blank
	 * result lets processing continue.
	 */
	@Scheduled(fixedDelayString = "${tms.manager.proc-send.interval}")
	public void schedule() {
		
		String lockResult = lockCheckerUtil.isAnyLocked();
		if (lockResult != null && !lockResult.trim().isEmpty()) {
			log.debug("[SCHEDULER] {}", lockResult);
			return;
		}
		
		// Rises only in the 31-to-32 and 32-to-42 branches and is used only by the end-of-run log.
		int workingCount = 0;
		
		long start = System.currentTimeMillis();

		List<ResultSendInfoModel> sendList = sendDao.selectTargetCancledSendList();

		long end = System.currentTimeMillis();
		log.debug("[QUERY] selectTargetSendList size:{} ============[{}] seconds",
				sendList.size(), (end - start) / 1000.0);
	
		if (sendList == null || sendList.size() == 0) {			
			end = System.currentTimeMillis();
			log.debug("[SCHEDULER] END worked:{}, [{}] seconds", workingCount, (end - start) / 1000.0);
			return;
		}

		String currentSendStatus = null;
		for (ResultSendInfoModel rsm : sendList) {
			
			long sendId = rsm.getSendId();
			// The send id is part of the lock name, so each send has its own lock and a held lock
			// skips only that send.
			String lockName = "lock.manager.result.cancled.send.info.." + sendId;
			LockController lockController = contexter.lock(lockName);
			
			try {
				if (lockController.isLocked()) {
					log.info("[SCHEDULER] This SEND_ID({}) is already working lock[{}]", sendId, lockName);
					continue;
				} else {
					lockController.lock();
				}
				currentSendStatus = rsm.getCurrentStatus();
				int totalSchdCnt = rsm.getSchdTotalCnt();
				int sending30SchdCnt = rsm.getSchd30Cnt();
				int resulting38Cnt = rsm.getSchd38Cnt();
				int end40Cnt = rsm.getSchd40Cnt();
				int fail41Cnt = rsm.getSchd41Cnt();
				int cancel42Cnt = rsm.getSchd42Cnt();
				int trackingEnd43Cnt = rsm.getSchd43Cnt();
				
				// The state-30 and state-38 schedules are summed as workingCnt, and states 40 to
				// 43 as resultCnt; e.g. total 10 with 4 in state 40 and 6 in state 42 gives
				// processCnt 0.
				int workingCnt = sending30SchdCnt + resulting38Cnt;
				int resultCnt = end40Cnt + fail41Cnt + trackingEnd43Cnt + cancel42Cnt;
				int processCnt = totalSchdCnt - resultCnt;

				switch (currentSendStatus) {
				case "31": 
					// A 31 send goes straight to 42 only when no schedule is left unfinished and
					// isCanceled finds the last update far enough back; otherwise it is queued in
					// PCNCL and moved to 32.
					if (processCnt <= 0 && isCanceled(rsm)) {
						updateSendInfo(rsm, "42", "all Schedule cancled.");
					}else {
						// A Redis failure is only logged, so the send still moves to 32 without
						// its PCNCL entry.
						try {
							wrapperRedisTemplate.hmset("PCNCL", String.valueOf(sendId), String.valueOf(sendId));
						}catch(Exception e) {
							log.error(MNSystemErrorCode.ERR_4018.makeLogMsg(this), sendId, e.getMessage(), e);
						}
						
						updateSendInfo(rsm, "32", "UPLOADED PCNCL:" + sendId);
						workingCount++;
					}
					break;
				case "32":
					// Closing a 32 send also needs workingCnt to be 0, and the PCNCL field written
					// in the 31 branch is deleted before the move to 42.
					if(processCnt <= 0 && isCanceled(rsm) && workingCnt == 0) {
						if(wrapperRedisTemplate.hasHMKey("PCNCL", String.valueOf(sendId))){
							wrapperRedisTemplate.hmdel("PCNCL", String.valueOf(sendId));
						}
						updateSendInfo(rsm, "42", "all Schedule cancled.");
						workingCount++;
					}
					else if (processCnt > 0) {						
						// Both values are state-specific minimum registration dates in yyyyMMdd
						// form, and they open the range passed to doResultingSchdInfo.
						String start30Date = rsm.getSchd30MinRegDate();
						String start38Date = rsm.getSchd38MinRegDate();
						
						String endDate = DateUtil.getFullDate("yyyyMMdd");
						// Dates are compared as calendar days between yyyyMMdd values. A null
						// state-30 date falls through to the state-38 check.
						if(start30Date != null && daysBetween(start30Date, endDate) > 7) {
							log.info("sendId:{} has overed schdInfo by jobStatus:30. (minimunWorkday:{}) do start resultSchdInfo.", sendId, start30Date);
							resultSchdInfoScheduler.doResultingSchdInfo(start30Date, endDate, sendId, currentSendStatus );							
						}
						else if(daysBetween(start38Date, endDate) > 7) {
							log.info("sendId:{} has overed schdInfo by jobStatus:38. (minimunWorkday:{}) do start resultSchdInfo.", sendId, start38Date);
							resultSchdInfoScheduler.doResultingSchdInfo(start38Date, endDate, sendId, currentSendStatus );
						}
					}
					else if (totalSchdCnt - resultCnt - workingCnt > 0) {
						String startMinDate = rsm.getMinRegDate();
						String endDate = DateUtil.getFullDate("yyyyMMdd");
						if(Integer.valueOf(endDate) - Integer.valueOf(startMinDate) > 7) {
							log.info("sendId:{} has overed schdInfo. (minimunWorkday:{}) do start resultSchdInfo.", sendId, startMinDate);
							resultSchdInfoScheduler.doResultingSchdInfo(startMinDate, endDate, sendId, currentSendStatus );
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {				
				log.error(MNSystemErrorCode.ERR_4019.makeLogMsg(this), sendId, e.getMessage(), e);
			} finally {
				if (lockController != null) {
					lockController.unLock();
				}
			}
		}

		if (sendList != null) {
			sendList.clear();
			sendList = null;
		}

		end = System.currentTimeMillis();
		log.debug("[SCHEDULER] END worked:{}, [{}] seconds", workingCount, (end - start) / 1000.0);
	}

	/**
	 * Returns 0 with no side effect when no send row still has rsm's current status. Otherwise it
	 * runs the SendBasicService step for the target state, writes the new job state and returns
	 * the number of updated rows. A jobstate outside the listed cases skips the service step but
	 * is still written.
	 */
	public int updateSendInfo(ResultSendInfoModel rsm, String jobstate, String reason) {
		if (sendDao.countSendInfoByJobStatus(rsm.getSendId(), rsm.getCurrentStatus()) < 1) {
			return 0;
		}
		switch(jobstate) {
		case "31": sendBasicService.sendResult31Process(rsm); break;
		case "32": sendBasicService.sendResult32Process(rsm); break;
		case "38": sendBasicService.sendResult38Process(rsm); break;
		case "40": sendBasicService.sendResult40Process(rsm); break;
		case "41": sendBasicService.sendResult41Process(rsm); break;
		case "42": sendBasicService.sendResult42Process(rsm); break;
		case "43": sendBasicService.sendResult43Process(rsm); break;
		case "10": sendBasicService.sendResult10Process(rsm); break;
		}
		long startDb = System.currentTimeMillis();
		
		int result = sendDao.updateSendInfoJobState(rsm.getSendId(), jobstate);
		
		long endDb = System.currentTimeMillis();
		
		if(result > 0) {
			log.debug(
					"[QUERY] updateSendInfo sendId:{} currentStatus{}, changeJobStatus:{}, reason:{} ============[{}] seconds",
					rsm.getSendId(), rsm.getCurrentStatus(), jobstate, reason, (endDb - startDb) / 1000.0);
		}
		return result;
	}

	/**
	 * Counts calendar days from startDate to endDate, both yyyyMMdd. A start eight days before the
	 * end gives 8, which passes the > 7 checks; seven days gives 7, which does not. Malformed or
	 * null input throws.
	 */
	private static long daysBetween(String startDate, String endDate) {
		return ChronoUnit.DAYS.between(LocalDate.parse(startDate, DateTimeFormatter.BASIC_ISO_DATE),
				LocalDate.parse(endDate, DateTimeFormatter.BASIC_ISO_DATE));
	}

	/**
	 * Reads the stored update date and the current default-format date as longs and returns true
	 * only when the current value is more than 10 above the update value; e.g. update 100 and now
	 * 111 gives true, now 110 gives false. A null update date returns false.
	 */
	public boolean isCanceled(ResultSendInfoModel rsm ) {
		if (rsm.getUpdateDate() == null) {
			return false;
		}
		return Long.parseLong(rsm.getUpdateDate()) + 10L < Long.parseLong(DateUtil.getFullDateDefaultFormat()) ? true : false;
	}
}
