package com.zaltelio.tms.adaptor.redis;

import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.crypto.ZaltelioEncryptor;
import com.zaltelio.tms.util.json.JsonConvertUtil;
import com.zaltelio.tms.util.seq.TimeUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.RedisSentinelConnection;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.util.ObjectUtils;

import redis.clients.jedis.exceptions.JedisConnectionException;

/**
 * <pre>
 * 레디스 SPRING DATA redisTemplate 사용에 있어서, error 처리시 재접속을 처리한다
 * </pre>
 *
 */
public class WrapperRedisTemplate2 {
	/**
	 * 로깅을 위한 로거
	 */
	private static final Logger log = LoggerFactory.getLogger(WrapperRedisTemplate2.class);

	/**
	 * redisTemplate
	 */
	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	/**
	 * redis config
	 */
	@Autowired(required = false)
	private SentinelRedisConfig redisConfig;

	/**
	 * redisson config
	 */
	@Autowired(required = false)
	RedissonAutoConfiguration redissonAutoConfiguration;

	/**
	 * tms config
	 */
	@Autowired(required = false)
	TmsCommonConfig tmsConfig;

	/**
	 * hops
	 */
	HashOperations<String, Object, Object> hops;
	/**
	 * stringHops
	 */
	HashOperations<String, String, String> stringHops;
	/**
	 * vops
	 */
	ValueOperations<String, String> vops;
	/**
	 * objs
	 */
	ValueOperations<String, Object> objs;

	/**
	 * @return redisTemplate
	 */
	public StringRedisTemplate redisTemplate() {
		return stringRedisTemplate;
	}

	/**
	 * redisTemplate
	 * 
	 * @param stringRedisTemplate2 SetStringRedisTemplate
	 */
	public void setStringRedisTemplate(StringRedisTemplate stringRedisTemplate2) {
		this.stringRedisTemplate = stringRedisTemplate2;
	}

	/**
	 * 빈 생성 후 hash/value operation 초기화
	 */
	@PostConstruct
	public void init() {
		// hops and stringHops are the same template operations under two generic views. objs is
		// never assigned here, so it stays null.
		hops = stringRedisTemplate.opsForHash();
		stringHops = stringRedisTemplate.opsForHash();
		vops = stringRedisTemplate.opsForValue();
	}

	/**
	 * redis reconnect timer delay <br/>
	 * 2배씩 지연지간 증가 (최소 5초)
	 * 
	 * @param time delay time
	 */
	private void reconnect(int time) {
		try {
			// The delay doubles before the floor is applied, so reconnect(1) sleeps 5 seconds
			// (1*2=2, raised to 5) and reconnect(3) sleeps 6 seconds.
			time = time * 2;
			if (time < 5)
				time = 5;
			log.info("redis connector delay term[{}] ", time);
			// Only this sleep happens here. No connection is rebuilt, so a retry after this
			// depends on the template's connection factory recovering by itself.
			TimeUtil.secondsLockSleep(time);
		} catch (Exception e) {
			log.error("redis connecting fail \nreconneting redis millisecond cycle[{}]", time, e);
		}
	}

	/**
	 * Tears down and rebuilds the sentinel connection, then re-runs init() so the cached operation
	 * objects come from the current template. A failure or still-closed connection falls back to
	 * the doubling delay.
	 */
	private void reconnect_org(int time) {
		try {
			log.info("redis connector delay term[{}] ", time);
			TimeUtil.secondsLockSleep(time);

			close();
			redisConfig.jedisConnectionFactory();
			init();
			RedisSentinelConnection connection = stringRedisTemplate.getConnectionFactory().getSentinelConnection();
			// A connection that is still not open after rebuilding only triggers another delay.
			// The rebuild is not repeated here.
			if (connection.isOpen() == false) {
				reconnect(time * 2);
			}
		} catch (Exception e) {
			log.error("redis connecting fail \nreconneting redis millisecond cycle[{}]", time, e);
			reconnect(time * 2);
		}
	}

