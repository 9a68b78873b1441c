/*
 * Common accessors for each channel's settings: raw entries and domain names.
 */
package com.zaltelio.tms.sender.common.domain;

import java.util.List;
import java.util.Map;

/**
 * 채널별 설정값 정의
 */

public interface CommonPropSetConfiger {
	List<Map<String, String>> getMass();

	List<String> getDomainList();
}
