/*
 * A TmsTargetingExecutor registered through TmsComponent whose execute accepts the schedule's
 * PINFO map and leaves it unchanged.
 */
package com.zaltelio.tms.controller.targeter;

import com.zaltelio.tms.config.annotation.TmsComponent;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TmsComponent
public class CustomTargeter implements TmsTargetingExecutor {


	private static final Logger log = LoggerFactory.getLogger(CustomTargeter.class);


	@Override
	public void execute(HashMap<String, Object> mapPINFO) {
		//기본 구현은 아무 작업도 하지 않음.

	}
}
