/*
 * Gives default handling for every SendBasicService result code. Sending starts only when
 * StringUtils.isNull accepts the trigger method. Codes 40, 41 and 42 only log the send id, and the
 * other codes do nothing.
 */
package com.zaltelio.tms.manager.send;

import com.zaltelio.tms.manager.repository.model.ResultSendInfoModel;
import com.zaltelio.tms.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommonSendService implements SendBasicService {

	private static final Logger log = LoggerFactory.getLogger(CommonSendService.class);

	@Override
	public boolean isStartSendProcess(ResultSendInfoModel rsm) {
		// The result depends only on the trigger method; rsm must not be null because
		// getTriggerMethod is called on it.
		return StringUtils.isNull(rsm.getTriggerMethod());
	}

	/**
	 * Empty bodies here and for 30, 31, 32, 38 and 43 let a subclass override just the codes it
	 * needs.
	 */
	@Override
	public void sendResult10Process(ResultSendInfoModel rsm) {

	}

	@Override
	public void sendResult30Process(ResultSendInfoModel rsm) {

	}

	@Override
	public void sendResult31Process(ResultSendInfoModel rsm) {

	}

	@Override
	public void sendResult32Process(ResultSendInfoModel rsm) {

	}

	@Override
	public void sendResult38Process(ResultSendInfoModel rsm) {

	}

	@Override
	public void sendResult40Process(ResultSendInfoModel rsm) {
		// Code 40 logs at info, while 41 and 42 below log at warn.
		log.info("[SEND_INFO] SendID : [{}] is sending done", rsm.getSendId());

	}

	@Override
	public void sendResult41Process(ResultSendInfoModel rsm) {

		log.warn("[SEND_INFO] SendID : [{}] update this Send data is error", rsm.getSendId());

	}

	@Override
	public void sendResult42Process(ResultSendInfoModel rsm) {
		log.warn("[SEND_INFO] SendID : [{}] update this Send data is cancle", rsm.getSendId());

	}

	@Override
	public void sendResult43Process(ResultSendInfoModel rsm) {

	}

}
