/*
 * Binds the properties under tms.watcher.api.monitor into a string-to-string map, which other
 * beans can inject to read monitor settings by key.
 */
package com.zaltelio.tms.watcher.util;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

import lombok.Data;

@Configuration @ConfigurationProperties(prefix = "tms.watcher.api") @EnableConfigurationProperties
@Component
@Data
public class ApiMonitorConfig {
    /**
     * Each key below the monitor prefix becomes a map key. The field has no initial value, so it
     * stays null when no such key is configured.
     */
    @NestedConfigurationProperty
    public Map<String, String> monitor;
}
