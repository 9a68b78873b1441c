/*
 * Every 3 seconds, under the REALTIME_TARGET_LOCK lock, this scheduler reads realtime push
 * send-infos and, for each, finds the newest schedule for today's workday with status "15". Rows
 * with no schedule are skipped. Multi-channel rows are set to schedule status "10" and skipped,
 * and so are cancelled ones. Otherwise the scheduler builds the batch target info, checks that an
 * update query and targets exist, marks the schedule "25", and runs a file or DB executor. Any
 * exception for a row sets its send-info to "31", and the loop moves on to the next row. The bean
 * is created only when a bean named creatorOnceAdayRealtimeScheduler exists.
 */
package com.zaltelio.tms.dataschd.schedule.realtime;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.module.TmsBatchTargetInfoFactory;
import com.zaltelio.tms.dataschd.module.batch.BatchDbTargetInfo;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchDbTargetExecutor;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchFileTargetExecutor;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchTargetExecutor;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchTargetInfo;
import com.zaltelio.tms.dataschd.repository.dao.RealtimeDao;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
@EnableScheduling
@ConditionalOnBean(name="creatorOnceAdayRealtimeScheduler")
public class RealtimeOnlyPushTargetScheduler {
	
	private static final Logger log = LoggerFactory.getLogger(RealtimeOnlyPushTargetScheduler.class);

    /**
     * The name is public so other components can refer to the same lock.
     */
    public static final String REALTIME_TARGET_LOCK = "REALTIME_TARGET_LOCK";

	@Autowired
	RealtimeDao realtimeDao;
	
	@Autowired
	SendInfoDao sendInfoDao;

	@Autowired
	TmsBatchTargetInfoFactory batchTargetInfoFactory;