	// *************************************************************************************
	/**
	 * 레디스 값 복호화하여 hget
	 * 
	 * @apiNote <pre>
	 * method : hgetAll
	 * 
	 * @param key key
	 * @return Map<Object, Object> hash hget key
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public Map<Object, Object> hgetAll(String key) throws Exception {
		try {
			return hgetAll(key, true);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			// A connection failure sleeps and then calls the two-argument form once more. That
			// form retries on its own for as long as connection errors keep arriving.
			reconnect(1);
			return hgetAll(key, true);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hgetAll(key, true);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * 복호화 <br>
	 * <br>
	 * isDecrypt에 따라서 복호화할지 여부결정
	 * 
	 * @apiNote <pre>
	 * method : hgetAll
	 * 
	 * @param key       key
	 * @param isDecrypt 복호화 여부
	 * @return Map<Object, Object> hget key
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public Map<Object, Object> hgetAll(String key, boolean isDecrypt) throws Exception {
		try {
			if (isDecrypt) {
				Map<Object, Object> tmp = new HashMap<>();
				// Entries are decrypted into a new map instead of the one Redis returned, so the
				// raw ciphertext map is never handed to the caller.
				ZaltelioDecryptor.decrypt(this.hops.entries(key), tmp, this.tmsConfig.getZaltelioKey());
				return tmp;
			} else
				return hops.entries(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hgetAll(key, isDecrypt);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hgetAll(key, isDecrypt);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * hget key field 레디스 값 복호화하여 hget
	 * 
	 * @apiNote <pre>
	 * method : hmget
	 * 
	 * @param key   key
	 * @param field field
	 * @return String hash hget key field
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public String hmget(String key, String field) throws Exception {
		try {
			// The stored value is ciphertext written by hmset, hmsetNX or hmsetAll. Reading a
			// field written by putObjectToJson through this method passes plain JSON to the
			// decryptor.
			return ZaltelioDecryptor.decrypt(stringHops.get(key, field), this.tmsConfig.getZaltelioKey());
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}] field[{}]", key, field, rfe);
			reconnect(1);
			return hmget(key, field);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}] field[{}]", key, field, je);
			reconnect(1);
			return hmget(key, field);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * 기본적인 get
	 * 
	 * @apiNote <pre>
	 * method : defaultGet
	 * 
	 * @param key key
	 * @return String get(key) 값
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public String defaultGet(String key) throws Exception {
		try {
			// Expects values stored through set(), which encrypts. Values stored by
			// putObjectToJson are plain JSON and belong to getJsonToObject.
			return ZaltelioDecryptor.decrypt(vops.get(key), this.tmsConfig.getZaltelioKey());
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return defaultGet(key);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return defaultGet(key);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * 키에 number만큼 증가시킨후 해당 값을 반환
	 * 
	 * @apiNote <pre>
	 * method : incr
	 * 
	 * @param key    key
	 * @param number number
	 * @return long 해당 key에 number만큼 더한 값
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public long incr(String key, long number) throws Exception {
		try {
			// Redis INCRBY creates a missing key at 0 before adding, so the first incr(key, 5)
			// returns 5.
			return vops.increment(key, number);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return incr(key, number);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return incr(key, number);
		} catch (Exception e) {
			// -1 is the failure sentinel here. A counter that really reaches -1 can't be told
			// apart from a failure.
			log.error("fail call redis so return <null> ", e);
			return -1;
		}
	}

	/**
	 * hash field가 존재하는지 유무
	 * 
	 * @apiNote <pre>
	 * method : hasHMKey
	 * 
	 * @param key     key
	 * @param hashKey hash key
	 * @return boolean existed return true， not existed return false
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public boolean hasHMKey(String key, String hashKey) throws Exception {
		try {
			return hops.hasKey(key, hashKey);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hasHMKey(key, hashKey);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hasHMKey(key, hashKey);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * set key
	 * 
	 * @apiNote <pre>
	 * method : set
	 * 
	 * @param key   key
	 * @param value value
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public void set(String key, String value) throws Exception {
		try {
			vops.set(key, ZaltelioEncryptor.encrypt(value, this.tmsConfig.getZaltelioKey()));
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}],  value[{}]", key, value, rfe);
			reconnect(1);
			set(key, value);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}],  value[{}]", key, value, je);
			reconnect(1);
			set(key, value);
		} catch (Exception e) {
			// Non-connection failures are rethrown, so writes never fail silently, unlike the
			// reads above that return null or false.
			throw e;
		}
	}

	/**
	 * hset key field value
	 * 
	 * @apiNote <pre>
	 * method : hmset
	 * 
	 * @param key   key
	 * @param field field
	 * @param value value
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public void hmset(String key, String field, String value) throws Exception {
		try {
			hops.put(key, field, ZaltelioEncryptor.encrypt(value, this.tmsConfig.getZaltelioKey()));
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, rfe);
			reconnect(1);
			hmset(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, je);
			reconnect(1);
			hmset(key, field, value);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * hashKey가 없다면 값을 넣는다
	 * 
	 * @apiNote <pre>
	 * method : hmsetNX
	 * 
	 * @param key   key
	 * @param field field
	 * @param value value
	 * @return boolean 값을 넣엇다면 true 못넣었다면 false
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public boolean hmsetNX(String key, String field, String value) throws Exception {
		try {
			// Returns false both when the field already exists and when a non-connection error
			// occurred.
			return hops.putIfAbsent(key, field, ZaltelioEncryptor.encrypt(value, this.tmsConfig.getZaltelioKey()));
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, rfe);
			reconnect(1);
			return hmsetNX(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] field[{}], value[{}]", key, field, value, je);
			reconnect(1);
			return hmsetNX(key, field, value);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * map을 한번에 넣음<br/>
	 * 
	 * @apiNote <pre>
	 * method : hmsetAll
	 * 
	 * @param key key
	 * @param map map
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public void hmsetAll(String key, Map<String, String> map) throws Exception {
		try {
			Map<String, String> tmp = new HashMap<>();
			// The encrypted copy goes into a new map, so the caller's map is left as plain text.
			// On retry, the original map is encrypted again from scratch.
			ZaltelioEncryptor.encrypt(map, tmp, this.tmsConfig.getZaltelioKey());
			hops.putAll(key, tmp);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), rfe);
			reconnect(1);
			hmsetAll(key, map);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), je);
			reconnect(1);
			hmsetAll(key, map);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * map을 한번에 넣음<br/>
	 * 
	 * @apiNote <pre>
	 * method : hmsetAllObject
	 * 
	 * @param key key
	 * @param map map
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public void hmsetAllObject(String key, Map<Object, Object> map) throws Exception {
		try {
			// Runs with encryption on. The two-argument form already retries on connection errors,
			// so the catches here only fire if those errors escape it.
			hmsetAllObject(key, map, true);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), rfe);
			reconnect(1);
			hmsetAllObject(key, map, true);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), je);
			reconnect(1);
			hmsetAllObject(key, map, true);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * map을 한번에 넣음<br/>
	 * isEncrypt 유무에 따라 암호화유무 처리
	 * 
	 * @apiNote <pre>
	 * method : hmsetAllObject
	 * 
	 * @param key       key
	 * @param map       map
	 * @param isEncrypt 암호화 유무
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public void hmsetAllObject(String key, Map<Object, Object> map, boolean isEncrypt) throws Exception {
		try {
			if (isEncrypt) {
				Map<Object, Object> tmp = new HashMap<>();
				ZaltelioEncryptor.encrypt(map, tmp, this.tmsConfig.getZaltelioKey());
				hops.putAll(key, tmp);
			} else
				hops.putAll(key, map);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), rfe);
			reconnect(1);
			hmsetAllObject(key, map, isEncrypt);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] map.size()[{}]", key, map.size(), je);
			reconnect(1);
			hmsetAllObject(key, map, isEncrypt);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 모든값을 조회후 map Sring,String형태로 반환
	 * 
	 * @apiNote <pre>
	 * method : hgetAllString
	 * 
	 * @param key key
	 * @return Map<String, String> hget key
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public Map<String, String> hgetAllString(String key) throws Exception {
		try {
			Map<String, String> tmp = new HashMap<>();
			ZaltelioDecryptor.decrypt(stringHops.entries(key), tmp, this.tmsConfig.getZaltelioKey());
			return tmp;
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hgetAllString(key);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hgetAllString(key);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return null;
		}
	}

	/**
	 * hash에 field가 있는지 체크
	 * 
	 * @apiNote <pre>
	 * method : hmHasKey
	 * 
	 * @param key   key
	 * @param field field
	 * @return boolean key field가 존재한다면 true 아니면 false
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public boolean hmHasKey(String key, String field) throws Exception {
		try {
			return stringHops.hasKey(key, field);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hmHasKey(key, field);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hmHasKey(key, field);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * key가 있는지 체크
	 * 
	 * @apiNote <pre>
	 * method : hasKey
	 * 
	 * @param key key
	 * @return boolean key가 있다면 true 아니면 false
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public boolean hasKey(String key) throws Exception {
		try {
			return stringRedisTemplate.hasKey(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hasKey(key);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hasKey(key);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
			return false;
		}
	}

	/**
	 * redis연결 종료
	 */
	public void close() {
		// Nothing to close before the template is injected.
		if (stringRedisTemplate == null)
			return;

		try {
			RedisSentinelConnection connection = stringRedisTemplate.getConnectionFactory().getSentinelConnection();
			if (connection.isOpen())
				connection.close();
		} catch (JedisConnectionException je) {
			log.error("redis connection error so session closed ", je);
		} catch (Exception e) {
			log.error("fail closing sentinel redis server", e);
		}
	}

