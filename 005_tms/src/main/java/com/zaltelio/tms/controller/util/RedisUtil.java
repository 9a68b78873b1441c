/*
 * Thin Spring bean that passes Redis string and hash operations to WrapperRedisTemplate. For
 * reads, writes and deletes it then records the call through RedisLogger. The counter and
 * existence calls (hincrby, incr, hasKey, hmHasKey) pass straight through with no log entry.
 * Logging happens only after the Redis call returns, so a thrown exception skips the log line.
 */
package com.zaltelio.tms.controller.util;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.controller.logger.RedisLogger;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisUtil {

    private static final Logger log = LoggerFactory.getLogger(RedisUtil.class);

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    RedisLogger logger;

    /**
     * Used here only to turn hash values into trimmed strings before a bulk hash write.
     */
    @Autowired
    StringUtil<Object> stringUtil;

    public <T> void hmSetAll(String key, HashMap<String, T> map) throws Exception {
        // The generic map is cast to HashMap<String,Object> so convertStringMap can apply
        // String.valueOf and trim to every value: " 7 " is stored as "7", and a null value as the
        // text "null".
        wrapperRedisTemplate.hmsetAll(key, stringUtil.convertStringMap((HashMap<String,Object>)map));
        // Only the field count is logged, not the values.
        logger.write(RedisLogger.HMSETALL, key, map.size());
    }

    public <T> void set(String key, String value ) throws Exception {
        wrapperRedisTemplate.set(key, value);
        logger.write(RedisLogger.SET, key, value);
    }

    public Map<String,String> hgetall(String key) throws Exception {
        Map<String,String> result = wrapperRedisTemplate.hgetAllString(key);
        // As with hmSetAll, the log records how many fields were read rather than their contents.
        logger.write(RedisLogger.HGETALL, key, result.size());
        return result;
    }

    public String hmget(String key, String field) throws Exception {
        String result = wrapperRedisTemplate.hmget(key, field);
        // The value read is passed to the logger after the field and an empty string, so the entry
        // shows the looked-up result.
        logger.write(RedisLogger.HMGET, key, field, "", result);
        return result;

    }

    public void hmset(String key, String field, String value) throws Exception {
        wrapperRedisTemplate.hmset(key, field, value);
        logger.write(RedisLogger.HMSET, key, field, value);
    }

    public long hincrby(String key, String field, long value) throws Exception {
        return wrapperRedisTemplate.hincrby(key, field, value);
    }

    public boolean hmHasKey(String key, String field) throws Exception {
        return wrapperRedisTemplate.hmHasKey(key, field);
    }

    public boolean hasKey(String key) throws Exception {
        return wrapperRedisTemplate.hasKey(key);
    }

    public long incr(String key, long value) throws Exception {
        return wrapperRedisTemplate.incr(key, value);
    }

    public String get(String key) throws Exception {
        String result = wrapperRedisTemplate.defaultGet(key);

        // Same logging shape as hmget, with both middle slots empty because a plain key has no
        // field.
        logger.write(RedisLogger.GET, key, "", "", result);
        return result;
    }

    public void del(String key) throws Exception {
        wrapperRedisTemplate.del(key);

        logger.write(RedisLogger.DEL, key);
    }

    public void hmdel(String key, String field) throws Exception {
        wrapperRedisTemplate.hmdel(key, field);

        logger.write(RedisLogger.HMDEL, key, field);
    }


}
