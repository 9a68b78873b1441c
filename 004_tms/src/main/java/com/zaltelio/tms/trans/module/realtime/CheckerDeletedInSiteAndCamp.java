/*
 * Passes a send-info record only when both its site and camp delete flags read "N" after trimming;
 * any other value blocks it, logs the flags and moves the send info's job status to "31".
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

@Scope("prototype")
@Component
@Qualifier("CheckerDeletedInSiteAndCamp")
public class CheckerDeletedInSiteAndCamp extends CheckerPossibleOfChain<TmsSendInfo> {

	private static final Logger log = LoggerFactory.getLogger(CheckerDeletedInSiteAndCamp.class);

	public static final String DELETE_N = "N";
	public static final String IMPASSABLE_MSG = "deleted in site or camp message check del_yn";
	@Autowired
	RealtimeDao realtimeDao;


	@Override
	protected boolean isPassableRegist(TmsSendInfo tmsSendInfo) {
		try {
			// Both flags must equal "N" once whitespace is trimmed, so "N " passes while "Y", "n"
			// or "" fail; a null flag throws and lands in the catch.
			boolean isPassable = (DELETE_N.equals(tmsSendInfo.getSITE_DEL_YN().trim()) && DELETE_N.equals(tmsSendInfo.getCAMP_DEL_YN().trim()));

			if ( !isPassable ) {
				log.warn("tms sendid[{}] site_delete[{}] camp_delete[{}]"
						,tmsSendInfo.getSEND_ID(),tmsSendInfo.getSITE_DEL_YN(), tmsSendInfo.getCAMP_DEL_YN());

				realtimeDao.updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "31");
			}

			return isPassable;
		} catch (Exception e) {
			log.error("DS0118|fail checking delete in site or camp send info[id={}]"
					, tmsSendInfo.getSEND_ID(), e );
		}

		// Reached only after an exception, which fails the check without touching the job status.
		return false;
	}

	@Override
	protected String getImpassableMessage() {
		return IMPASSABLE_MSG;
	}

}
