package com.zaltelio.tms.send.init;

import com.zaltelio.tms.sender.common.TmsSenderConstants;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class EmDomainUtil {
	
	private EmDomainUtil() {
        throw new IllegalStateException("Utility class");
	}
	
	/**
	 * Matches on exact enum name, so only sender types named AUTO or MASS resolve; others return
	 * null and callers must handle that.
	 */
	public static EmDomainSenderFactory detectDomainFactory(TmsSenderConstants.SenderType type) {
		for (EmDomainSenderFactory factory : EmDomainSenderFactory.values()) {
			if (type.name().equals(factory.name())) {
				return factory;
			}
		}
		
		log.error("not found EmDomainSenderFactory. return null. ALL EmDomainSenderFactory[Mass, Auto, Instant].senderType[{}]", type);
		return null;
	}
	
	public static EmDomainSenderFactory detectDomainFactory(String type) {
		for (EmDomainSenderFactory factory : EmDomainSenderFactory.values()) {
			// The input is trimmed and compared case-insensitively, so " mass " resolves to MASS;
			// a null type throws.
			if (type.trim().equalsIgnoreCase(factory.name())) {
				return factory;
			}
		}
		
		log.error("not found EmDomainSenderFactory.return null.ALL EmDomainSenderFactory[Mass, Auto, Instant].senderType[{}]", type);
		return null;
	}
	
	/**
	 * This static flag is shared by every caller and never reset, so it is not thread-safe.
	 */
	private static boolean run = true;
	
	// 한 번 계산이 끝나면 run 이 false 가 되어 이후 호출은 0 을 반환
	public static int tableQuestion(int restNo, int downNo) {
		int count = 0;
		
		if (!run) return count;
		
		if (restNo < 0) return 0;
		
		if (restNo == 0) return 1;
		
		// Adds parts in non-decreasing order from downNo up to 11. For example, restNo 3 and
		// downNo 1 count the ways 1+1+1, 1+2 and 3. The recursion does not read run, and run is
		// cleared only after the outermost loop finishes.
		for (int i = downNo; i <= 11; i++) {
			count += countParts(restNo-i, i);
		}
		run = false;
		
		return count;
	}
	
	private static int countParts(int restNo, int downNo) {
		if (restNo < 0) return 0;
		if (restNo == 0) return 1;
		int count = 0;
		for (int i = downNo; i <= 11; i++) {
			count += countParts(restNo-i, i);
		}
		return count;
	}
}
