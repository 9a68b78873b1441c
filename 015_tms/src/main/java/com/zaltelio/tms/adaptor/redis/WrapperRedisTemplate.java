/*
 * Gives the rest of the program one Spring-injected entry point for Redis: plain values, counters,
 * hashes, sorted sets, key and field scans, JSON-encoded objects, server info and sentinel close.
 * init caches the operation views from the StringRedisTemplate, so it has to run before any other
 * call. Most methods wrap one template call. On RedisConnectionFailureException or
 * JedisConnectionException they log, sleep through reconnect and call themselves again with the
 * same arguments, with no retry limit. Other exceptions are either rethrown or turned into a fixed
 * result (null, false, -1 or 0), which differs per method.
 */
package com.zaltelio.tms.adaptor.redis;

import com.zaltelio.tms.util.json.JsonConvertUtil;
import com.zaltelio.tms.util.seq.TimeUtil;
import com.ibm.icu.impl.duration.TimeUnit;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.InvalidDataAccessResourceUsageException;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.connection.RedisSentinelConnection;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.util.ObjectUtils;

import redis.clients.jedis.exceptions.JedisConnectionException;

public class WrapperRedisTemplate {

	private static final Logger log = LoggerFactory.getLogger(WrapperRedisTemplate.class);

	/**
	 * The one template that every operation view comes from; hasKey, del, dels, close, scan and
	 * hscan also use it directly.
	 */
	@Autowired
	private StringRedisTemplate stringRedisTemplate;

    /**
     * Optional, and only info reads it. When no such bean exists the field stays null, and info
     * then returns null through its outer catch.
     */
    @Autowired(required = false)
    private SentinelRedisConfig redisConfig;

	/**
	 * hops and stringHops are two typed views of the same template hash operations, both filled in
	 * init; the generic types only change what the compiler lets callers pass in and get back.
	 */
	private HashOperations<String, Object, Object>  hops;
	private HashOperations<String, String, String>  stringHops;
	private ValueOperations<String, String> vops;
	private ValueOperations<String, Object> objs;
	/**
	 * Backs zAddTxt, zRange and zDel. Those three methods have no retry and no catch, so any Redis
	 * exception reaches the caller.
	 */
	private ZSetOperations<String, String>  zSet;

	@Autowired(required = false)
    RedissonAutoConfiguration redissonAutoConfiguration;

	/**
	 * Exposes the underlying template for operations this class does not wrap.
	 */
	public StringRedisTemplate redisTemplate() {
		return this.stringRedisTemplate;
	}
	/**
	 * Replacing the template after init does not refresh hops, stringHops, vops or zSet, which
	 * keep the views taken from the earlier template.
	 */
	public void setStringRedisTemplate(StringRedisTemplate stringRedisTemplate) {
		this.stringRedisTemplate = stringRedisTemplate;
	}

	/**
	 * hash, value, zset 오퍼레이션 초기화
	 */
	@PostConstruct
	public void init() {
		// Both hash fields are assigned from opsForHash of the same template; only their declared
		// generic types differ.
		this.hops = stringRedisTemplate.opsForHash();
		this.stringHops = stringRedisTemplate.opsForHash();
		this.vops = stringRedisTemplate.opsForValue();
		this.zSet = stringRedisTemplate.opsForZSet();
	}

	/**
	 * Shared back-off for the retry paths. Every caller in this class passes 1, which doubles to 2
	 * and is then raised to the floor of 5, so each retry passes 5 to TimeUtil.secondsLockSleep.
	 */
	private void reconnect(int time) {
		try {
			time *= 2;
			// Floor for the doubled value: inputs of 0, 1 or 2 become 5, and an input of 3 gives
			// 6.
			if (time < 5) {
				time = 5;
			}

			log.info("redis connector delay term[{}] ", time);
			TimeUtil.secondsLockSleep(time);
		} catch (Exception e) {
			// An exception from the sleep is only logged, and the caller still retries right
			// after.
			log.error("redis connecting fail \nreconneting redis millisecond cycle[{}]", time, e);
		}
	}

