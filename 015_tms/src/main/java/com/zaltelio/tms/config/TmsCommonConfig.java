package com.zaltelio.tms.config;

import com.zaltelio.tms.crypto.ZaltelioDecryptor;

import javax.annotation.PostConstruct;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 공통 설정을 처리하기 위한 properties read
 */
@Data
@Configuration
public class TmsCommonConfig {

    private static final Logger log = LoggerFactory.getLogger(TmsCommonConfig.class);

    @Value("${tms.company}")
    private String company;

    @Value("${tms.daemon-type}")
    private String engine;

    @Value("${tms.daemon-id}")
    private String node;

    @Value("${tms.monitor.watcher.url}")
    private String[] watcherUrls;
    
    @Value("${tms.security.encrypt-key}")
    private String key;
    
    /**
     * Defaults to ALL when the property is absent.
     */
    @Value("${tms.fix-channel.channel:ALL}")
    String fixedChannels;
    
    private String zaltelioKey;
    
    
    @PostConstruct
    public void init() {
        try {
            // Falls back to the raw configured value when decryption fails (null: no ciphertext)
            // or throws, so zaltelioKey is never left null when key is set; startup continues
            // either way.
            zaltelioKey = ZaltelioDecryptor.decrypt(key);
            if (zaltelioKey == null) zaltelioKey = key;
        } catch (Exception e) {
            log.error("zaltelio decrypt error so orginal key return", e);
            zaltelioKey = key;
        }
    }
}
