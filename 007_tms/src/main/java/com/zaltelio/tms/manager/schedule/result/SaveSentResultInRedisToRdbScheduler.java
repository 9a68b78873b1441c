package com.zaltelio.tms.manager.schedule.result;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.handler.ResultRedisHandler;
import com.zaltelio.tms.manager.util.LockCheckerUtil;
import com.zaltelio.tms.manager.util.StatusCheckerUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * Redis의 CRSLT 결과 키를 scan하여 결과 처리 handler로 넘긴다.
 * DROP_INTERVAL_MINUTE이 지난 항목은 drop 대상으로 처리한다.
 * </pre>
 *
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.proc-result-crslt", name = "result-use", havingValue = "true", matchIfMissing = true)
public class SaveSentResultInRedisToRdbScheduler {
	private static final Logger log = LoggerFactory.getLogger(SaveSentResultInRedisToRdbScheduler.class);

	@Autowired
	private LockContexter contexter;
	
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;

	@Autowired
	private ResultRedisHandler processResultHandler;

	@Autowired
	StatusCheckerUtil statusCheckerUtil;

	@Autowired
	@Qualifier("mnAsyncTask")
	ThreadPoolTaskExecutor threadPoolExecutor;

	/**
	 * 한번씩 scan할때 최소 읽을 서비스의 크기
	 */
	@Value("${tms.manager.proc-result.scan-cnt}")
	public int CRSLT_MIN_CNT;
	
	/**
	 * 한번씩 scan할때 최대 읽을 서비스의 크기
	 */
	@Value("${tms.manager.proc-result.scan-limit}")
	public int CRSLT_MAX_CNT;
	
	/**
	 * scan-limit * scan-retry-cnt 한값이 한번 scheduler에서 읽을 수 있는 최대 값의 수이다. 
	 */
	@Value("${tms.manager.proc-result.scan-retry-cnt:12}")
	public int CRSLT_SCAN_RETRY_CNT;

	/**
	 * 스케줄러 한번 돌때 Result Handler 에 넘길 최대 작업 갯수
	 */
	@Value("${tms.manager.proc-result.thread-limit}")
	public int RESULT_WORK_LIMIT_COUNT;

	/**
	 * 결과 키의 시간에서 이 시간(분)이 지나면 drop 대상으로 처리한다.
	 */
	@Value("${tms.manager.proc-result.drop-interval-minute}")
	public int DROP_INTERVAL_MINUTE;

	/**
	 * async thread pool 의 max pool size (로그 출력용)
	 */
	@Value("${tms.manager.thread.async.max-pool}")
	private int MAX_POOL_SIZE;

	@Autowired
	LockCheckerUtil lockCheckerUtil;

