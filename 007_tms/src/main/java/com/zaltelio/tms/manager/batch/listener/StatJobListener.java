/*
 * Brackets each statistics job with a lock on its lockKey parameter. beforeJob stamps start times
 * on any step executions present, gets a LockController for the key, stores it under the job
 * execution id and locks it. afterJob takes that controller out, unlocks it, deletes the Redis key
 * if present and logs the run time measured from the first step's start. Keying controllers by
 * execution id keeps jobs that run in parallel through this single listener from sharing one.
 */
package com.zaltelio.tms.manager.batch.listener;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.repository.dao.StatDao;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Job 실행 전과 후를 관여하는 Listener 클래스 입니다.
 */
@Component
@Qualifier("StatJobListener")
public class StatJobListener extends JobExecutionListenerSupport {

    private static final Logger log = LoggerFactory.getLogger(StatJobListener.class);

	@Autowired
	StatDao statDao;

	@Autowired
	private LockContexter contexter;

	/**
	 * Jobs run in parallel on the async pool, so controllers are kept per job execution.
	 */
	private final Map<Long, LockController> lockControllers = new ConcurrentHashMap<>();

	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;

	/**
	 * Job이 종료되면 실행되는 메소드 입니다.
	 * @param jobExecution 종료된 Job 실행 정보
	 */
	@Override
	public void afterJob(JobExecution jobExecution) {
		if(jobExecution.getStatus() == BatchStatus.COMPLETED){}
		// schdId, sendId and lockKey must all be set in the job parameters, as
		// StatInfoBatchExecutor does.
		long schdId = jobExecution.getJobParameters().getLong("schdId");
		long sendId = jobExecution.getJobParameters().getLong("sendId");
		String lockKey = jobExecution.getJobParameters().getString("lockKey");

		// beforeJob must have run for this same execution id, or no controller is stored and
		// unLock fails on null. Removing the entry also keeps the map from growing with finished
		// jobs.
		LockController lockController = lockControllers.remove(jobExecution.getId());
		lockController.unLock();
		try {
			// Deleting the key lets StatInfoBatchExecutor launch this schedule again; a Redis
			// failure here is swallowed so that the end log still runs.
			if(wrapperRedisTemplate.hasKey(lockKey)) {
				wrapperRedisTemplate.del(lockKey);
			}
		} catch (Exception e) {

		}

		//현재시간
		long endTime = System.currentTimeMillis();
		//첫 Step이 시작된 시간(ms)
		long startTime = 0;

		// Only the first step's start is used; if the job ran no step, startTime stays 0 and the
		// logged figure is the epoch time in seconds.
		Iterator<StepExecution> stepExecutionIter = jobExecution.getStepExecutions().iterator();
		if(stepExecutionIter.hasNext()){
			StepExecution step = stepExecutionIter.next();
			Date startDate = step.getStartTime();

			startTime = startDate.getTime();
		}
		// Milliseconds become seconds as a double: a step that started 2,500 ms before endTime
		// logs 2.5. isLocked is read after the unlock above.
		log.info("[JOB] END jobId:{},sendId:{},schdId:{},jobState:{}, isLocked:{}, END [{}] seconds", jobExecution.getId(), sendId, schdId, jobExecution.getStatus(), lockController.isLocked(), (double)(endTime - startTime)/1000);
	}

	/**
	 *  Job이 시작되기 전 실행 되는 메소드 입니다.
	 * @param jobExecution 시작될 Job 실행 정보
	 */
	@Override
	public void beforeJob(JobExecution jobExecution) {
		long sendId = jobExecution.getJobParameters().getLong("sendId");
		long schdId = jobExecution.getJobParameters().getLong("schdId");
		String lockKey = jobExecution.getJobParameters().getString("lockKey");

		Iterator<StepExecution> stepExecutionIter = jobExecution.getStepExecutions().iterator();

		while(stepExecutionIter.hasNext()){
			StepExecution step = stepExecutionIter.next();
			step.setStartTime(new Date());
		}
		LockController lockController = contexter.lock(lockKey);
		// The controller is stored before lock() so that the map already holds it for this
		// execution even if locking throws.
		lockControllers.put(jobExecution.getId(), lockController);
		lockController.lock();

		log.info("[JOB] START jobId:{},sendId:{},schdId:{},isLocked:{} START", jobExecution.getId(), sendId, schdId, lockController.isLocked());
	}

}
