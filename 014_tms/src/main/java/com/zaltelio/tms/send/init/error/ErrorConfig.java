/*
 * Spring binds properties under the error prefix into four string-to-string maps (em, smtp, sm,
 * ka), with Lombok generating their accessors.
 */
package com.zaltelio.tms.send.init.error;

import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@ConfigurationProperties(prefix = "error")
@Component
public class ErrorConfig {

    private Map<String, String> em;

    private Map<String, String> smtp;

    private Map<String, String> sm;

    private Map<String, String> ka;
}