	// 각 오브젝트들의 Lock정보를 확인 한 뒤에 동작...
	@Scheduled(fixedDelay = 5000)
	public void schedule() {
		
		/**
		 * LockCheckerUtil 을 통해 Lock 걸려있는 Object 가 있으면 이번 스케줄은 동작하지 않는다.
		 */
		String lockResult = lockCheckerUtil.isAnyLocked();
		// A blank or null result means nothing is locked; any text is the reason to skip this run.
		if (lockResult != null && !lockResult.trim().isEmpty()) {
			log.info("[SCHEDULER] {}", lockResult);
			return;
		}
		// This lock keeps two instances from scanning the CRSLT keys at the same time.
		LockController lockController = contexter.lock("lock.manager.scheduled.crslt");
		if(lockController.isLocked()) {
			log.info("[SCHEDULER] this schedule is locked. lock key[{}]", "lock.manager.scheduled.crslt");
			return;
		}
		// Taken only after the isLocked check, and always released in the finally block.
		lockController.lock();
		long start = System.currentTimeMillis();
		int index = 0;
		int totalStartedThread = 0;
		int currentlyListSize = 0;
		int lockedCRSLT = 0;
		
		
		// maxCount is the scan size so far; the inner loop starts at maxCount minus CRSLT_MAX_CNT
		// so keys read by an earlier scan are not handed over again.
		int maxCount = CRSLT_MAX_CNT;
		List<String> resultKeyList = null;
		try {
			// scan 범위를 CRSLT_MAX_CNT 씩 늘려가며 새로 읽힌 키만 처리한다.
			long start1 = System.currentTimeMillis();
			resultKeyList = wrapperRedisTemplate.scan("CRSLT", CRSLT_MIN_CNT, CRSLT_MAX_CNT);
			long end1 = System.currentTimeMillis();			
			
			log.info("[SCHEDULER] resultKeyList size : {} / getTime :: {}", resultKeyList.size(), (end1-start1)/1000.0);
			currentlyListSize = resultKeyList.size();
			// With a scan limit of 100 and 12 retries, at most 1200 keys are read in one run.
			for(index=0;index<CRSLT_SCAN_RETRY_CNT;index++) {
				
				if(log.isDebugEnabled()) {
					log.info("REDIS_CRSLT read result size={} / limit size[{}]", resultKeyList.size(), CRSLT_MAX_CNT);
				}
				
				// On the first pass the start index is 0; after the scan widens to 200 it is 100.
				for (int i = maxCount-CRSLT_MAX_CNT; i < resultKeyList.size(); i++) {
					String crsltResultKey = resultKeyList.get(i);
					if(log.isDebugEnabled()) {
						log.info("REDIS_CRSLT read i:{}, lenght:{}, result key={}", i, resultKeyList.size(), crsltResultKey);
					}
					// Result keys are CRSLT:<channel>:<yyyyMMddHHmm>. Other keys the scan also
					// returns (CRSLT_KEY, the sender's CRSLT:QUEUE:<channel>:...) are passed over.
					String[] crsltKeyParts = crsltResultKey.split(":");
					if (crsltKeyParts.length != 3) {
						continue;
					}
					String crsltYyyyMMddHHmm = crsltKeyParts[2]; 
					// Only keys whose minute is earlier than the current minute are processed, so
					// the current minute's key can still fill up.
					if(checkProcess(crsltYyyyMMddHHmm)) {
						if(RESULT_WORK_LIMIT_COUNT > totalStartedThread) {
							// When the pool is full the key is skipped, not queued; it stays in
							// Redis for a later run.
							if(!statusCheckerUtil.isAsyncThreadStocked(null)) { // Thread가 다 찬상태로 하여 해당 오브젝트 send하지 않고 패씽
								/**
								 * REDIS_CRSLT 의 result key 가 lock 상태인지를 확인 하여서 lock 상태가 아닌 것들 만 처리한다.
								 */
								if(isResultKeyWorkFinished(crsltResultKey)) {
									// DROP_INTERVAL_MINUTE 지난것인지 확인
									boolean isOverOfDropIntervalMinute = checkDropTarget(DROP_INTERVAL_MINUTE, crsltYyyyMMddHHmm);
									// A rejected submission leaves the counter unchanged, so that
									// key does not count toward the work limit.
									try {
										processResultHandler.process(isOverOfDropIntervalMinute, crsltResultKey);
										// Thread 카운트 추가
										totalStartedThread++;
									} catch (RejectedExecutionException e) {
										log.warn("ThreadPoolExecutor's executor has error. this CRSLT[{}] pass this work. error:{}", crsltResultKey, e.getMessage());
									}
								}else {
									log.debug("REDIS_CRSLT[result key={}] is locked. {}", crsltResultKey, statusCheckerUtil.getThreadStatus());
									lockedCRSLT++;
								}
							} else {
								log.debug("Result Handler process counter has reached limit. so break. work_limit_count={} now_thread_cnt={}/ thread_max_limit={} now_active_cnt={}",
										RESULT_WORK_LIMIT_COUNT, totalStartedThread, MAX_POOL_SIZE, threadPoolExecutor.getActiveCount());
							}
						} else {
							log.debug("Result Handler process counter has reached limit. so break. work_limit_count={} now_thread_cnt={}/ thread_max_limit={} now_active_cnt={}",
									RESULT_WORK_LIMIT_COUNT, totalStartedThread, MAX_POOL_SIZE, threadPoolExecutor.getActiveCount());
						}
						
					} else {
						log.debug("REDIS_CRSLT[result key={}] is not availabel process. currentTime: {}",crsltResultKey ,Long.parseLong(DateUtil.getFullDate("yyyyMMddHHmm")));
					}
				}
				// The scan is widened only while there is room under the work limit and the pool
				// is not full.
				if(RESULT_WORK_LIMIT_COUNT > totalStartedThread) {
					if(!statusCheckerUtil.isAsyncThreadStocked(null)) {
						// The old list is cleared before the wider scan replaces it.
						resultKeyList.clear();
						maxCount = maxCount +CRSLT_MAX_CNT;
						resultKeyList = wrapperRedisTemplate.scan("CRSLT", CRSLT_MIN_CNT, maxCount);
						// An unchanged size means the wider scan found no new keys, so another
						// pass would do nothing.
						if(currentlyListSize==resultKeyList.size() || resultKeyList.size()==0) {
							break;
						}
						currentlyListSize = resultKeyList.size();
					
					}else {
						break;
					}
				}else {
					break;
				} 
			}
		
		} catch (Exception e) {
			log.error("error REDIS_CRSLT reading ", e);
		} finally {
			long end = System.currentTimeMillis();
			// worked counts both started and locked keys; try is how many passes ran.
			log.info("[SCHEDULER] END worked:{}, try:{}, readedCRSLT:{} [{}] seconds, {}", totalStartedThread+lockedCRSLT, index, currentlyListSize, (end-start)/1000.0, statusCheckerUtil.getThreadStatus());
			lockController.unLock();
		}
	}

	/**
	 * True when no handler lock is held for this key, meaning no earlier handler is still on it.
	 */
	private boolean isResultKeyWorkFinished(String resultKey) {
		return !wrapperRedisTemplate.isLock("lock.manager.result.handler." + resultKey);
	}

	/**
	 * 해당 결과 키의 시간이 drop 시간을 지났는지 체크
	 * 
	 * @param dropIntervalMi
	 * @param targetTime
	 * @return
	 */
	private boolean checkDropTarget(int dropIntervalMi, String targetTime) {
		// Minutes become seconds and "00" adds seconds to the key time; a 30-minute interval
		// checks 1800 seconds against yyyyMMddHHmm00.
		return DateUtil.checkTimeoutSecondToNow(dropIntervalMi *60, targetTime+"00");
	}
	
	/**
	 * 결과 처리를 시작하기 위해 현재 시간과 비교하여 시작가능 여부 체크
	 * @param targetTime
	 * @return
	 */
	private boolean checkProcess(String targetTime) {
		// Both values are yyyyMMddHHmm as numbers, so a plain numeric comparison orders them by
		// time.
		long currentTime = Long.parseLong(DateUtil.getFullDate("yyyyMMddHHmm"));
		long crsltTargetTime = Long.parseLong(targetTime);
		return crsltTargetTime < currentTime;
	}
}
