/*
 * Binds the indexed entries under tms.watcher.threshold.jmx into a list of string maps, one map
 * per entry, for beans that read JMX threshold settings.
 */
package com.zaltelio.tms.watcher.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

import lombok.Data;

@Configuration
@ConfigurationProperties (prefix="tms.watcher.threshold")
@EnableConfigurationProperties
@Component
@Data
public class ThresholdJmxConfig {
	 // Starting with an empty list means callers get an empty list rather than null when nothing
	 // is configured. Entries bind by index, so jmx[0].name and jmx[1].name produce two maps.
	 @NestedConfigurationProperty
	 public List<Map<String, String>> jmx = new ArrayList<Map<String, String>>();
}
