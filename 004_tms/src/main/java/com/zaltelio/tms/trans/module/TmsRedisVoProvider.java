/*
 * Base for the Redis providers: it holds the shared WrapperRedisTemplate and writes RedisUploader
 * values. A single uploader writes itself through execute, and upload turns any failure into a
 * logged false. Batches are written as one hash whose field and JSON pairs go in through a single
 * hmset call.
 */
package com.zaltelio.tms.trans.module;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.trans.repository.model.redis.RedisUploader;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public abstract class TmsRedisVoProvider {

    @Autowired
    protected WrapperRedisTemplate rdTemplate;

    /**
     * redis key-name 매칭 시켜 업로드
     * @param uploader (get uploader.field/value)
     * @return 성공, 실패
     */
    public boolean upload(RedisUploader uploader) {
        // uploadRedis throws, while upload is the non-throwing variant, so callers must check its
        // boolean.
        try {
            uploadRedis(uploader);
        } catch(Exception e) {
            log.error("error uploading to redis. pinfoVo[{}]", uploader, e);
            return false;
        }
        return true;
    }

    public void uploadRedis(RedisUploader uploader) throws Exception {
        uploader.execute(rdTemplate);
    }

    public void uploadListSameKeyRedis(List<RedisUploader> uploadList) throws Exception {
        // The key is taken from the first uploader only, so all uploaders in the list must share
        // it. An empty list passes a null key with an empty map to hmsetAll, and a repeated field
        // keeps the last value.
        String key = null;
        Map<String, String> fieldValue = new HashMap<>();
        for(RedisUploader uploader : uploadList) {
            if (key == null) {
                key = uploader.key();
            }
            fieldValue.put(uploader.field(), JsonConvertUtil.objectToJsonString((Serializable) uploader.value()));
        }

        rdTemplate.hmsetAll(key, fieldValue);
    }

    public void uploadListSameKeyRedis(String key, Map<Object, Object> fieldValue) throws Exception {
        // Takes field values that are already serialized, as TmsRedisTlistProvider builds them,
        // and writes them all under the one key.
        rdTemplate.hmsetAllObject(key, fieldValue);
    }

}
