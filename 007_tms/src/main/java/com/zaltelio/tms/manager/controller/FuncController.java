/*
 * Holds the injected Redis template, the func DAO, and configuration values for the ActiveMQ
 * broker URL, the queue name, and the Redis sentinel master and nodes. The class declares no
 * methods, so these fields only carry injected values.
 */
package com.zaltelio.tms.manager.controller;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.manager.repository.dao.FuncDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class FuncController {
    private static final Logger log = LoggerFactory.getLogger(FuncController.class);

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;
    @Autowired
    private FuncDao funDao;
    @Value("${spring.activemq.broker-url}")
    private String brokerUrl;
    @Value("${tms.manager.api.mq.que-name}")
    private String mqQueName;

    /**
     * The sentinel master name and node list come from the spring.redis.sentinel properties and
     * must be set for the context to start.
     */
    @Value("${spring.redis.sentinel.master}")
    private String sendtinelMaster;
    @Value("${spring.redis.sentinel.nodes}")
    private String sendtinelNodes;

}