	/**
	 * redis scan시작
	 * 
	 * @apiNote <pre>
	 * method : scan
	 * 
	 * @param sPattern scanKey
	 * @param scanCnt  스캔개수
	 * @param maxCnt   최대조회 개수
	 * @return List<String> sPattern에 해당되는 키 리스트
	 *                   </pre>
	 */
	public List<String> scan(String sPattern, int scanCnt, int maxCnt) {
		List<String> result = new ArrayList<String>();
		// A "*" is always appended, so sPattern acts as a key prefix. A null pattern becomes
		// "null*" here, unlike hscan, which maps null to "".
		ScanOptions options = ScanOptions.scanOptions().match(sPattern + "*").count(scanCnt).build();
		// Takes a raw connection from the factory outside the template, and the cursor and the
		// connection are closed afterwards.
		RedisConnection connection = stringRedisTemplate.getConnectionFactory().getConnection();
		Cursor<byte[]> c = connection.scan(options);
		String n = "";

		while (c.hasNext()) {
			n = new String(c.next());
			// Stops as soon as maxCnt keys are collected. A maxCnt of 0 or less still adds nothing
			// but reads one key before breaking. SCAN may return a key more than once, and
			// duplicates are kept.
			if (result.size() < maxCnt) {
				result.add(n);
			}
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
		} finally {
			connection.close();
		}

		return result;
	}

