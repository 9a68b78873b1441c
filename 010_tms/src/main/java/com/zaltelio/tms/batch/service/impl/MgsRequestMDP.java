/*
 * Receives MgsPush.Request messages as an MgsMDP listener and only logs each one at info level,
 * sending nothing and changing no state.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.MgsMDP;
import com.zaltelio.tms.mq.model.MgsPush;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MgsRequestMDP implements MgsMDP<MgsPush.Request> {

	private static final Logger log = LoggerFactory.getLogger(MgsRequestMDP.class);

	@Override
	public void handleMessage(MgsPush.Request request) {
		log.info("response :{}", request.toString());		
	}
	
}
