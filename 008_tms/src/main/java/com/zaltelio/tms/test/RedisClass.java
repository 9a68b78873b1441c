/*
 * Wraps a Jedis connection pool plus one connection borrowed from it when the object is built.
 * hmset and hmsetAll send the same HMSET of a map under a key on that shared connection, borrowing
 * a replacement after an error. close hands the connection back and shuts the pool down, so it
 * must be the last call.
 */
package com.zaltelio.tms.test;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisClass {
    private static final Logger log = LoggerFactory.getLogger(RedisClass.class);

    JedisPoolConfig poolConfig = new JedisPoolConfig();
	JedisPool jedisPool;
	Jedis jedis = null;
	
	/**
	 * The pool allows 400 connections, validates each on borrow, and hands idle ones out oldest
	 * first because LIFO is off. Borrowing here means construction throws if the server cannot be
	 * reached.
	 */
	public RedisClass() {
        poolConfig.setMaxTotal(400);
        poolConfig.setMaxIdle(400);
        poolConfig.setTestOnBorrow(true);
        poolConfig.setLifo(false);
        String host = "203.0.113.10";
        int port = 5500;

        jedisPool = new JedisPool(poolConfig, host, port);
		jedis = jedisPool.getResource();
    }

    /**
     * Failures are logged and not rethrown. After an error the connection is handed back as broken
     * and cleared, and the next call borrows a fresh one from the pool.
     */
    public void hmset(String key, Map<String, String> map) {
        try {
			if (jedis == null) {
				jedis = jedisPool.getResource();
			}
			jedis.hmset(key, map);
		} catch (Exception e) {
			log.error("Redis hmset failed for key " + key, e);
			if (jedis != null) {
				jedisPool.returnBrokenResource(jedis);
				jedis = null;
			}
		}
    }

    /**
     * Same body and failure handling as hmset.
     */
    public void hmsetAll(String key, Map<String, String> map) {
        try {
			if (jedis == null) {
				jedis = jedisPool.getResource();
			}
			jedis.hmset(key, map);
		} catch (Exception e) {
			log.error("Redis hmset failed for key " + key, e);
			if (jedis != null) {
				jedisPool.returnBrokenResource(jedis);
				jedis = null;
			}
		}
    }

    /**
     * Returns the held connection, unless an error already cleared it, before destroying the pool.
     */
    public void close() {
		if (jedis != null) {
			jedisPool.returnResource(jedis);
		}

		jedisPool.destroy();
	}
}
