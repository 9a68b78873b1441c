/*
 * Holds the error-alert settings bound from properties under code.error: destination email and
 * phone lists, the minimum minutes between alerts, and two maps that ErrorCodeContainer reads to
 * route error codes to processor chains. The bean is created unless code.error.enabled is set to
 * something other than true.
 */
package com.zaltelio.tms.util.log.logback;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "code.error")
@ConditionalOnProperty(prefix = "code.error", name="enabled", havingValue = "true", matchIfMissing = true)
public class ErrorCodeConfiguration {

    @Value("${code.error.destination.email}")
    List<String> emails;

    @Value("${code.error.destination.phone}")
    List<String> phone;

    /**
     * Defaults to 3 when unset, and BasicErrorLevelProcessor suppresses alerts until more than
     * this many whole minutes have passed since the last one.
     */
    @Value("${code.error.min-cycle:3}")
    int minCycle; // 단위 분.

    /**
     * Maps a rule name to a comma-separated list of processor bean names.
     */
    Map<String,String> rule;
    /**
     * Maps an error code to a comma-separated value whose first item names a rule.
     */
    Map<String,String> core;

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    public void setMinCycle(int minCycle) {
        this.minCycle = minCycle;
    }

    public void setRule(Map<String, String> rule) {
        this.rule = rule;
    }

    public void setCore(Map<String, String> core) {
        this.core = core;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<String> getPhone() {
        return phone;
    }

    public int getMinCycle() {
        return minCycle;
    }

    public Map<String, String> getRule() {
        return rule;
    }

    public Map<String, String> getCore() {
        return core;
    }
}
