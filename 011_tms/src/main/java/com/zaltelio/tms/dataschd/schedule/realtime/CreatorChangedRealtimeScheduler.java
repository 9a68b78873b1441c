/*
 * Every 3 seconds, this scheduler selects send-info rows with job status "10", marks each one
 * "15", and asks the factory to create or change its realtime schedule. A checker chain is wired
 * once at startup and passed to the factory. A false result from the factory is only logged. An
 * exception propagates to the base class, which sets the send-info to "31".
 */
package com.zaltelio.tms.dataschd.schedule.realtime;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.custom.realtime.AddCheckerOfRealtime;
import com.zaltelio.tms.dataschd.module.CheckerPossible;
import com.zaltelio.tms.dataschd.repository.dao.RealtimeDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * 실시간 스케줄 생성 프로세스
 * job status 10인 Send_info를 읽어 실시간 스케줄을 생성/변경한다.
 */
@Component
@EnableScheduling
public class CreatorChangedRealtimeScheduler extends RealtimeScheduler {
	private static final Logger log = LoggerFactory.getLogger(CreatorChangedRealtimeScheduler.class);
	
	@Autowired
	@Qualifier("CheckerChangedScheduler")
	private CheckerPossible<TmsSendInfo> checkerChangedScheduler;
	
	@Autowired
	@Qualifier("CheckerQuerySentenceInRealtime")
	private CheckerPossible<TmsSendInfo> CheckerQuerySentenceInRealtime;
	@Autowired
	@Qualifier("CheckerExistUpdateQuery")
	private CheckerPossible<TmsSendInfo> checkerExistUpdateQuery;
	
	/** 실시간 스케줄러 체크 결과를 추가할 때 필요한 빈*/
	@Autowired(required=false)
	private AddCheckerOfRealtime addCheckerOfRealtime;
	
	@Autowired
	protected RealtimeDao realtimeDao;
	
	/**
	 * This runs after injection and before any scheduled run. It links the changed-schedule,
	 * update-query and query-sentence checkers after the shared deleted-in-site/campaign head, in
	 * that order.
	 */
	@PostConstruct
	public void initial() {
		// 변경된 스케줄 체크
		checkerDeletedInSiteAndCamp
		.setNextChecker(checkerChangedScheduler)
		// update query 존재 여부 체크
		.setNextChecker(checkerExistUpdateQuery)
		// 실시간 쿼리 문장 체크
		.setNextChecker(CheckerQuerySentenceInRealtime);
		
		// 추가 체커가 있으면 체인에 붙임
		if ( ! ObjectUtils.isEmpty(addCheckerOfRealtime)) {
			// The extra checker bean is optional (required=false). When it is absent, the field is
			// null and ObjectUtils.isEmpty(null) is true, so the chain stays as wired above.
			addCheckerOfRealtime.add(checkerDeletedInSiteAndCamp);
		}
	}
	

	/**
	 * 3초마다 job status 10인 대상의 실시간 스케줄을 생성/변경 처리함.
	 */
	@Scheduled(fixedDelay=3000)//3sec
	@DistributeLock("once.a.day.scheduler.realtime")
	@ProcessFeasible(name=Constants.JobName.C5)
	public void creatorSchedulerForRealtime() {
		if (log.isDebugEnabled()) {
			log.debug("run real time schedule at 3sec");
		}
		// The lock name on this method is the same string as REALTIME_NODE, which the once-a-day
		// scheduler also uses, so both methods ask for the same named lock.
		realtimeSchedule(checkerDeletedInSiteAndCamp, "10");
		if (log.isDebugEnabled()) {
			log.debug("finish real time schedule at 3sec");
		}
	}
	
	
	@Override
	protected void ifNecessaryCreateRealtimeSchedule(CheckerPossible<TmsSendInfo> checker
			, TmsSendInfo tmsSendInfo) {
		
		// Moving the row to "15" first means the next 3-second poll for status "10" will not pick
		// it up again, even when creation then returns false.
		realtimeDao.updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "15");

		// real time schedule 생성
		if ( realtimeScheduleFactory.createScheduler(tmsSendInfo, checkerDeletedInSiteAndCamp)){
			log.info("create or chanaged real time scheduler SEND_INFO[{}] ", tmsSendInfo);
		} else {
			// On a false result the send-info keeps status "15" and only the factory's message is
			// logged.
			String failMessage = realtimeScheduleFactory.getFailMessage();
			log.info("don't create real time schedule. Fail Message={} \n SEND_INFO[{}]", failMessage, tmsSendInfo);
		}
	}

	
}
