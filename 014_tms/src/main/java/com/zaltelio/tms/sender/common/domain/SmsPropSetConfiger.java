/*
 * Binds properties under the sms prefix into mass, a list of string maps. Spring Boot fills one
 * map per indexed entry. The shared channel-settings interface exposes both the raw entries and
 * their domain values.
 */
package com.zaltelio.tms.sender.common.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(
	prefix = "sms"
)
public class SmsPropSetConfiger implements CommonPropSetConfiger {

	@NestedConfigurationProperty
	public List<Map<String, String>> mass = new ArrayList<Map<String, String>>();

	public List<Map<String, String>> getMass() {
		return mass;
	}


	/**
	 * Builds a new list on every call, with one element per mass entry in order. An entry lacking
	 * a domain key adds null.
	 */
	public List<String> getDomainList() {
		List<String> domainList = new ArrayList<String>();

		for (Map<String, String> map : mass) {
			domainList.add(map.get("domain"));
		}
		return domainList;
	}
}
