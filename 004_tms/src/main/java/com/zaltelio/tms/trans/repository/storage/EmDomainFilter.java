package com.zaltelio.tms.trans.repository.storage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 이메일 발송에서 거르는 도메인 저장소
 * classpath 의 em-filter-domain.txt (한 줄에 도메인 하나, '#' 은 주석)를 처음 쓸 때 읽는다.
 * </pre>
 */
public enum EmDomainFilter {
	INS;

	private static final String RESOURCE = "em-filter-domain.txt";

	private final Set<String> domains = Collections.newSetFromMap(new ConcurrentHashMap<>());

	/**
	 * This runs once, when the enum is first used. A missing resource leaves the set empty, so
	 * nothing is filtered, and a read error keeps the lines read so far.
	 */
	EmDomainFilter() {
		try (InputStream in = EmDomainFilter.class.getClassLoader().getResourceAsStream(RESOURCE)) {
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (!line.isEmpty() && !line.startsWith("#")) {
						// Entries are stored lower-case so that isFilterDomain can compare without
						// regard to case.
						domains.add(line.toLowerCase());
					}
				}
			}
		} catch (Exception e) {
			LoggerFactory.getLogger(EmDomainFilter.class).error("failed reading {}", RESOURCE, e);
		}
	}

	/**
	 * 걸러야 하는 도메인이면 true (대소문자 무시)
	 */
	public boolean isFilterDomain(String domain) {
		// Only an exact match counts: a subdomain of a listed domain is not filtered.
		return domain != null && domains.contains(domain.trim().toLowerCase());
	}
}
