/*
 * Resolves result statistics per schedule: for a send, it loads the schedules in a date window,
 * corrects their stored target and pushed counts, runs a set of status checks and hands the
 * outcome to Stat.applyStatus. The scheduled run does this for the sends from
 * StatDao.selectStatSchdule over the last schdCheckDay days, and only when stat-use is Y.
 * CancledSendInfoScheduler calls doResultingSchdInfo directly with its own date range and send
 * status. The schdList field is shared by both paths: each doResultingSchdInfo call replaces it,
 * and the scheduled run clears it at the end.
 */
package com.zaltelio.tms.manager.schedule.stat;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SchdInfoModel;
import com.zaltelio.tms.manager.repository.model.StatSchdModel;
import com.zaltelio.tms.manager.stat.Stat;
import com.zaltelio.tms.manager.stat.StatBasicCommon;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class ResultSchdInfoScheduler {
	private static final Logger log = LoggerFactory
			.getLogger(ResultSchdInfoScheduler.class);

	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;

	@Autowired
	private LockContexter contexter;

	@Autowired
	StatDao statDao;

	@Autowired
	Stat statService;

	@Value("${tms.manager.proc-stat.stat-use:N}")
	private String statUseFlag;
	@Value("${tms.manager.proc-stat.schd-limit:10}")
	private int schdLimit;
	@Value("${tms.manager.proc-stat.stat-limit-day:1}")
	private int statLimitDay;
	/**
	 * Sets how many days before today the window for doResultingSchdInfo starts; with the default
	 * 7 it runs from seven days ago through today in yyyyMMdd.
	 */
	@Value("${tms.manager.proc-stat.stat-check-day:7}")
	private int schdCheckDay;

	private List<StatSchdModel> statSchdList;
	private List<SchdInfoModel> schdList;
	
	@Scheduled(fixedDelayString = "${tms.manager.proc-stat.interval}")
	public void schedule() {
		if (!"Y".equals(statUseFlag) ) {
			log.debug("[ResultSchdInfoScheduler] stat config is {}",statUseFlag);
			return;
		}

		String startDate = DateUtil.getDateCalculationDay("yyyyMMdd", -schdCheckDay);
		String endDate = DateUtil.getFullDate("yyyyMMdd");

		long start = System.currentTimeMillis();
		statSchdList = statDao.selectStatSchdule();
		long end = System.currentTimeMillis();
		log.debug("[QUERY] START selectStatSchdule size:{} =======[{}] seconds", statSchdList.size(), (end - start)/ 1000.0 );
		if (statSchdList == null || statSchdList.size() == 0) {
			end = System.currentTimeMillis();
			log.debug("[SCHEDULER] END. count:{},  [{}] seconds", statSchdList.size(), (end - start) / 1000.0);
			return;
		}
		
		// Per-schedule failures are caught inside doResultingSchdInfo, so this catch sees only
		// errors such as a failed schedule query, and one of those ends the loop for the remaining
		// sends.
		try {
			for (StatSchdModel statSchdModel : statSchdList) {
				long sendId = statSchdModel.getSendId();
				
				doResultingSchdInfo(startDate, endDate, sendId, statSchdModel.getJobStatus());
			}

			if (schdList != null) {
				schdList.clear();
			}
		} catch (Exception e) {
			log.error(MNSystemErrorCode.ERR_4020.makeLogMsg(this), e.getMessage(), e);
		}

		end = System.currentTimeMillis();
		log.debug("[SCHEDULER] END. count:{},  [{}] seconds", statSchdList.size(), (end - start) / 1000.0);

		if (statSchdList != null) {
			statSchdList.clear();
		}
	}

	public void doResultingSchdInfo(String startDate, String endDate, long sendId, String sendJobStatus ) {
		
		// A send status of 32 sets the stopped flag for every schedule of this send; a null status
		// throws here before any query runs.
		boolean isSendInfoStoped = checkIfDeliveryIsStopped(sendJobStatus);
		
		long start1 = System.currentTimeMillis();
		
		schdList = statDao.selectSchdInfo(null, startDate, endDate, sendId);
		
		long end1 = System.currentTimeMillis();
		if (schdList.size() > 0) {
			log.debug("[QUERY] START startDate:{},endDate:{},SenId:{}, selectSchdInfo size:{}=======[{}] seconds ",
					startDate, endDate, sendId, schdList.size(), (end1 - start1) / 1000.0);
		}

		long schdId = 0;
		for (SchdInfoModel sim : schdList) {			
			
			schdId = sim.getSchdId();
			try{
				// A value of -1 in either count means the column is left unchanged, and
				// updateStatTargetCntTable skips it.
				long redisTargetCnt = -1;
				long pushedCnt = -1;
				// Redis에 기록된 대상 건수를 우선 사용
				final String redisPinfoKey = "PINFO:"+schdId;
				String totalCnt = "";
				// The Redis COUNT_TARGET field is parsed only when it is present and non-blank and
				// the stored target count is not -1; a non-numeric value throws
				// NumberFormatException, which the per-schedule catch logs.
				if(wrapperRedisTemplate.hasHMKey(redisPinfoKey, "COUNT_TARGET")){
					totalCnt = wrapperRedisTemplate.hmget(redisPinfoKey, "COUNT_TARGET");
					if(totalCnt != null && !totalCnt.trim().isEmpty()){
						if(sim.getTargetCnt() !=  redisTargetCnt){
							redisTargetCnt = Long.valueOf(totalCnt);
						}
					}
				}
				
				// 사용자가 캠페인 생성시 target 카운트를 설정하고 계산된 target 건이 다를 경우 calulated로 대체되도록 함			 
				if((sim.getTargetCnt() != sim.getCtTargetCnt() && redisTargetCnt == -1)){
					// With no Redis value, a mismatch between the stored target and ctTargetCnt
					// writes ctTargetCnt; e.g. stored 100 and calculated 120 writes 120.
					redisTargetCnt = sim.getCtTargetCnt();
				} else if(redisTargetCnt == sim.getCtTargetCnt() && redisTargetCnt == sim.getTargetCnt() ){
					// A Redis value equal to both the stored and the calculated count is reset to
					// -1 so nothing is written; a differing Redis value, say 150 against 100, is
					// written as is.
					redisTargetCnt = -1;
				}
				
				// The pushed count is rewritten only when it differs from getMpPushedCnt.
				if(sim.getPushedCnt() != sim.getMpPushedCnt()){
					pushedCnt = sim.getMpPushedCnt();
				}
				
				// The count update runs before the status checks, so an exception escaping from it
				// skips the rest of this schedule.
				updateStatTargetCntTable(sim.getSendId(), sim.getSchdId(), redisTargetCnt, pushedCnt);
				
				boolean isSendRequested = statService.checkSendRequestCnt(sim);

				boolean isSendComplete = statService.checkSendCompleteCnt(sim);

				boolean isTrackingEnd = statService.checkTrackingEndToNow(sim.getChannelType(), sim);

				boolean isTimeOut = statService.checkTimeOut(sim);

				boolean isReulstProcess = checkIfRedsultProcess(sim);

				boolean isCtBeforeCancle = statService.isCtBeforeCancled(sim);

				String moniteStatus = statService.checkIfMoniteStatusIsFailOrStopped(sim);

				StatBasicCommon targetStat = new StatBasicCommon();
				targetStat.setSendId(sim.getSendId());
				targetStat.setSchdId(sim.getSchdId());
				targetStat.setTestId(sim.getTestId());
				targetStat.setResendId(sim.getResendId());
				targetStat.setJobStatus(sim.getJobStatus());	
				targetStat.setSendComplete(isSendComplete);
				targetStat.setRequestSendComplete(isSendRequested);
				targetStat.setTrackingEnd(isTrackingEnd);
				targetStat.setTimeOut(isTimeOut);
				targetStat.setStoped(isSendInfoStoped);
				targetStat.setReulstProcess(isReulstProcess);
				targetStat.setCtBeforeCancle(isCtBeforeCancle);
				targetStat.setMoniteStatus(moniteStatus);

				// The stopped flag is the send-level result computed once before the loop; every
				// other flag is computed for this schedule.
				statService.applyStatus(targetStat, sim);

			}catch(Exception e){
				log.error(MNSystemErrorCode.ERR_4022.makeLogMsg(this), e.getMessage(), e );
			}
		}
	}
	
	/**
	 * 발송이 중지 상태(32)인지를 확인 
	 * @param schdJobStatus
	 */
	private boolean checkIfDeliveryIsStopped(String schdJobStatus) {
		return schdJobStatus.equals("32") ? true : false;
	}
	
	/**
	 * send list 보유 여부(Y)를 확인
	 * @param schdInfoModel
	 */
	private boolean checkIfRedsultProcess(SchdInfoModel schdInfoModel) {
		// A null hasSendListYn throws NullPointerException, which the per-schedule catch in
		// doResultingSchdInfo logs.
		return schdInfoModel.getHasSendListYn().equalsIgnoreCase("Y") ? true : false;
	}
	
	/**
	 * Writes only the counts that are not -1, keyed by SEND_ID and SCHD_ID; when both are -1 no
	 * query runs.
	 */
	private void updateStatTargetCntTable(long sendId, long schdId, long targetCnt, long pushedCnt) {
		if (targetCnt == -1 && pushedCnt == -1) {
			return;
		}
		
		Map<String, Long> statMap = new HashMap<String,Long>();
		statMap.put("SEND_ID", sendId);
		statMap.put("SCHD_ID", schdId);
		
		if (targetCnt != -1) {
			statMap.put("TARGET_CNT", targetCnt);
		}
		
		if (pushedCnt != -1) {
			statMap.put("PUSHED_CNT", pushedCnt);
		}
		
		long start = System.currentTimeMillis();
		
		try {
			statDao.updateStatInfo(statMap);
		} catch (DuplicateKeyException dupEx) {
			statDao.updateStatInfo(statMap);
		}  catch (Exception e) {
			log.error(MNSystemErrorCode.ERR_4021.makeLogMsg(this), sendId, schdId, e.getMessage(), e);
			return;
		} finally {
			// Runs on every path, including the early return, so each attempt is timed and logged
			// before the map is cleared.
			long end = System.currentTimeMillis();
			log.debug("[QUERY] updateStatInfo sendId:{}, schdId:{}, data:{}  END ============[{}] seconds", 
					sendId, schdId, statMap.toString(), (end - start) / 1000.0);
			
			if (statMap != null) {
				statMap.clear();
			}
		}
	}
}