	/**
	 * hash key에 field pattern에 해당되는 hash data scan 리스트를 map형태로 반환
	 * 
	 * @apiNote <pre>
	 * method : hscan
	 * 
	 * @param key      key
	 * @param sPattern sPattern
	 * @param scanCnt  scanCnt
	 * @param maxCnt   maxCnt
	 * @return Map<String, String> result
	 *                   </pre>
	 */
	public Map<String, String> hscan(String key, String sPattern, int scanCnt, int maxCnt) {
		Map<String, String> result = new HashMap<String, String>();
		if (sPattern == null) {
			// A null pattern becomes "", so with the appended "*" every field of the hash matches.
			sPattern = "";
		}
		ScanOptions options = ScanOptions.scanOptions().match(sPattern + "*").count(scanCnt).build();
		RedisConnection connection = stringRedisTemplate.getConnectionFactory().getConnection();
		Cursor<Map.Entry<byte[], byte[]>> c = connection.hScan(key.getBytes(), options);

		Map.Entry<byte[], byte[]> n = null;
		String v = null;

		while (c.hasNext()) {
			n = c.next();
			if (result.size() < maxCnt) {
				// v keeps its last value across iterations. A null value therefore reuses the
				// previous entry's v for the check below, while the put still reads this entry's
				// own value.
				if (n.getValue() != null) {
					v = new String(n.getValue(), 0, n.getValue().length);
				}
			}
			// Fields with empty values are skipped and do not count toward maxCnt. Values are
			// returned raw, without decryption.
			if (v != null && !"".equals(v)) {
				result.put(new String(n.getKey(), 0, n.getKey().length),
						new String(n.getValue(), 0, n.getValue().length));
			}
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
		} finally {
			connection.close();
		}

		return result;
	}

