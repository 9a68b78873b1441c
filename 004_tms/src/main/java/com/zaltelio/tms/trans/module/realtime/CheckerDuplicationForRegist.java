/*
 * Passes a send only when no C5 schedule row exists for it on today's workday as given by
 * DateUtil.getWorkday. The row found by the lookup is kept in tmsSchdInfo so that
 * getImpassableMessage, called after the check, can name its schedule id.
 */
package com.zaltelio.tms.trans.module.realtime;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.module.CheckerPossibleOfChain;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.util.date.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Scope("prototype")
@Component
@Qualifier("CheckerDuplicationForRegist")
public class CheckerDuplicationForRegist extends CheckerPossibleOfChain<TmsSendInfo> {

	private static final Logger log = LoggerFactory.getLogger(CheckerDuplicationForRegist.class);
	@Autowired
	RealtimeDao realtimeDao;

	protected TmsSchdInfo tmsSchdInfo = null;

	public static final String IMPASSABLE_MSG = "is existed(duplicate) comfirm schd_info.schd_id = ";

	/**
	 * Cleared first in every check so a row from an earlier call never leaks into the message.
	 */
	public void initial() {
		tmsSchdInfo = null;
	}


	// 오늘 workday 기준 C5 schd-info가 없을 때만 통과
	@Override
	protected boolean isPassableRegist(TmsSendInfo tmsSendInfo) {
		try {
			initial();
			tmsSchdInfo = realtimeDao.selectTmsSchdInfoForExist(tmsSendInfo.getSEND_ID(), DateUtil.getWorkday(), Constants.TriggerMethod.C5.name());
			// ObjectUtils.isEmpty treats a null result as empty, so a missing row passes; an
			// exception fails with tmsSchdInfo left null.
			return ( ObjectUtils.isEmpty(tmsSchdInfo) );
		} catch (Exception e) {
			log.error("DS0120|failed checking real time duplication send info[id={}] "
					,tmsSendInfo.getSEND_ID(),e);
		}

		return false;
	}

	@Override
	protected String getImpassableMessage() {
		// With a found row the message ends in "SCHD_ID:" and its id, for example SCHD_ID:123;
		// with none it ends in "not found".
		if (!ObjectUtils.isEmpty(tmsSchdInfo) ){
			StringBuilder sb = new StringBuilder();
			sb.append("SCHD_ID:").append(tmsSchdInfo.getSCHD_ID());

			return IMPASSABLE_MSG + sb.toString();
		}

		return  ObjectUtils.isEmpty(tmsSchdInfo) ? IMPASSABLE_MSG+"not found" : IMPASSABLE_MSG+tmsSchdInfo.getSCHD_ID();
	}
}
