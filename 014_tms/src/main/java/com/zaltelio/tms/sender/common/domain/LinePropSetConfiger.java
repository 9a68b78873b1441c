/*
 * Binds the line.mass property list, where each entry is a string map, and builds the list of
 * domain values with one value per entry.
 */
package com.zaltelio.tms.sender.common.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "line")
public class LinePropSetConfiger implements CommonPropSetConfiger {
	@NestedConfigurationProperty
	public List<Map<String, String>> mass = new ArrayList<Map<String, String>>();

	@Override
	public List<Map<String, String>> getMass() {
		return mass;
	}

	@Override
	public List<String> getDomainList() {
		List<String> domainList = new ArrayList<String>();
		for(Map<String, String> map : mass){
			// An entry with no domain key adds null, so the result keeps the same length and order
			// as mass.
			domainList.add(map.get("domain"));
		}
		return domainList;
	}
	 
}
