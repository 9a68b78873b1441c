/*
 * Starts the statistics job for one schedule entry. executor turns the entry into job parameters
 * and builds a one-step job from statService.step1() with StatJobListener attached. It submits
 * that job to the async launcher unless the Redis key for the schedule already exists.
 * StatJobListener takes a LockContexter lock on the same key before the job and deletes the key
 * afterwards. The return value is 1 only when the job was handed to the launcher.
 */
package com.zaltelio.tms.manager.batch.executor;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.manager.batch.listener.StatJobListener;
import com.zaltelio.tms.manager.repository.model.SchdInfoModel;
import com.zaltelio.tms.manager.stat.Stat;
import com.zaltelio.tms.util.date.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.repository.JobExecutionAlreadyRunningException;
import org.springframework.batch.core.repository.JobInstanceAlreadyCompleteException;
import org.springframework.batch.core.repository.JobRestartException;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Component;

@Component
@EnableBatchProcessing
@Scope("prototype")
@Qualifier("statInfoBatchExecutor")
public class StatInfoBatchExecutor {

    private static final Logger log = LoggerFactory.getLogger(StatInfoBatchExecutor.class);

	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;

	@Autowired
	private JobBuilderFactory jobBuilderFactory;

	@Autowired
	@Qualifier("StatJobListener")
	StatJobListener statJobListener;

	@Autowired
	@Qualifier("asyncJobLauncher")
	JobLauncher asyncJobLauncher;

	@Autowired
	Stat statService;

	/**
	 * 스케쥴러 정보로 JobParameters를 구성하고 Job을 build 후, lock이 없으면 비동기로 실행 한다.
	 * @param sim 스케쥴러 정보
     * @return int job 실행 성공 여부 (1: 실행, 0: 미실행)
	 */
	public int executor(SchdInfoModel sim) {
        long schdId = sim.getSchdId();
        long sendId = sim.getSendId();
		
		// The key holds only the schedule id, so a held key blocks every later run of that
		// schedule, whatever its send id or time.
		String lockKey = "lock.manager.result.stat.info.schd."+schdId;
		// This is parsed before the try block, so a formatted date that is not a valid long throws
		// NumberFormatException to the caller instead of returning 0.
		long time = Long.parseLong(DateUtil.getFullDate("yyyyMMddHH24mm"));
		// For schedule 12 the name is statJob.12 followed by a dot and this time value, so a
		// schedule gets a new job name for each distinct time value.
		String jobName = "statJob." + schdId + "." + time;
		
		try {
			// All of these parameters are identifying, so relaunching with the same time value and
			// entry data targets an existing JobInstance and ends in one of the job exceptions
			// caught below.
			JobParameters jobParameters = new JobParametersBuilder()
				.addString("jobName", jobName)
				.addString("lockKey", lockKey)
				.addLong("time", time)
                .addLong("schdId", schdId)
				.addLong("sendId", sendId)
                .addString("workday", sim.getWorkday())
                .addString("triggerMethod", sim.getTriggerMethod())
                .addString("channelType", sim.getChannelType())
				.toJobParameters();

			// build per 'Job'
			Job job = jobBuilderFactory.get(jobName)
				.incrementer(new RunIdIncrementer())
				.start(statService.step1())
				.listener(statJobListener)
				.build();

			// job running                
			if(wrapperRedisTemplate.hasKey(lockKey)) {
				// A held key means no launch; the method falls through to return 0.
				log.info("is locked : true. sendId:{}, schdId:{}, key :{}", sendId, schdId, lockKey);
			} else {
				log.info("start batchjob. sendId:{}, schdId:{}, lockkey :{}", sendId, schdId, lockKey);
				// The parameters are passed as built, because JobLauncher.run does not apply the
				// job's RunIdIncrementer. With the async launcher this returns once the job is
				// submitted, so 1 says nothing about how the job ends.
				asyncJobLauncher.run(job, jobParameters);
				return 1;
			}
				
		} catch (BeansException e) {
			// Each of these expected launch failures is logged at debug level only and leads to a
			// return of 0.
			log.debug("BeansException jobName:{}, Error : {}", jobName, e.getMessage());
		} catch (JobExecutionAlreadyRunningException e) {
			log.debug("JobExecutionAlreadyRunningException jobName:{}, Error : {}", jobName, e.getMessage());
		} catch (JobRestartException e) {
			log.debug("JobRestartException jobName:{}, Error : {}", jobName, e.getMessage());
		} catch (JobInstanceAlreadyCompleteException e) {
			log.debug("JobInstanceAlreadyCompleteException jobName:{}, Error : {}", jobName, e.getMessage());
		} catch (JobParametersInvalidException e) {
			log.debug("StatOnceScheduler jobName:{}, Error : {}", jobName, e.getMessage());
		} catch (DuplicateKeyException e) {
			log.debug("DuplicateKeyException jobName:{}, Error : {}", jobName, e.getMessage());
		} catch (IllegalStateException e) {
			log.debug("IllegalStateException jobName:{}, Error : {}", jobName, e.getMessage());
		} catch (Exception e) {
			// Any other failure is logged at error level, with the send and schedule ids needed to
			// trace it.
			log.error("sendId:{}, schdId:{}, jobName:{}, Error : {}", sendId, schdId, jobName, e);
		}
		
		return 0;
		
	}

}
