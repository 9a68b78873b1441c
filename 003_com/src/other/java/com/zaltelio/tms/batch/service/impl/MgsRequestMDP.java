/*
 * Receives MgsPushV2.Request messages from the MQ layer and only logs each one at info level.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.MqMDP;
import com.zaltelio.tms.mq.model.MgsPushV2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MgsRequestMDP implements MqMDP<MgsPushV2.Request> {
	
	private static final Logger log = LoggerFactory.getLogger(MgsRequestMDP.class);
	
	@Override
	public void handleMessage(MgsPushV2.Request request) {		
		log.info("response :{}", request.toString());
	}
}
