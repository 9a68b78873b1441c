package com.zaltelio.tms.common.util;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import com.zaltelio.tms.model.vo.AppInfo;

/**
 * Registers the app key of an app (Android, private push server) in Redis, so the push servers know
 * the app: hash APP_KEY_HASH, field = app key, value = the app's JSON view.
 */
@Component
public class PrivateServerAppKeyManage {

    public static final String APP_KEY_HASH = "tms:appkeys";

    @Autowired
    private StringRedisTemplate redisTemplate;

    public void appKeyRegistRedis(AppInfo appInfo) {
        // put overwrites an existing field, so registering the same app key again replaces its
        // JSON.
        redisTemplate.opsForHash().put(APP_KEY_HASH, appInfo.getAppKey(), appInfo.getJSONObject().toString());
    }
}
