package com.zaltelio.tms.sender.mail.model;

import java.util.HashMap;
import java.util.Map;

public enum ErrorDomainRepository {
	INSTANCE;

	Map<String, ErrorDomain> domains = new HashMap<String, ErrorDomain>();

	/**
	 * <pre>
	 * 개요 : 도메인별 재시도 횟수 초과 여부를 확인한다. 처음 보는 도메인은 등록한다.
	 * </pre>
	 *
	 * @param domain
	 * @return boolean
	 */
	public synchronized boolean isRetryOver(String domain) {
		// Synchronized because the backing HashMap is not thread-safe.
		if (domains.containsKey(domain)) {
			ErrorDomain errorDomain = domains.get(domain);
			if (errorDomain.isOver()) {
				return true;
			} else if (errorDomain.getRetryCnt().decrementAndGet() <= 0) {
				errorDomain.setOver(true);
			}
			// Example: the fifth call for a known domain takes the count from 1 to 0 and returns
			// true.
			return errorDomain.isOver();
		} else {
			// The first sighting of a domain registers it without decrementing and returns
			// false.
			domains.put(domain, new ErrorDomain.Builer(domain).build());
		}
		return false;
	}

}
