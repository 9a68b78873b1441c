package com.zaltelio.tms.manager.stat;

/**
 * Resend (O7) schedules: the common status steps, and the resend job follows its schedule's end
 * state.
 */
public class ResendStatService extends CommonStatService {

	@Override
	protected int updateJobStatus(long schdId, String currentStatus, String status, String desc) {
		int cnt = super.updateJobStatus(schdId, currentStatus, status, desc);
		// Mirrored only when the schedule row changed; 38 is no end state, so the resend job keeps
		// its status then.
		if (cnt > 0 && !"38".equals(status)) {
			statDao.updateResendJobState(statCommon.getResendId(), status);
		}
		return cnt;
	}
}
