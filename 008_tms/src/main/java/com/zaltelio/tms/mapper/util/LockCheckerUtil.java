/*
 * Checks Redis for mapper stop keys: one per engine and node, and one shared by all.
 */
package com.zaltelio.tms.mapper.util;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LockCheckerUtil {
    private static final Logger log = LoggerFactory.getLogger(LockCheckerUtil.class);

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    TmsCommonConfig tmsConfig;

    /**
     * Returns a message naming the lock it finds, checking this node's key before the shared key,
     * or "" when neither exists. A failed check is logged and counted as unlocked.
     */
    public String isAnyLocked() {
        try {
            if (isDaemonLocked())
                return "MP LOCK. lockKey:lock.mapper.stop." + tmsConfig.getEngine() + tmsConfig.getNode();
        } catch (Exception e) {
            log.warn("{}", e);
        }

        try {
            if (!isManagerAllLocked()) return "";
            return "ALL LOCK. lockKey:lock.mapper.stop.all";
        } catch (Exception e) {
            log.warn("{}", e);
        }

        return "";
    }

    public boolean isDaemonLocked() throws Exception {
        // Engine and node are joined with no separator, so engine "e" and node "1" give
        // "lock.mapper.stop.e1".
        String lockKey = "lock.mapper.stop." + tmsConfig.getEngine() + tmsConfig.getNode();
        return wrapperRedisTemplate.hasKey(lockKey);
    }

    public boolean isManagerAllLocked() throws Exception {
        String lockKey = "lock.mapper.stop.all";
        return wrapperRedisTemplate.hasKey(lockKey);
    }
}
