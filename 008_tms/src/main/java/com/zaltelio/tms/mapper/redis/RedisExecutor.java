package com.zaltelio.tms.mapper.redis;

import com.zaltelio.tms.mapper.info.MapperInfo;

import java.util.List;
import java.util.Map;

/**
 * Redis operations the mapper uses for progress, input loading and results.
 */
public interface RedisExecutor {

    /**
     * @Description Update SPROC
     */
    void updateSproc(String state, String schdId, String targetSeq, String sendId, int cnt) throws Exception;

    /**
     *
     * @param sendId
     * @param schdId
     * @param targetSeq
     *
     * @return
     */
    List<MapperInfo> getRedisData(String sendId, String schdId, String targetSeq) throws Exception;

    /**
     *
     * @param crsltKey
     * @param afterCrsltMap
     *        Description redis hmsetAll
     *
     * @return
     */
    void updateHashMap(String crsltKey, Map<String, String> afterCrsltMap) throws Exception;

    /**
     *
     * @param key
     * @param field
     *        Description 주어진 key 중 field 값이 있으면 true
     *
     * @return
     */
    boolean checkStop(String key, String field) throws Exception;

    /**
     *
     * @param totalList
     *        CRSLT update
     *
     * @return 처리한 대상 cnt
     */
    int updateTotalCrsltUser(List<MapperInfo> totalList, String sendId, String schdId, String targetSeq, String errorCode, String message) throws Exception;
}
