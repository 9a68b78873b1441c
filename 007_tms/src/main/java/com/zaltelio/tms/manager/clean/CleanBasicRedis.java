/*
 * Removes Redis data for schedules that no longer need it. selectCleanSchd returns the schedules
 * in a date window set by the min and max holding days. Each existing PINFO key is marked for
 * deletion by its delete flags, cycle type and tracking limit, and the marked keys are then
 * deleted. MFATI keys whose date segment is three or more days old are deleted in the same pass.
 */
package com.zaltelio.tms.manager.clean;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.manager.repository.dao.CleanDao;
import com.zaltelio.tms.manager.repository.model.SchdInfoModel;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent("CleanBasicRedis")
public class CleanBasicRedis implements Clean {
	private static final Logger log = LoggerFactory.getLogger(CleanBasicRedis.class);
	
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
	
	@Autowired
	CleanDao cleanDao;
	
	@Autowired
	private LockContexter contexter;
	
    @Value("${tms.manager.clean.redis.holding-day-min}")
    private int cleanRedisHoldingDayMin;
    
    @Value("${tms.manager.clean.redis.holding-day-max}")
    private int cleanRedisHoldingDayMax;
    
    @Value("${tms.manager.proc-stat.stat-limit-day}")
	private int statLimitDay;
	
	@Override
	public void cleanData(){
		long start = System.currentTimeMillis();
		String todays = DateUtil.getWorkday();
		// toDate is the nearer bound and fromDate the farther one: with min 3 and max 30,
		// schedules from 30 to 3 days back, as yyyyMMdd integers, are selected.
		int toDate = Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -cleanRedisHoldingDayMin));	//정해진 기간 동안의 발송내역 조회
		int fromDate = Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -cleanRedisHoldingDayMax));
		
		// schd_id를 이용하여 삭제할 키만 가져 오기
		List<SchdInfoModel> schdList = cleanDao.selectCleanSchd(toDate,fromDate);
		List<String> schdIdList = new ArrayList<String>();
	
		if(schdList.size() > 0) {
			
			for(SchdInfoModel sim :schdList) {
				String schdId = Long.toString(sim.getSchdId());
				
				String pinfokey = "PINFO:" + schdId;		
				try	{
					// A schedule with no PINFO key, or whose key lookup throws, is skipped, so a
					// Redis error on one schedule does not stop the loop.
					if(!wrapperRedisTemplate.hasKey(pinfokey)) {
						log.debug("[cleanData] This PINFO key is empty [{}]",pinfokey);
						continue;
					}
				} catch (Exception e1){
					log.warn("[cleanData] pinfokey {} e1 {}",pinfokey,e1);
					continue;
				}

				String cycleType = sim.getCycleType();
				// The branches are tried in order, and a schedule that matches none of them, such
				// as an O cycle still inside its limit, keeps its key.
				if("Y".equalsIgnoreCase(sim.getSendDelYn()) || "Y".equalsIgnoreCase(sim.getSchdDelYn())) {
					schdIdList.add(pinfokey);
				} else if(cycleType != null && cycleType.startsWith("O") &&
						(checkLimitDay(sim.getWorkday(),sim.getTrackingYn(),sim.getTrackingClose(),sim.getSchdJobStatus())))  {
					schdIdList.add(pinfokey);
					log.debug("schd {} is {} and tracking over",schdId, cycleType);
				} else if(cycleType != null && (cycleType.startsWith("C") || cycleType.startsWith("F")) 
						&& (Long.parseLong(sim.getWorkday()) + 1 < Long.parseLong(todays) || "N".equalsIgnoreCase(sim.getUseYn()))) {
					schdIdList.add(pinfokey);
					log.debug("schd {} is {} and use N",schdId, cycleType);
				} else if(cycleType == null) {
					schdIdList.add(pinfokey);
					log.debug("cycleType is null. schd {} is {}.",schdId, cycleType);
				}
			}
		
			
			log.info("[cleanData] schdIdList {}", schdIdList.size());

			if(schdIdList.size() >0)
			{
				for(String schdIdStr : schdIdList) {
					wrapperRedisTemplate.del(schdIdStr);
					log.warn("[REDIS_DELETE] {} ",schdIdStr);
				}
			}
			
			// This sits inside the non-empty branch, so MFATI keys are scanned only when
			// selectCleanSchd returned at least one schedule.
			List <String> mfatiKeyList = wrapperRedisTemplate.scan("MFATI",100,1000);
			log.info("mfatiKeyList size {}",mfatiKeyList.size());
			if(mfatiKeyList.size() > 0) 
			{
				int delM3Day = Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -3));
				for(String mfatiKey : mfatiKeyList) 
				{
					String[] mfatiKeys = mfatiKey.split(":");
					// The second colon-separated segment is read as a yyyyMMdd integer and
					// compared with today minus three days; keys dated on or before that day are
					// deleted.
					if(mfatiKeys[1] != null && Integer.parseInt(mfatiKeys[1]) <= delM3Day) 
					{
						wrapperRedisTemplate.del(mfatiKey);
						log.warn("[REDIS_DELETE] {}",mfatiKey);
					}
				}
			}
		} else {
			log.info("schdList.size() :: [{}]",schdList.size());
		}
		long end = System.currentTimeMillis();
		
		log.info("[cleanData] END [{}] seconds", (end-start)/1000.0);
	}
	
	/**
	 * Returns true once the limit day is reached. Tracking values Y, A or O set the limit to
	 * trackingClose plus statLimitDay; job statuses 40, 41, 42 and 43 set it to workday plus
	 * statLimitDay; otherwise the limit is the workday itself. With statLimitDay 7 and tracking
	 * on, trackingClose plus 7 is compared with today.
	 */
	private boolean checkLimitDay(String workday, String trackingYn, String trackingClose, String jobStatus) {
		long today = Long.parseLong(DateUtil.getWorkday());
		long targetDay = Long.parseLong(workday);
		
		if("Y".equalsIgnoreCase(trackingYn) || "A".equalsIgnoreCase(trackingYn) || "O".equalsIgnoreCase(trackingYn))  targetDay = Long.parseLong(trackingClose) + statLimitDay;
		else if("40".equalsIgnoreCase(jobStatus)|| "41".equalsIgnoreCase(jobStatus) || "42".equalsIgnoreCase(jobStatus) 
		|| "43".equalsIgnoreCase(jobStatus)) targetDay = targetDay + statLimitDay;
		return targetDay <= today;
	}
}
