/*
 * Claims send rows by moving each to job status 15, then publishes one Spring application event
 * carrying every claimed row, tagged with the trigger method. Subclasses hand the publisher in
 * through the constructor; the DAO is field-injected. Rows whose update changes other than exactly
 * one row, or throws, are left out of the event, and when none remain no event is published.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.module.event.TypeTargetEvent;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public abstract class SendTargetEventer<T extends TmsSendInfo> {

	private final static Logger log = LoggerFactory.getLogger(SendTargetEventer.class);

	private final ApplicationEventPublisher publisher;

	@Autowired
	private SendInfoDao sendInfoDao;

	public SendTargetEventer(final ApplicationEventPublisher publisher) {
		this.publisher = publisher;
	}

	public void createEventer(List<T> targetInfos, final Constants.TriggerMethod targetMethod) {
		// Null or empty input returns with no update and no event.
		if (ObjectUtils.isEmpty(targetInfos)) {
			return;
		}

		if (log.isDebugEnabled()) {
			log.debug("[{}] target event create size[{}]", targetMethod, targetInfos.size());
		}

		List<T> tmsSendInfosForEvent = new ArrayList<>();

		for (T sendInfo : targetInfos) {
			try {
				if (log.isInfoEnabled()) {
					log.info("proceed send target event target method[{}] send_id[{}] send_info[{}]",
							targetMethod.name(), sendInfo.getSEND_ID(), sendInfo);
				}
				int updateCount = sendInfoDao.updateSendInfoJobStatus(sendInfo.getSEND_ID(), "15");
				// A count other than one, e.g. 0 when no row matched, keeps the row out of the
				// event.
				if (updateCount != 1) {
					log.warn("send id[{}] job_status(15) update count is not oneso don't create event. skip.. , count[{}]",
							sendInfo.getSEND_ID(), updateCount);
					continue;
				}
				tmsSendInfosForEvent.add(sendInfo);
			} catch (Exception e) {
				log.error("DS0150|send id[{}] job_status update error. skip..", sendInfo.getSEND_ID(), e);
			}
		}

		if (ObjectUtils.isEmpty(tmsSendInfosForEvent)) {
			return;
		}

		// Publishes the new list of claimed rows, not the caller's list.
		callEvent(targetMethod, tmsSendInfosForEvent);
	}

	/**
	 * Synchronized on this eventer, so publishes through one instance do not overlap. The event
	 * hands back the given list and trigger method unchanged.
	 */
	protected synchronized void callEvent(final Constants.TriggerMethod triggerMethod, List<T> targetList) {
		publisher.publishEvent(
				new TypeTargetEvent<List<T>>() {
					@Override
					public List<T> getTargetEvent() {
						return targetList;
					}
					@Override
					public Constants.TriggerMethod getType() {
						return triggerMethod;
					}
				});
	}

}