	/**
	 * redis info를 읽어서 Properties로 반환
	 * 
	 * @apiNote <pre>
	 * method : info
	 * </pre>
	 * 
	 * @return Properties prop
	 */
	public Properties info() {
		// Builds a separate short-lived factory from the sentinel config instead of using the
		// template's. The factory is destroyed in the finally below, so every call opens and
		// closes its own pool.
		JedisConnectionFactory jedisConnectionFactory = new JedisConnectionFactory(redisConfig.sentinelConfig());
		Properties prop = null;
		try {
			try {
				jedisConnectionFactory.afterPropertiesSet();
				RedisConnection connection = RedisConnectionUtils.getConnection(jedisConnectionFactory);
				try {
					prop = connection.info();
				} catch (Exception e) {
					// Failures are logged and null is returned, so callers must handle a null
					// Properties.
					log.error("MN1532|Threshold Error : Redis connection info ", e);
				} finally {
					// The connection is released before the factory is destroyed, and this runs
					// even when info() throws.
					RedisConnectionUtils.releaseConnection(connection, jedisConnectionFactory);
				}
			} catch (Exception e) {
				log.error("MN1531|Threshold Error : Redis getConnection ", e);
			}
		} finally {
			jedisConnectionFactory.destroy();
			jedisConnectionFactory = null;
		}

		return prop;
	}

