/*
 * Every minute, this scheduler selects send-info rows with job status "30" and asks the factory to
 * create the next day's realtime schedule for each, without changing the row's status here. At
 * startup the duplicate-registration and yesterday's-work checkers are linked after the shared
 * deleted-in-site/campaign head checker. Failures reported by the factory are logged at debug
 * level when they mark a duplicate and at info level otherwise. Exceptions go to the base class,
 * which sets the send-info to "31".
 */
package com.zaltelio.tms.dataschd.schedule.realtime;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.module.CheckerPossible;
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
 * job status 30인 Send_info를 읽어 다음날 실시간 스케줄을 생성한다.
 */
@Component
@EnableScheduling
public class CreatorOnceAdayRealtimeScheduler extends RealtimeScheduler {
	private static final Logger log = LoggerFactory.getLogger(CreatorOnceAdayRealtimeScheduler.class);

	@Autowired
	@Qualifier("CheckerDuplicationForRegist")
	protected CheckerPossible<TmsSendInfo> checkerDuplicationForRegist;
	
	@Autowired
	@Qualifier("CheckerDoingWorkOfYesterday")
	protected CheckerPossible<TmsSendInfo> checkerDoingWorkOfYesterday;

	
	/**
	 * This runs once after injection, so the chain is complete before the first scheduled run.
	 */
	@PostConstruct
	protected void mergeCheckerRealtimeSchedule() {
		checkerDeletedInSiteAndCamp
			.setNextChecker(checkerDuplicationForRegist) // 중복 등록 체크
			.setNextChecker(checkerDoingWorkOfYesterday) // 어제 작업 진행 여부 체크
			;
	}

	
	
	/**
	 * 1분마다 체크해서 다음날 실시간 스케줄 생성
	 */
	@Scheduled(fixedDelay=60000) // 1min
	@DistributeLock(CreatorOnceAdayRealtimeScheduler.REALTIME_NODE)
	@ProcessFeasible(name=Constants.JobName.C5)
	public void onceAdayScheduleForRealtime() {
		if (log.isDebugEnabled()) {
			log.debug("run realtime schedule at once a day");
		}
		// Rows stay at "30" after processing, so each later run reselects them. Repeat attempts
		// then show up as duplicate failures below.
		realtimeSchedule(checkerDeletedInSiteAndCamp, "30");
		if (log.isDebugEnabled()) {
			log.debug("finish realtime schedule at once a day");
		}
	}

	@Override
	protected void ifNecessaryCreateRealtimeSchedule(CheckerPossible<TmsSendInfo> checker
			, TmsSendInfo tmsSendInfo) {
		
		// real time schedule 생성
		if ( ! realtimeScheduleFactory.createScheduler(tmsSendInfo, checker)){
			// The fail message is read only after a false result, from the same factory that just
			// ran.
			String failMessage = realtimeScheduleFactory.getFailMessage();
			// A null or empty message means nothing is logged at all.
			if ( ! ObjectUtils.isEmpty(failMessage)) {
				// 중복 등록인 경우 debug 로그만 남김
				if (failMessage.indexOf("existed(duplicate)") > 0) {
					// indexOf > 0 requires the marker to appear after the first character. For
					// example, "schd_info existed(duplicate)" gives a positive index and goes to
					// debug, while a message that starts with "existed(duplicate)" gives 0 and is
					// logged at info.
					if ( log.isDebugEnabled() ) {
						log.debug("failed creating schd_info/schd_target for next day realtime(C5). [send_id={}] cause[{}]"
					, tmsSendInfo.getSEND_ID(), realtimeScheduleFactory.getFailMessage());
					}
				} else {
					log.info("failed creating schd_info/schd_target for next day realtime(C5). [send_id={}] cause[{}]"
							, tmsSendInfo.getSEND_ID(), realtimeScheduleFactory.getFailMessage());
				}
			}

		}
	}
	
	
}