	@Scheduled(fixedDelay=3000) // 3sec
	@DistributeLock(REALTIME_TARGET_LOCK)
	public void realtimeOnlyPushTargeting() {
		List<TmsSendInfo> tmsSendInfos = realtimeDao.selectRealtimePushSendInfo();

		for(TmsSendInfo tmsSendInfo: tmsSendInfos){
            TmsSchdInfo tmsSchdInfo = realtimeDao.selectMaxTmsSchdInfoOnlyPush(tmsSendInfo.getSEND_ID(), DateUtil.getWorkday(), "15");
            try {
				// A null schedule row means nothing for this send-info is waiting at "15" today.
				if (isNotExistSchdInfo(tmsSchdInfo)) {
					// The warning is suppressed for multi-channel campaigns, so only
					// single-channel sends report a missing schedule.
					if(!isMultiChannel(tmsSendInfo.getSEND_ID())) {
						log.warn("not found schd_info in real time push so continue.. send_id[{}], workday[{}]", tmsSendInfo.getSEND_ID(), DateUtil.getWorkday());
					}
					continue;
				}

				if ( log.isDebugEnabled() ) {
					log.debug("realtime push data move catch. send_id[{}], schd_id[{}] job_status[15]"
							, tmsSendInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID());
				}
				
				// Multi-channel campaigns get their schedule set to "10" here instead of being
				// targeted by this scheduler.
				if(isMultiChannel(tmsSendInfo.getSEND_ID())){
					realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");
					continue;
				}
				
				// 발송이 취소/정지된 경우 스케줄 상태를 10으로 변경하고 건너뜀
				if(isCancel(tmsSchdInfo.getSEND_ID())){
					// The cancel check reads the send-info again from the database, so a stop made
					// after the list was loaded is still seen.
					realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");
					continue;
				}

                TmsBatchTargetInfo tmsBatchTargetInfo = batchTargetInfoFactory.createBatchTargetInfo(tmsSendInfo);
                // The cast assumes the read-target info is a BatchDbTargetInfo whatever the target
                // type. Any other type throws ClassCastException, which the generic catch turns
                // into status "31".
                BatchDbTargetInfo dbTargetInfo  = (BatchDbTargetInfo) tmsBatchTargetInfo.getREAD_TARGET_INFO();

                // ObjectUtils.isEmpty treats both null and "" as a missing update query.
                if(ObjectUtils.isEmpty(dbTargetInfo.getUPDATE_QUERY())){
                    log.error("realtime push not exist update query send_info[send_id={}] throws NotExistUpdateSqlException()", tmsSendInfo.getSEND_ID());
                    throw new NotExistUpdateSqlException();
                }

                // A zero count skips the row without changing any status, so the same schedule is
                // found again at "15" on the next poll.
                if(dbTargetInfo.getTARGET_COUNT() == 0) {
                	if ( log.isDebugEnabled() ) {
						log.debug("real time push channel[C5-PU send_id={}] target count=0. so this target Ignored"
								, tmsSendInfo.getSEND_ID());
					}
                	continue;
                }
                
                // 어떤것을 실행시킬것인가
                TmsBatchTargetExecutor executor = Constants.TargetType.FILE.name().equalsIgnoreCase(tmsSendInfo.getTARGET_TYPE())?
														(TmsBatchTargetExecutor) ClassDispatcher.getApplicationContext().getBean(TmsBatchFileTargetExecutor.class)
														: (TmsBatchTargetExecutor) ClassDispatcher.getApplicationContext().getBean(TmsBatchDbTargetExecutor.class);
                // The executor is the file one only when TARGET_TYPE matches FILE, ignoring case.
                // Any other value, including null, selects the DB executor. Job parameters are
                // created before the status change and the execute call.
                executor.createJobParameters(tmsSendInfo);

                // The schedule moves to "25" before execution, so the next poll, which looks for
                // "15", cannot pick it up a second time.
                updateJobstatus25Schd(tmsSchdInfo, dbTargetInfo.getTARGET_COUNT());

                executor.execute(tmsBatchTargetInfo);

            } catch (NotExistUpdateSqlException e1) {
                // This catch must come before the generic one, since the specific exception is
                // also an Exception. Both set the send-info to "31".
                log.error("not existed update query send_info[id={}] for push move targeting in 'C5' send_info[{}]", tmsSendInfo.getSEND_ID(), tmsSendInfo, e1);
                // 31(error)으로 상태값 변경
                updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "31");
            } catch (Exception e) {
                log.error("sendInfo.send_id[{}] push move targeting in 'C5' error send_info[{}]", tmsSendInfo.getSEND_ID(), tmsSendInfo, e);
                // 31(error)으로 상태값 변경
                updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "31");
            }


		}

	}

	/**
	 * This logs the target count and sets the schedule row, not the send-info, to "25".
	 */
	private void updateJobstatus25Schd(TmsSchdInfo tmsSchdInfo, long targetCount) {
		// 처리중인 job status로 변경
		log.info("real time push[send_id={}, schd_id={}] data move start. target count[{}] update schd job_status[20] "
				, tmsSchdInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID(), targetCount);
		realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "25");
	}

    private TmsSchdInfo selectSchdInfo(int sendId) {
        return realtimeDao.selectMaxTmsSchdInfoOnlyPush(sendId, DateUtil.getWorkday(), "15");
    }

	/**
	 * ObjectUtils.isEmpty returns true for null, which is the case that matters for a schedule
	 * row.
	 */
	private boolean isNotExistSchdInfo(TmsSchdInfo tmsSchdInfo) {
		return ObjectUtils.isEmpty(tmsSchdInfo);
	}

    private void updateSendInfoJobStatus(int sendId, String jobStatus) {
        realtimeDao.updateSendInfoJobStatus(sendId, jobStatus);
    }
    
    /**
     * A campaign counts as multi-channel only when its CAMP_TYPE equals "T", ignoring case. A null
     * type gives false.
     */
    protected boolean isMultiChannel(int sendId){
		return "T".equalsIgnoreCase(sendInfoDao.selectTmsCampInfo(sendId).getCAMP_TYPE());
	}
    
    //대상자 추출전 발송이 취소/정지(31, 32)되었는지 체크함.
    private boolean isCancel(long send_id){
    	// This returns true only for status "31" or "32". Any other status, including null, counts
    	// as not cancelled.
    	TmsSendInfo tmsSendInfo = sendInfoDao.selectOnlySendInfo(send_id);
    	return "31".equals(tmsSendInfo.getJOB_STATUS()) || "32".equals(tmsSendInfo.getJOB_STATUS());
    }
	
}