	/**
	 * hdel key field <br/>
	 * hash key field 삭제
	 * 
	 * @apiNote <pre>
	 * method : hmdel
	 * 
	 * @param key   key
	 * @param field field
	 *              </pre>
	 */
	public void hmdel(String key, String field) {
		try {
			hops.delete(key, field);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] field[{}]", key, field, rfe);
			reconnect(1);
			hmdel(key, field);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] field[{}]", key, field, je);
			reconnect(1);
			hmdel(key, field);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * del key
	 * 
	 * @apiNote <pre>
	 * method : del
	 * 
	 * @param key key
	 *            </pre>
	 */
	public void del(String key) {
		try {
			stringRedisTemplate.delete(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] field[{}]", key, rfe);
			reconnect(1);
			del(key);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] field[{}]", key, je);
			reconnect(1);
			del(key);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * del keys
	 * 
	 * @apiNote <pre>
	 * method : dels
	 * 
	 * @param keys keys
	 *             </pre>
	 */
	public void dels(Collection<String> keys) {
		try {
			stringRedisTemplate.delete(keys);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] field[{}]", keys, rfe);
			reconnect(1);
			dels(keys);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] field[{}]", keys, je);
			reconnect(1);
			dels(keys);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * hash key field value 증가
	 * 
	 * @apiNote <pre>
	 * method : hincrby
	 * 
	 * @param key   key
	 * @param field field
	 * @param value value
	 * @return long 해당 key.field로 지정된 값에 value만큼 증가 후 값을 반환한다.
	 *                   </pre>
	 */
	public long hincrby(String key, String field, long value) {
		long result = 0;
		try {
			// Redis HINCRBY starts a missing field at 0, so hincrby(k, f, 3) on a new field
			// returns 3.
			result = hops.increment(key, field, value);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] field[{}]", key, field, rfe);
			reconnect(1);
			result = hincrby(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] field[{}]", key, field, je);
			reconnect(1);
			result = hincrby(key, field, value);
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	/**
	 * hashkey의 length값 반환
	 * 
	 * @apiNote <pre>
	 * method : hlen
	 * 
	 * @param key key
	 * @return long 해당 hashkey에 length값 반환
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public long hlen(String key) throws Exception {
		long result = 0;
		try {
			result = hops.size(key);
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", key, rfe);
			reconnect(1);
			return hlen(key);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", key, je);
			reconnect(1);
			return hlen(key);
		} catch (Exception e) {
			// Other failures are logged and 0 is returned, which is indistinguishable from an
			// empty or missing hash.
			log.error("fail call redis so return <null> ", e);
		}
		return result;
	}

	/**
	 * 해당 키에 lock Hash가 하나라도 있다면 LOCK상태 true, 아니면 false
	 * 
	 * @apiNote <pre>
	 * method : isLock
	 * 
	 * @param lockKey lockKey
	 * @return boolean 해당 키에 lock Hash가 하나라도 있다면 LOCK상태 true, 아니면 false
	 *                   </pre>
	 */
	public boolean isLock(String lockKey) {
		// Starts as true, so a non-connection failure leaves the key reported as locked. On an
		// error this fails closed.
		boolean result = true;
		long resultCnt = 0;

		try {
			resultCnt = hops.size(lockKey);

			// Any field at all counts as a lock. The entries are read only to log who holds them.
			if (resultCnt > 0) {
				Map<String, String> lockMap = stringHops.entries(lockKey);

				Iterator<String> lockIter = lockMap.keySet().iterator();
				while (lockIter.hasNext()) {
					String field = lockIter.next();
					String value = lockMap.get(field);
					log.info("[LockController] {} {} {} is locked", lockKey, field, value);
				}
			} else {
				// Reached only when the hash is empty or missing, which is the only path that
				// reports unlocked.
				result = false;
			}
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / get key[{}]", lockKey, rfe);
			reconnect(1);
			return isLock(lockKey);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / get key[{}]", lockKey, je);
			reconnect(1);
			return isLock(lockKey);
		} catch (Exception e) {
			log.error("fail call redis so return <null> ", e);
		}

		return result;
	}

	/**
	 * 객체를 Json으로 변화해서 저장한다.
	 * 
	 * @apiNote <pre>
	 * method : putObjectToJson
	 * 
	 * @param key   key
	 * @param value value
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public <T extends Serializable> void putObjectToJson(String key, T value) throws Exception {
		try {
			// JSON is stored unencrypted, unlike set(), so it must be read back with
			// getJsonToObject rather than defaultGet.
			vops.set(key, JsonConvertUtil.objectToJsonString(value));
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] value[{}]", key, value, rfe);
			reconnect(1);
			putObjectToJson(key, value);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] value[{}]", key, value, je);
			reconnect(1);
			putObjectToJson(key, value);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 레디스의 json 문자열을 Object형태로 변환한다.
	 * 
	 * @apiNote <pre>
	 * method : getJsonToObject
	 * 
	 * @param key   key
	 * @param clazz Class<T>
	 * @return T Object
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public <T extends Serializable> T getJsonToObject(String key, Class<T> clazz) throws Exception {
		// This read has no reconnect handling, so connection errors propagate to the caller.
		String jsonString = vops.get(key);
		// Both a missing key and an empty string yield null without attempting to parse.
		if (StringUtils.isEmpty(jsonString))
			return null;
		return JsonConvertUtil.jsonStringToObject(jsonString, clazz);
	}

	/**
	 * redis에 key에 저장된 json형태의 데이터를 Object로 변환후 Map형태로 저장한다.
	 * 
	 * @apiNote <pre>
	 * method : getJsonToObject
	 * 
	 * @param key   key
	 * @param clazz Class<T>
	 * @param m     Map<String,T>
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public <T extends Serializable> void getJsonToObject(String key, Class<T> clazz, Map<String, T> m)
			throws Exception {
		// Each field is parsed as JSON with no decryption and no reconnect handling. A parse
		// failure propagates after earlier fields have already been put into m.
		Map<String, String> maps = stringHops.entries(key);
		// An empty or missing hash leaves m untouched.
		if (ObjectUtils.isEmpty(maps))
			return;
		Iterator<String> iter = maps.keySet().iterator();
		String k;
		while (iter.hasNext()) {
			k = iter.next();
			m.put(k, JsonConvertUtil.jsonStringToObject(maps.get(k), clazz));
		}
	}

	/**
	 * 객체를 Json으로 변화해서 저장한다. <br/>
	 * redis의 key,field 형태로 데이터를 저장
	 * 
	 * @apiNote <pre>
	 * method : putObjectToJson
	 * 
	 * @param key   key
	 * @param field field
	 * @param value value
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public <T extends Serializable> void putObjectToJson(String key, String field, T value) throws Exception {
		try {
			stringHops.put(key, field, JsonConvertUtil.objectToJsonString(value));
		} catch (RedisConnectionFailureException rfe) {
			log.error("error connection so reconnect / key[{}] value[{}]", key, value, rfe);
			reconnect(1);
			putObjectToJson(key, field, value);
		} catch (JedisConnectionException je) {
			log.error("error connection so reconnect / key[{}] value[{}]", key, value, je);
			reconnect(1);
			putObjectToJson(key, field, value);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 레디스의 json 문자열을 Object형태로 변환한다.<br/>
	 * redis의 key,field형태로 데이터를 읽해서 Object로 변환
	 * 
	 * @apiNote <pre>
	 * method : getJsonToObject
	 * 
	 * @param key   key
	 * @param field field
	 * @param clazz Class<T>
	 * @return T Object
	 * @throws Exception Exception
	 *                   </pre>
	 */
	public <T extends Serializable> T getJsonToObject(String key, String field, Class<T> clazz) throws Exception {

		// Plain JSON read with no decryption and no reconnect handling. A missing field returns
		// null.
		String jsonString = stringHops.get(key, field);
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		return JsonConvertUtil.jsonStringToObject(jsonString, clazz);
	}
}
