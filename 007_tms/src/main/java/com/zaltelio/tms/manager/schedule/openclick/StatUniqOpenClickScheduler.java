/*
 * Periodically checks whether unique open/click statistics have pending rows and, if so, runs the
 * batch executor that processes them. A run is skipped when LockCheckerUtil reports a held lock,
 * when the enable flag is not "true", or when StatusCheckerUtil reports the async thread for this
 * class as stuck. The pending count comes from a date range or from a day interval, depending on
 * the workday flag. A zero count ends the run before the executor is called.
 */
package com.zaltelio.tms.manager.schedule.openclick;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.custom.batch.executor.StatUniqOpenClickBatchExecutor;
import com.zaltelio.tms.manager.custom.stat.dao.StatOpenClickDao;
import com.zaltelio.tms.manager.util.LockCheckerUtil;
import com.zaltelio.tms.manager.util.StatusCheckerUtil;
import com.zaltelio.tms.util.date.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class StatUniqOpenClickScheduler {
	
	private static final Logger log = LoggerFactory.getLogger(StatUniqOpenClickScheduler.class);
	
	/**
	 * ON flag
	 * Manager 2개 이상 중에서 한곳에만 ON값을 주고, OFF 값은 주지 않는다.
	 */
	@Value("${tms.manager.proc-stat-openclick.enable:true}")
	private String useFlag;

	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
	
	@Autowired
	LockCheckerUtil lockCheckerUtil;
	
	@Autowired
	StatOpenClickDao statOpenClickDao;
	
	@Autowired
	StatUniqOpenClickBatchExecutor statUniqOpenClickBatchExecutor;
	
	@Autowired
	StatusCheckerUtil statusCheckerUtil;

	/**
	 * true: 평일기준 on , false: 기간설정(전일포함) off, 설정 안하면 기본값 false
	 */
	@Value("${tms.manager.proc-stat-openclick.using-workday:false}")
	private String workdayUseFlag;

	/**
	 * 전일포함 processing interval
	 */
	@Value("${tms.manager.proc-stat-openclick.tracking-interval:7}")
	private int trackingInterval;
	
	/**
	 * 평일 시작일자 default value : 7 영업일 전
	 */
	@Value("${tms.manager.proc-stat-openclick.tracking-start-workday:7}")
	private int betweenStartWorkday;

	
	/**
	 * 평일 종료일자 default value : 당일
	 */
	@Value("${tms.manager.proc-stat-openclick.tracking-end-workday:0}")
	private int betweenEndWorkday;

	@Scheduled(fixedDelayString = "${tms.manager.proc-stat-openclick.interval:10000}")
	public void schedule(){
		// A non-blank string from isAnyLocked is both the skip signal and the message that is
		// logged.
		String lockResult = lockCheckerUtil.isAnyLocked();
		if(lockResult != null && !lockResult.trim().isEmpty()) {
			log.info("[SCHEDULER] {}", lockResult);
			return ;
		}
		
		// The flag is a String compared case-insensitively, so any value other than true,
		// including an empty one, disables the run.
		if(!"true".equalsIgnoreCase(useFlag)) {
			log.debug("[StatUniqOpenClickScheduler] enabled is {}"	, useFlag);
			return ;
		}
		
		// Keyed by the simple class name; this check ends the run without any log line here.
		if(statusCheckerUtil.isAsyncThreadStocked(getClass().getSimpleName())){
			return ;
		}
		
		long start = System.currentTimeMillis();
		int count = 0;
		try{
			
			long start1 = System.currentTimeMillis();
			if("true".equalsIgnoreCase(workdayUseFlag)){
				// With the defaults 7 and 0, the start bound is the date 7 days before today and
				// the end bound is today, each formatted as yyyyMMdd and parsed into an 8-digit
				// int.
				count = statOpenClickDao.countPastUniqOpenClick(
						Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -betweenStartWorkday)),
						Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -betweenEndWorkday)));
			}else{
				count = statOpenClickDao.countPastUniqOpenClickInterval(trackingInterval); //전일 기간
			}

			long end1 = System.currentTimeMillis();
			log.debug("[QUERY] countPastUniqOpenClick startWorkday:{}, endWorkday:{} size:{}======="
					+ "[{}] seconds ", betweenStartWorkday, betweenEndWorkday, count, (double)(end1 - start1)/1000);
			
			if(count == 0) {
				long end = System.currentTimeMillis();
				log.debug("[SCHEDULER] END size:{}, [{}] seconds",count , (double)(end - start)/1000);
				return ;
			}

			// Exceptions from the count or from the executor are logged as ERR_4007, and the run
			// still ends with the timing log below.
			statUniqOpenClickBatchExecutor.executor();
		}catch(Exception e){
			log.error(MNSystemErrorCode.ERR_4007.makeLogMsg(this), e.getMessage(), e);
		}
		
		long end = System.currentTimeMillis();
		log.debug("[SCHEDULER] END size:{}, [{}] seconds",count , (double)(end - start)/1000);

	}
}
