/*
 * Decides whether a real-time send info may register a new schedule info, building on the
 * duplicate check of its parent. With no previous schedule, it passes, and when C5 schedule rows
 * exist for the send it first tries to set status 40 on the held schedule info. With a previous
 * schedule it passes when that schedule's job status is 40–43 or when key fields differ from the
 * send info (then marking 41), and otherwise fails with a message naming the schedule id. Any
 * exception is logged and the send is refused.
 */
package com.zaltelio.tms.trans.module.realtime;

import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.ObjectUtils;

@Transactional
@Scope("prototype")
@Component
@Qualifier("CheckerChangedScheduler")
public class CheckerChangedScheduler extends CheckerDuplicationForRegist {

	private static final Logger log = LoggerFactory.getLogger(CheckerChangedScheduler.class);
	/**
	 * Returned through getImpassableMessage; it is rewritten only by the refusal branch and
	 * ifNotUsedThenUpdateJobstatusInSchdInfo.
	 */
	public String impassableMessage = "is existed schd info comfirm schd_id = ";

	@Override
	public boolean isPassableRegist(TmsSendInfo tmsSendInfo) {

		try {
			//1.  이전에 등록된 것이 있는가
			boolean isExisted = !( super.isPassableRegist(tmsSendInfo) );

			//3. 없다면 isPassable, NewSchdInfo
			if (!isExisted) {
				if ( isDateChanged(tmsSendInfo.getSEND_ID()) ) {
					// 기존 schd-info를 job_status=40 으로 변경
					updateJobstatusOfSchdInfoDuplicated("40");

				}
				return true;
			}

			// isExisted is always true from here on, because the not-existed branch has already
			// returned.
			if ( isExisted && schdStopStatus())  {
				log.info("this real time send_info[{}] re starting so creating new schd-info. \n past schd-info[id={} jobstatus={}] stoped",
						tmsSendInfo.getSEND_ID(),tmsSchdInfo.getSCHD_ID(),tmsSchdInfo.getJOB_STATUS() );
				// 등록한 이력이 있음은 요청한 Send_info의 중복 요청
				return true;
			}

			// 키값 등이 변경이 되었는가
			if ( isExisted && isChanged(tmsSendInfo) ) {
				updateJobstatusOfSchdInfoDuplicated("41");
				return true;
			}

			impassableMessage = "is existed schd info comfirm schd_id = " + tmsSchdInfo.getSCHD_ID();
			return false;
		}
		catch (Exception e) {
			log.error("DS0116|fail checking changed real time scheduler send info[id={}] "
					,tmsSendInfo.getSEND_ID(),e);
		}

		return false;
	}


	private boolean schdStopStatus() {
		// Statuses 40 to 43 count as stopped, so a stopped schedule lets the send register again;
		// a null status counts as not stopped.
		return ( "43".equals(tmsSchdInfo.getJOB_STATUS())
				|| "42".equals(tmsSchdInfo.getJOB_STATUS())
				|| "41".equals(tmsSchdInfo.getJOB_STATUS())
				|| "40".equals(tmsSchdInfo.getJOB_STATUS())
				);
	}

	// 실시간 변동되었는가?
	private boolean isDateChanged(long send_id) {
		// Non-empty means at least one C5 schedule row exists for this send id.
		return !ObjectUtils.isEmpty(realtimeDao.selectSchdInfos(send_id, "C5"));
	}


	protected boolean isChanged(TmsSendInfo tmsSendInfo) {
		return !isSame(tmsSendInfo, tmsSchdInfo);
	}

	// 키값이 변경되었는가?
	private boolean isSame(TmsSendInfo sendInfo, TmsSchdInfo schdInfo) {

		// All five ids must be equal and the campaign ids equal; a null CAMP_ID on the send info
		// throws, which isPassableRegist turns into a refusal.
		return  (
				sendInfo.getTARGET_ID() == schdInfo.getTARGET_ID()
				&& sendInfo.getTRIGGER_ID() 	== schdInfo.getTRIGGER_ID()
				&& sendInfo.getCONTENT_ID() 	== schdInfo.getCONTENT_ID()

				&& sendInfo.getSITE_ID() == schdInfo.getSITE_ID()
				&& sendInfo.getCHANNEL_ID() == schdInfo.getCHANNEL_ID()

				&& sendInfo.getCAMP_ID().equals(schdInfo.getCAMP_ID())
				);
	}

	/**
	 * When the schedule status is anything but "10", it records the reason and sets the status to
	 * 10.
	 */
	private void ifNotUsedThenUpdateJobstatusInSchdInfo()  {
		if ( ifNotUse()  ) {
			impassableMessage = "schd info[schd_id="+tmsSchdInfo.getSCHD_ID()+"] is not use. so change job_status="+tmsSchdInfo.getJOB_STATUS()+"-> 10";
			realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");
			log.info("[realtime-C5] changed to schdInfo[schd_id={}] so update other job_status=41", tmsSchdInfo.getSCHD_ID());
		}
	}

	private void updateJobstatusOfSchdInfoDuplicated(String jobStatus) {
		try {
			// Returns quietly when there is no held schedule info, as can happen in the
			// not-existed path.
			if ( tmsSchdInfo == null ) return;

			// Only schedules in status 10, 15, 42 or 40 are updated; others keep their status, and
			// update errors are logged rather than thrown.
			if ( "10".equals(tmsSchdInfo.getJOB_STATUS())
					|| "15".equals(tmsSchdInfo.getJOB_STATUS())
					|| "42".equals(tmsSchdInfo.getJOB_STATUS())
					|| "40".equals(tmsSchdInfo.getJOB_STATUS())
				) {
				realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), jobStatus);
				log.warn("is duplicate TMS_SCHD_INFO[new-SCHD_ID[{}] / old-SCHD_ID={}]. so update old schd_id.job_status='41'"
						,tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getSCHD_ID());
			}

		} catch (Exception e) {
			log.error("DS0117|error update(41) duplicate TMS_SCHD_INFO[{}]",tmsSchdInfo, e);
		}
	}

	@Transactional
	@Deprecated
	private void changeScheInfoJobstatus() {
		log.warn("DS1001| this schd info[schd_id={}] not use. try update job_status=10", tmsSchdInfo.getSCHD_ID());
		realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");
		log.warn("DS1002| this schd info[schd_id={}] updated job_status=10", tmsSchdInfo.getSCHD_ID());
	}

	private boolean ifNotUse() {
		// A null status also counts as not used.
		return !"10".equals(tmsSchdInfo.getJOB_STATUS());
	}

	@Override
	protected String getImpassableMessage() {
		return impassableMessage;
	}
}