	/**
	 * 해시데이터로 부터 field고 vlaue를 모두 조회함.
	 * @param key
	 * @return
	 */
	public Map<Object, Object> hgetAll(String key) throws Exception {
		try {
			// A non-connection failure makes this return null, so callers must tell null apart
			// from an empty map.
			return hops.entries(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0101|redis connect failure so reconnect / get key[{}]", key, rfe);
			// The retry is a recursive call, so each connection failure adds a stack frame and a
			// wait in reconnect before the next attempt; a long outage keeps the thread here.
			reconnect(1);
			return hgetAll(key);

		} catch(JedisConnectionException je) {
			log.error("0102|jedis connection Exception. so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hgetAll(key);

		} catch (Exception e) {
			log.error("0103|fail call redis so return <null> ", e);
			return null;
		}
	}
	/**
	 * sorted set에 value, score 목록을 추가함.
	 * 
	 * @param key
	 * @return
	 */
	public long zAddTxt(String key, Set<ZSetOperations.TypedTuple<String>> tuples ) {
		// Adds every tuple in one call and returns the count Redis reports for members that were
		// newly added, not those whose score was only updated.
		return zSet.add(key, tuples);
	}
	/**
	 * Single-member form: true when the value was new to the set, false when only its score
	 * changed.
	 */
	public boolean zAddTxt(String key, String value, double score ) {
		return zSet.add(key, value, score);
	}

	/**
	 * sorted set의 start~end 순위의 value 목록을 조회함 (0, -1: 전체).
	 */
	public Set<String> zRange(String key, long start, long end) {
		// Ranks are zero-based and inclusive at both ends, and negative ones count from the tail:
		// zRange(k, 0, 2) gives the three lowest-scored members.
		return zSet.range(key, start, end);
	}

	/**
	 * sorted set에서 value를 삭제함.
	 */
	public long zDel(String key, String value) {
		// Returns how many members were removed, which is 0 when the value was absent.
		return zSet.remove(key, value);
	}

	/**
	 * 해시 데이터로 부터 field에 해당하는 vlaue를 1건 조회함.
	 * 
	 * @param key
	 * @param field
	 * @return
	 */
	public String hmget(String key, String field) throws Exception {
		try {
			// Reads one field through the String-typed view. Null comes back both for a missing
			// field and from the general catch below.
			return stringHops.get(key, field);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0104|error connection so reconnect / get key[{}] field[{}]", key, field, rfe);
			reconnect(1);
			return hmget(key, field);
		} catch (JedisConnectionException je) {
			log.error("0105|error connection so reconnect / get key[{}] field[{}]", key, field, je);
			reconnect(1);
			return hmget(key, field);

		} catch (Exception e) {
			log.error("0106|fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * 일반 key, value기반의 기본(default) get 메소드
	 * 
	 * @param key
	 * @return
	 */
	public String defaultGet(String key) throws Exception {
		try {
			// Same retry shape as hgetAll: connection errors sleep and retry, and any other
			// failure yields null.
			return vops.get(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0107|error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return defaultGet(key);
		} catch (JedisConnectionException je) {
			log.error("0108|error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return defaultGet(key);
		} catch (Exception e) {
			log.error("0109|fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * incrby 메소드
	 * 
	 * @param key
	 * @param number
	 * @return
	 */
	public long incr(String key, long number) throws Exception {
		try {
			// INCRBY treats a missing key as 0 before adding, so incr("k", 3) on an absent key
			// returns 3. A non-connection failure returns -1, which callers cannot tell apart from
			// a counter that really reached -1.
			return vops.increment(key, number);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0110|error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return incr(key, number);
		} catch (JedisConnectionException je) {
			log.error("0111|error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return incr(key, number);
		} catch (Exception e) {
			log.error("0112|fail call redis so return <null> ", e);
			return -1;
		}
	}

	/**
	 * 해시 데이터에 field가 존재하는지 확인함.
	 * 
	 * @param key
	 * @param hashKey
	 * @return
	 */
	public boolean hasHMKey(String key, String hashKey) throws Exception {
		try {
			// Same check as hmHasKey but through the Object-typed hash view; both return false on
			// any non-connection failure.
			return hops.hasKey(key, hashKey);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0113|error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hasHMKey(key, hashKey);
		} catch (JedisConnectionException je) {
			log.error("0114|error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hasHMKey(key, hashKey);
		} catch (Exception e) {
			log.error("0115|fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * 하나의 key, value를 저장하는 메소드
	 * 
	 * @param key
	 * @param value
	 */
	public void set(String key, String value) throws Exception {
		try {
			// Unlike the reads, set rethrows non-connection failures instead of returning a
			// default.
			vops.set(key, value);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0116|error connection so reconnect / key[{}],  value[{}]", key, value, rfe);
			reconnect(1);
			set(key, value);
		} catch (JedisConnectionException je) {
			log.error("0117|error connection so reconnect / key[{}],  value[{}]", key, value, je);
			reconnect(1);
			set(key, value);
		} catch (Exception e) {
			// Rethrows as-is; the throws Exception clause lets checked exceptions pass through to
			// the caller.
			throw e;
		}
	}

	/**
	 * 하나의 key field, value를 저장하는(hset 명령어) 메소드
	 * 
	 * @param key
	 * @param field
	 * @param value
	 */
	public void hmset(String key, String field, String value) throws Exception {
		try {
			// HSET overwrites an existing field value; hmsetNX keeps the first value instead.
			hops.put(key, field, value);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0118|error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, rfe);
			reconnect(1);
			hmset(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("0119|error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, je);
			reconnect(1);
			hmset(key, field, value);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * field가 없을 때만 key field, value를 저장하는(hsetnx 명령어) 메소드
	 * 
	 * @param key
	 * @param field
	 * @param value
	 */
	public boolean hmsetNX(String key, String field, String value) throws Exception {

		try {
			// Returns true only when the field was absent and got written. An existing field and a
			// non-connection failure both give false.
			return hops.putIfAbsent(key, field, value);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0120|error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, rfe);
			reconnect(1);
			return hmsetNX(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("0121|error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, je);
			reconnect(1);
			return hmsetNX(key, field, value);
		} catch (Exception e) {
			log.error("0122|fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * map의 field, value를 모두 저장하는(hmset 명령어) 메소드
	 * 
	 * @param key
	 * @param map
	 */
	public void hmsetAll(String key, Map<String, String> map) throws Exception {
		try {
			// Writes all entries in one call. After a connection error the whole map is sent
			// again, and each entry overwrites the same field.
			hops.putAll(key, map);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0123|error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), rfe);
			reconnect(1);
			hmsetAll(key, map);
		} catch (JedisConnectionException je) {
			log.error("0124|error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), je);
			reconnect(1);
			hmsetAll(key, map);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * <Object, Object> map의 field, value를 모두 저장하는(hmset 명령어) 메소드
	 * 
	 * @param key
	 * @param map
	 */
	public void hmsetAllObject(String key, Map<Object, Object> map) throws Exception {
		try {
			// StringRedisTemplate serializes hash keys and values as strings, so the Object
			// entries here need to be Strings.
			hops.putAll(key, map);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0125|error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), rfe);
			reconnect(1);
			hmsetAllObject(key, map);
		} catch (JedisConnectionException je) {
			log.error("0126|error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), je);
			reconnect(1);
			hmsetAllObject(key, map);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 해시데이터로 부터 field고 value를 모두 조회함.
	 * 
	 * @param key
	 * @return
	 */
	public Map<String, String> hgetAllString(String key) throws Exception {
		try {
			// Typed twin of hgetAll: it reads the same hash, but declares String keys and values.
			return stringHops.entries(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0127|error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hgetAllString(key);
		} catch (JedisConnectionException je) {
			log.error("0128|error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hgetAllString(key);
		} catch (Exception e) {
			log.error("0129|fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * 해시 데이터에 field가 존재하는지 확인함.
	 * 
	 * @param key
	 * @param field
	 * @return
	 */
	public boolean hmHasKey(String key, String field) throws Exception {
		try {
			return stringHops.hasKey(key, field);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0130|error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hmHasKey(key, field);
		} catch (JedisConnectionException je) {
			log.error("0131|error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hmHasKey(key, field);
		} catch (Exception e) {
			log.error("0132|fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * hasKey 메소드
	 * 
	 * @param key 
	 * @return key 존재 여부
	 */
	public boolean hasKey(String key) throws Exception {
		try {
			// The template returns a Boolean that is unboxed here. False also comes from the
			// general catch, so a failed check reads the same as a missing key.
			return stringRedisTemplate.hasKey(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0133|error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hasKey(key);
		} catch (JedisConnectionException je) {
			log.error("0134|error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hasKey(key);
		} catch (Exception e) {
			log.error("0135|fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * A JedisConnectionException or a missing sentinel setup ends the attempt without retrying. Any other exception waits 3000
	 * ms and calls close again, with no limit, so this returns only after a close succeeds or
	 * Jedis reports a connection error.
	 */
	public void close() {
		// A null template means nothing was injected, so there is no connection to close.
		if (stringRedisTemplate == null) return;

		try {
			// Only the sentinel connection from the factory is closed here. Without a sentinel
			// setup, the call throws and the attempt ends.
			RedisSentinelConnection connection = stringRedisTemplate.getConnectionFactory().getSentinelConnection();
			if (connection.isOpen()) {
				connection.close();
			}
		} catch (JedisConnectionException je) {
			log.error("0136|redis connection error so session closed ", je);
			return;
		} catch (InvalidDataAccessResourceUsageException ie) {
			log.error("0136|no sentinel redis connection to close ", ie);
			return;
		} catch (Exception e) {
			log.error("0137|fail closing sentinel redis server so re closing", e);
			// Pause before the next attempt; the recursive call repeats the whole method,
			// including the null check.
			TimeUtil.mileSecondsLockSleep(3000);
			close();
		}
	}

	/**
	 * sPattern으로 시작하는 key를 최대 maxCnt건 조회함.
	 * 
	 * @param sPattern
	 * @param scanCnt
	 * @param maxCnt
	 * @return
	 */
	public List<String> scan(String sPattern, int scanCnt, int maxCnt) {

		List<String> result = new ArrayList<>();
		// The prefix always gets a trailing *, so scan("order:", 100, 10) matches keys starting
		// with order:. scanCnt is only the COUNT hint for each SCAN round, not a limit on results.
		ScanOptions options = ScanOptions.scanOptions().match(sPattern + "*").count(scanCnt).build();
		// A raw connection taken from the factory rather than through the template, so this method
		// closes it itself at the end.
		RedisConnection connection = stringRedisTemplate.getConnectionFactory().getConnection();

		Cursor<byte[]> c = connection.scan(options);

		String n = "";
		// Collection stops as soon as maxCnt keys are held: with maxCnt 3 the loop ends right
		// after the third key. With maxCnt 0 or less, one key is read and dropped before the
		// break. Keys are decoded with the platform default charset.
		while (c.hasNext()) {
			n = new String(c.next());
			if (result.size() < maxCnt) {
				result.add(n);
			}
			if (result.size() >= maxCnt) {
				break;
			}
		}

		try {
			// The cursor is closed before the connection it reads from. A failure while closing
			// the cursor is only logged, and the connection is still closed.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (IOException e) {
			log.error("print stack trace", e);
		}
		connection.close();

		return result;

	}

	/**
	 * 해시 데이터에서 sPattern으로 시작하는 field와 value를 최대 maxCnt건 조회함.
	 * 
	 * @param key
	 * @param sPattern
	 * @param scanCnt
	 * @param maxCnt
	 * @return
	 */
	public Map<String, String> hscan(String key, String sPattern, int scanCnt, int maxCnt) {

		Map<String, String> result = new HashMap<>();
		// A null prefix becomes an empty one, so the pattern is just * and every field matches.
		if (sPattern == null) {
			sPattern = "";
		}

		ScanOptions options = ScanOptions.scanOptions().match(sPattern + "*").count(scanCnt).build();
		RedisConnection connection = stringRedisTemplate.getConnectionFactory().getConnection();

		// key.getBytes() and the decodes below use the platform default charset, and key must not
		// be null.
		Cursor<Map.Entry<byte[], byte[]>> c = connection.hScan(key.getBytes(), options);

		Map.Entry<byte[], byte[]> n = null;
		String v = null;
		while (c.hasNext()) {
			n = c.next();
			// v is only set while fewer than maxCnt fields are held and the value is non-null.
			// Fields whose value decodes to an empty string are not added: fields a="1" and b=""
			// with maxCnt 5 give {a=1}.
			if (result.size() < maxCnt && n.getValue() != null) {
				v = new String(n.getValue(), 0, n.getValue().length);
			}
			if (v != null && !"".equals(v)) {
				result.put(new String(n.getKey(), 0, n.getKey().length), new String(n.getValue(), 0, n.getValue().length));
			}

			// Stops once maxCnt fields are collected.
			if (result.size() >= maxCnt) {
				break;
			}
		}

		try {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (IOException e) {
			log.error("print stack trace", e);
		}
		connection.close();

		return result;
	}

	/**
	 *  Redis Info 상태정보 제공
	 * @return
	 */
	public Properties info() {
		Properties prop = null;

		try {
			 // Takes the factory from redisConfig, not from the template. A null redisConfig
			 // throws here, and the outer catch leaves prop null.
			 RedisConnectionFactory redisConnectionFactory = redisConfig.jedisConnectionFactory();
			 RedisConnection connection = RedisConnectionUtils.getConnection(redisConnectionFactory);
			try {
				// On failure prop stays null, and the finally still closes the connection.
				prop = connection.info();
			} catch (Exception e) {
				log.error("0138|Threshold Error : Redis connection info ", e);
			}finally {
				connection.close();
				log.info("info connection isClosed {}", connection.isClosed());
			}

		} catch (Exception e) {
			log.error("0139|Threshold Error : Redis getConnection ", e);
		}

		return prop;
	}

	/**
	 * map 방식 데이터 1건 삭제
	 * 
	 * @param key   key
	 * @param field 삭제할 fields
	 */
	public void hmdel(String key, String field) {
		try {
			// Removes one field and, like the other writes, rethrows non-connection failures.
			hops.delete(key, field);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0140|error connection so reconnect / key[{}] field[{}]", key, field, rfe);
			reconnect(1);
			hmdel(key, field);
		} catch (JedisConnectionException je) {
			log.error("0141|error connection so reconnect / key[{}] field[{}]", key, field, je);
			reconnect(1);
			hmdel(key, field);
		} catch (Exception e) {
			throw e;
		}
	}

	public void del(String key) {
		try {
			// Deletes the whole key whatever its type. The template's result is ignored, so a
			// missing key is not reported.
			stringRedisTemplate.delete(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0142|error connection so reconnect / key[{}] field[{}]", key, rfe);
			reconnect(1);
			del(key);
		} catch (JedisConnectionException je) {
			log.error("0143|error connection so reconnect / key[{}] field[{}]", key, je);
			reconnect(1);
			del(key);
		} catch (Exception e) {
			throw e;
		}
	}

	public void dels(Collection<String> keys) {
		try {
			// One multi-key delete for the whole collection; after a connection error the full
			// collection is sent again.
			stringRedisTemplate.delete(keys);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0144|error connection so reconnect / key[{}] field[{}]", keys, rfe);
			reconnect(1);
			dels(keys);

		} catch (JedisConnectionException je) {
			log.error("0145|error connection so reconnect / key[{}] field[{}]", keys, je);
			reconnect(1);
			dels(keys);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 카운터를 증가하도록 Hash에 설정된 메소드
	 * @param key
	 * @param field
	 * @param value
	 */
	public long hincrby(String key, String field, long value) {
		// HINCRBY treats a missing field as 0, so hincrby("h", "f", 5) on an empty hash returns 5,
		// and a negative value decrements.
		long result  = 0;
		try {
			result = hops.increment(key, field, value);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0146|error connection so reconnect / key[{}] field[{}]", key, field, rfe);
			reconnect(1);
			result = hincrby(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("0147|error connection so reconnect / key[{}] field[{}]", key, field, je);
			reconnect(1);
			result = hincrby(key, field, value);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	public long hlen(String key) throws Exception {
		long result = 0;
		try {
			// HLEN is 0 for a missing key. A non-connection failure also leaves 0, since the
			// general catch only logs.
			result = hops.size(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("0148|error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hlen(key);
		} catch (JedisConnectionException je) {
			log.error("0149|error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hlen(key);
		} catch (Exception e) {
			log.error("0150|fail call redis so return <null> ", e);
		}
		return result;
	}

	/**
	 * 락 여부 체크
	 * @param lockKey
	 * @return
	 */
	public boolean isLock(String lockKey) {
		// Starts as true, so a non-connection failure reports the key as locked; only a successful
		// size of 0 sets it to false.
		boolean result = true;
		long resultCnt = 0;
		try {
			// Any field in the hash counts as a lock, and each field and value is logged before
			// returning true.
			resultCnt = hops.size(lockKey);
			if (resultCnt > 0){
				Map<String, String> lockMap = stringHops.entries(lockKey);
				Iterator<String> lockIter = lockMap.keySet().iterator();
				while (lockIter.hasNext()) {
					String field = lockIter.next();
					String value = lockMap.get(field);
					log.info("[LockController] {} {} {} is locked", lockKey, field, value);
				}
			}else{
				result = false;
			}
		} catch (RedisConnectionFailureException rfe) {
			log.error("0151|error connection so reconnect / get key[{}]", lockKey, rfe);
			reconnect(1);
			return isLock(lockKey);
		} catch (JedisConnectionException je) {
			log.error("0152|error connection so reconnect / get key[{}]", lockKey, je);
			reconnect(1);
			return isLock(lockKey);
		} catch (Exception e) {
			log.error("0153|fail call redis so return <null> ", e);
		}
		return result;
	}

	public <T extends Serializable> void putObjectToJson(final String key, final T value) throws Exception {
		try {
			// Serializes with JsonConvertUtil and stores the text under a plain key; on a
			// connection error the object is serialized again for the retry.
			vops.set(key, JsonConvertUtil.objectToJsonString(value));
		} catch (RedisConnectionFailureException rfe) {
			log.error("0154|error connection so reconnect / key[{}] value[{}]", key, value, rfe);
			reconnect(1);
			putObjectToJson(key, value);
		} catch (JedisConnectionException je) {
			log.error("0155|error connection so reconnect / key[{}] value[{}]", key, value, je);
			reconnect(1);
			putObjectToJson(key, value);
		} catch (Exception e) {
			throw e;
		}
	}

	public <T extends Serializable> T getJsonToObject(final String key, final Class<T> clazz) throws Exception {
		// No retry or catch here, so connection errors reach the caller. A missing key and an
		// empty stored string both return null.
		final String jsonString = vops.get(key);
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		return JsonConvertUtil.jsonStringToObject(jsonString, clazz);
	}

	/**
	 * Decodes every field of the hash into m, keyed by field name, adding to whatever m already
	 * holds; a missing or empty hash leaves m untouched.
	 */
	public <T extends Serializable> void getJsonToObject(final String key, final Class<T> clazz, Map<String, T> m) throws Exception {
		Map<String, String> maps = stringHops.entries(key);
		if (ObjectUtils.isEmpty(maps)) {
			return;
		}

		Iterator<String> iter = maps.keySet().iterator();
		String k;
		while (iter.hasNext()) {
			k = iter.next();
			m.put(k, JsonConvertUtil.jsonStringToObject(maps.get(k), clazz));
		}
	}

	public <T extends Serializable> void putObjectToJson(final String key, final String field, final T value) throws Exception {
		try {
			// Hash-field form of putObjectToJson: the JSON text becomes the value of field inside
			// key.
			stringHops.put(key, field, JsonConvertUtil.objectToJsonString(value));
		} catch (RedisConnectionFailureException rfe) {
			log.error("0156|error connection so reconnect / key[{}] value[{}]", key, value, rfe);
			reconnect(1);
			putObjectToJson(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("0157|error connection so reconnect / key[{}] value[{}]", key, value, je);
			reconnect(1);
			putObjectToJson(key, field, value);
		} catch (Exception e) {
			throw e;
		}
	}

	public <T extends Serializable> T getJsonToObject(final String key, final String field, final Class<T> clazz) throws Exception {

		// Reads one field without retry. A missing field or an empty value gives null; otherwise
		// the JSON is decoded into clazz.
		final String jsonString = stringHops.get(key, field);
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		return JsonConvertUtil.jsonStringToObject(jsonString, clazz);
	}

// 아무 동작도 하지 않음
public void expire(String connectionKey, int wait_time, TimeUnit seconds) {
}

}
