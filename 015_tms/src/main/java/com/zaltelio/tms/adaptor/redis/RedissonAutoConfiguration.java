package com.zaltelio.tms.adaptor.redis;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.redisson.config.SentinelServersConfig;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

/**
 * Redisson (distributed locks) through Redis Sentinel, on the spring.redis.sentinel.* settings.
 */
@Configuration
@EnableConfigurationProperties(RedisProperties.class)
public class RedissonAutoConfiguration {

	@Autowired
	private RedisProperties redisProperties;

	/**
	 * the shared client
	 */
	@Bean(destroyMethod = "shutdown")
	public RedissonClient redisson() {
		// Only this instance is shut down by Spring; every direct redissonClient() call makes
		// another client.
		return redissonClient();
	}

	/**
	 * a new client (its caller shuts it down)
	 */
	public RedissonClient redissonClient() {
		Config config = new Config();
		SentinelServersConfig sentinel = config.useSentinelServers()
				.setMasterName(redisProperties.getSentinel().getMaster())
				.setDatabase(redisProperties.getDatabase())
				// a single sentinel is enough here (Redisson asks for two unless told not to check)
				.setCheckSentinelsList(false);
		for (String node : StringUtils.commaDelimitedListToStringArray(redisProperties.getSentinel().getNodes())) {
			sentinel.addSentinelAddress("redis://" + node.trim());
		}
		// An empty password is left unset, so no password is sent.
		if (StringUtils.hasText(redisProperties.getPassword())) {
			sentinel.setPassword(redisProperties.getPassword());
		}
		return Redisson.create(config);
	}
}
