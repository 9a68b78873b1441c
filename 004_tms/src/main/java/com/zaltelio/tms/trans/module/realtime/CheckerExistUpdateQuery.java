/*
 * Passes a send only when its target has a link query of type "40", an update query. A missing
 * query or a failed lookup stores a failure text in impassableMessage and moves the send info's
 * job status to "31"; getImpassableMessage returns that text.
 */
package com.zaltelio.tms.trans.module.realtime;

import com.zaltelio.tms.trans.module.CheckerPossibleOfChain;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Scope("prototype")
@Component
@Qualifier("CheckerExistUpdateQuery")
public class CheckerExistUpdateQuery extends CheckerPossibleOfChain<TmsSendInfo>{

	private static final Logger log = LoggerFactory.getLogger(CheckerExistUpdateQuery.class);

	public String impassableMessage = "This query is not executed.";
	public String notCloseMessage = null;

	@Autowired
	RealtimeDao realtimeDao;

	@Override
	protected boolean isPassableRegist(TmsSendInfo sendInfo) {

		try {
			// isUpdateQueryEmpty is negated, so a found update query returns true at once and
			// leaves impassableMessage as it was.
			if (!isUpdateQueryEmpty(sendInfo.getTARGET_ID())) {
				return true;
			} else {
				this.impassableMessage = "This target_id[{" + sendInfo.getTARGET_ID()+"}]" + " is not exist update query[40]";

				//queryError
				errorUpdateJobstatus(sendInfo);
				return false;
			}
		}

		catch (Exception e) {
			this.impassableMessage = "This target_id[" + sendInfo.getTARGET_ID()+"]" + " update query check error[40]";
			errorUpdateJobstatus(sendInfo);
			return false;
		}
	}

	/**
	 * ObjectUtils.isEmpty counts a null result, or an empty collection or array, as no update
	 * query.
	 */
	private boolean isUpdateQueryEmpty(long targetId){
		//Update_Query 존재하는지 여부  return -> true / false
  		return ObjectUtils.isEmpty(realtimeDao.selectTargetLinkUpdateQueryInfo(targetId, "40"));
	}

	/**
	 * Failures of the status update are logged and swallowed, so the check still returns false.
	 */
	private void errorUpdateJobstatus(TmsSendInfo sendInfo) {
		try {
			// sendInfo-jobstatus="31" 업데이트
			realtimeDao.updateSendInfoJobStatus(sendInfo.getSEND_ID(),"31");
		} catch (Exception e2) {
			log.error("DS0121| error send info[{}] job status=41 in real time query validate failed", sendInfo.getSEND_ID(), e2);
		}

	}

	@Override
	protected String getImpassableMessage() {
		return this.impassableMessage + (notCloseMessage != null ? notCloseMessage : "");
	}

}
