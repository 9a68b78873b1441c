/*
 * Decides whether a real-time schedule may be created for a send. It first marks the send's older
 * schedule rows with job status "40" and, if none were marked, looks at the latest C5 schedule
 * row. The check passes when rows were marked, when no C5 row exists, or when that row's status is
 * "40", "41" or "43". The send id of the last call is kept so getImpassableMessage can append it.
 */
package com.zaltelio.tms.trans.module.realtime;

import com.zaltelio.tms.trans.module.CheckerPossibleOfChain;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

@Transactional
@Scope("prototype")
@Component
@Qualifier("CheckerDoingWorkOfYesterday")
public class CheckerDoingWorkOfYesterday extends CheckerPossibleOfChain<TmsSendInfo> {

	private static final Logger log = LoggerFactory.getLogger(CheckerDoingWorkOfYesterday.class);
	@Autowired
	RealtimeDao realtimeDao;

	/**
	 * Set at the start of each check and read by getImpassableMessage, so the message names the
	 * send from the latest call.
	 */
	long sendId;

	// 1. (2)schd_info에 40 update.
	// 2. (3)최신(max scheling_hour timing_hour)데이터가 40,41,43이면 하나 생성
	public static final String IMPASSABLE_MSG = "old exist schd_info is working or etc (job_status != 15) send_id=";
	@Override
	protected boolean isPassableRegist(TmsSendInfo tmsSendInfo) {
		TmsSchdInfo tmsSchdInfo;
		try {
			sendId= tmsSendInfo.getSEND_ID();
			int schdIdCount= realtimeDao.updateStatusOfOldExistSchd(tmsSendInfo.getSEND_ID(),"40");

			// Only when no old row was updated does the latest C5 row decide; a status such as
			// "15" falls through and fails.
			if(schdIdCount == 0) {
				tmsSchdInfo = realtimeDao.selectMaxSchdInfoOfC5( tmsSendInfo.getSEND_ID(),"");
				if(ObjectUtils.isEmpty(tmsSchdInfo)) {
					log.info("not found real-time schd-info of send_id[{}] so create real-time schd-info",tmsSendInfo.getSEND_ID());
					return true;
				}
				else if("40".equals(tmsSchdInfo.getJOB_STATUS()) || "41".equals(tmsSchdInfo.getJOB_STATUS())
						|| "43".equals(tmsSchdInfo.getJOB_STATUS())){
					log.info("last schd-info workday[{}] job-status[{}] create real-time schd-info"
							,tmsSchdInfo.getWORKDAY(),tmsSchdInfo.getJOB_STATUS() );
					return true;
				}
			}
			log.info("real-time old exist schd_info.job_status=40 update send_id={} count={}",tmsSendInfo.getSEND_ID(),schdIdCount );
			// A non-zero count passes: for example, two updated rows log count=2 and return true.
			return ((schdIdCount == 0 )? false: true);
		}
		catch (Exception e) {
			log.error("DS0119|failed update job status of old exist schdInfo send_id={}] "
					,tmsSendInfo.getSEND_ID(),e);
		}

		return false;
	}

	@Override
	protected String getImpassableMessage() {
		return IMPASSABLE_MSG+sendId;
	}
}
