/*
 * Connects to Redis from Spring Boot's Redis properties, using Sentinel to locate the master.
 * sentinelConfig turns the master name and the comma separated host:port node list into a
 * RedisSentinelConfiguration. jedisConnectionFactory wraps that configuration with pool limits,
 * password, database index and timeout. A WrapperRedisTemplate bean is registered alongside.
 */
package com.zaltelio.tms.adaptor.redis;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisSentinelConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.util.StringUtils;

import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis through Redis Sentinel: spring.redis.sentinel.master, spring.redis.sentinel.nodes
 * (host:port,host:port), spring.redis.password, spring.redis.database, spring.redis.timeout,
 * spring.redis.pool.*. Its connection factory is the one of Spring Boot's StringRedisTemplate, and
 * it defines the WrapperRedisTemplate bean on that template.
 */
@Configuration
@EnableConfigurationProperties(RedisProperties.class)
public class SentinelRedisConfig {

	@Autowired
	private RedisProperties redisProperties;

	@Bean
	public RedisSentinelConfiguration sentinelConfig() {
		RedisProperties.Sentinel sentinel = redisProperties.getSentinel();
		RedisSentinelConfiguration config = new RedisSentinelConfiguration();
		config.master(sentinel.getMaster());
		for (String node : StringUtils.commaDelimitedListToStringArray(sentinel.getNodes())) {
			// Each node must have the form host:port. A node without a port makes hostPort[1]
			// throw ArrayIndexOutOfBoundsException, and a port that is not a number throws
			// NumberFormatException, so startup fails. For example, " host1:26379" trims to host
			// host1 and port 26379.
			String[] hostPort = node.trim().split(":");
			config.sentinel(hostPort[0], Integer.valueOf(hostPort[1]));
		}
		return config;
	}

	@Bean
	public JedisConnectionFactory jedisConnectionFactory() {
		JedisPoolConfig poolConfig = new JedisPoolConfig();
		RedisProperties.Pool pool = redisProperties.getPool();
		// When no pool settings are given, the JedisPoolConfig keeps the library's own defaults.
		if (pool != null) {
			poolConfig.setMaxTotal(pool.getMaxActive());
			poolConfig.setMaxIdle(pool.getMaxIdle());
			poolConfig.setMinIdle(pool.getMinIdle());
			poolConfig.setMaxWaitMillis(pool.getMaxWait());
		}
		// Inside a @Configuration class this call goes through the container, so the factory uses
		// the sentinelConfig bean rather than building a second copy.
		JedisConnectionFactory factory = new JedisConnectionFactory(sentinelConfig(), poolConfig);
		if (StringUtils.hasText(redisProperties.getPassword())) {
			factory.setPassword(redisProperties.getPassword());
		}
		factory.setDatabase(redisProperties.getDatabase());
		// A timeout of zero or less leaves the factory's own timeout in place.
		if (redisProperties.getTimeout() > 0) {
			factory.setTimeout(redisProperties.getTimeout());
		}
		return factory;
	}

	@Bean
	public WrapperRedisTemplate wrapperRedisTemplate() {
		return new WrapperRedisTemplate();
	}
}
