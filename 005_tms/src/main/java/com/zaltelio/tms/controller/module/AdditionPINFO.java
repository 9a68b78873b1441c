/*
 * Default TmsAdditionPINFO. It returns the same map it receives, so PINFOMaker.get merges no new
 * keys.
 */
package com.zaltelio.tms.controller.module;

import com.zaltelio.tms.config.annotation.TmsComponent;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TmsComponent
public class AdditionPINFO implements TmsAdditionPINFO {
	private static final Logger log = LoggerFactory.getLogger(AdditionPINFO.class);

	@Override
	public HashMap<String, Object> execute(HashMap<String, Object> mapPINFO) {
		// 기본 구현은 추가할 key 없이 그대로 돌려줍니다.
		return mapPINFO;
	}

}
