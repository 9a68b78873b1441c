/*
 * Shared base for the realtime schedule creators. realtimeSchedule selects send-info rows by job
 * status and passes each row to the abstract hook, together with the checker. If the hook throws,
 * the row's send-info status becomes "31" and the loop continues with the next row. If the select
 * throws, the error is logged and the run ends. Subclasses inherit the DAO, the shared head
 * checker and the schedule factory from here.
 */
package com.zaltelio.tms.dataschd.schedule.realtime;

import com.zaltelio.tms.dataschd.module.CheckerPossible;
import com.zaltelio.tms.dataschd.module.realtime.RealtimeScheduleFactory;
import com.zaltelio.tms.dataschd.repository.dao.RealtimeDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.ObjectUtils;

/**
 * 실시간 스케줄 생성 기반 클래스.
 * job status로 TMS_SEND_INFO를 조회하여 하위 클래스에서 실시간 스케줄을 생성/변경하고,
 * 실패한 경우 send_info의 job status를 31로 변경함.
 */
public abstract class RealtimeScheduler {
    
	private static final Logger log = LoggerFactory.getLogger(RealtimeScheduler.class);
	
	// 실시간 스케줄러들이 공유하는 DistributeLock 이름
	protected static final String REALTIME_NODE = "once.a.day.scheduler.realtime";
	
	@Autowired
	protected RealtimeDao realtimeDao;
	
	@Autowired
	@Qualifier("CheckerDeletedInSiteAndCamp")
	protected CheckerPossible<TmsSendInfo> checkerDeletedInSiteAndCamp;
	
	@Autowired
	protected RealtimeScheduleFactory realtimeScheduleFactory;
	
	
	// 실시간 스케줄 생성, 변경 처리
	protected void realtimeSchedule(CheckerPossible<TmsSendInfo> checker, String jobStatus) {
		try {
			// The job status chooses the batch. Subclasses pass "10" for create/change and "30"
			// for next-day creation.
			List<TmsSendInfo> tmsSendInfos = realtimeDao.selectTmsSendInfoForCreateSchedule(jobStatus);
			
			// Both a null and an empty result end the run early.
			if ( ObjectUtils.isEmpty(tmsSendInfos)) {
				return;
			}
			
	        for(TmsSendInfo tmsSendInfo : tmsSendInfos ){
				
				try{
					ifNecessaryCreateRealtimeSchedule(checker, tmsSendInfo);
				} catch (Exception e) {
					// The label only changes the log text. Any status other than "10" or "30"
					// gives an empty label.
					String message = "";
					if ("10".equals(jobStatus)) {
						message = "create/changed";
					} else if ("30".equals(jobStatus)) {
						message = "next day created";
					}
					log.error("DS1102| error real-time {} so update(41). send-info[{}]"
							, message, tmsSendInfo, e);
					// After a failure the row is set to "31", so that row alone stops and the
					// remaining rows are still processed.
					updateStopSendInfoSchedule(tmsSendInfo.getSEND_ID());
				}
				
	        }
		} catch (Exception e) {
			// Only errors from the select reach this catch, because per-row errors are handled
			// inside the loop.
			log.error("DS1100| selectTmsSendInfoForCreateSchedule error return null. {}", e);
		}

	}
	
	private void updateStopSendInfoSchedule(int sendId) {
		realtimeDao.updateSendInfoJobStatus(sendId, "31");
	}
	
	/**
	 * Implementations may throw. The caller catches any exception and marks that send-info "31".
	 */
	protected abstract void ifNecessaryCreateRealtimeSchedule(
			CheckerPossible<TmsSendInfo> checker, TmsSendInfo tmsSendInfo);

}
