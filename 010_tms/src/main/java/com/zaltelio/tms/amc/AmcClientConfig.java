/*
 * Builds the single AmcClient bean from endpoint and credential settings read out of the `config`
 * properties bean, and exposes a separate on/off switch. The startup log shows the endpoints and
 * both ids but leaves out the two passwords.
 */
package com.zaltelio.tms.amc;

import com.zaltelio.amc.client.AmcClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AmcClientConfig {

    private static final Logger log = LoggerFactory.getLogger(AmcClientConfig.class);

    @Value("#{config['amc.api.url']}")
    String baseUrl;
    @Value("#{config['amc.api.token.url']}")
    String tokenUrl;
    @Value("#{config['amc.api.enabled.yn']}")
    String enabled;

    @Value("#{config['amc.api.client.id']}")
    String serviceId;

    @Value("#{config['amc.api.client.pw']}")
    String servicePw;

    @Value("#{config['amc.api.user.id']}")
    String adminUserId;

    @Value("#{config['amc.api.user.pw']}")
    String adminUserPw;

    /**
     * This value is resolved from a property placeholder rather than the `config` bean, and it
     * falls back to "N" when the property is missing.
     */
    @Value("${amc.api.enabled.yn:N}")
    String amcApiEnabled;

    public boolean isAmcApiEnabled(){
        // Case-insensitive, so "y" and "Y" enable the API, while anything else, including the "N"
        // default, disables it.
        return "Y".equalsIgnoreCase( amcApiEnabled );
    }

    @Bean
    public AmcClient amcClient(){
        log.info("baseUrl:{},tokenUrl:{},serviceId:{},adminUserId:{}", baseUrl, tokenUrl,serviceId, adminUserId );
        return AmcClient.newBuilder()
                .setBaseUri( baseUrl )
                .setTokenUri( tokenUrl )
                .setServiceIdAndPassword( serviceId, servicePw )
                .setUserIdAndPassword( adminUserId, adminUserPw )
                .build();
    }
}
