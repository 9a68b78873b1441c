/*
 * Builds SprocVo status records for a schedule run, stamping each one with this engine's
 * identifier and the current time from DateUtil. The identifier is computed once after injection,
 * so createSproc relies on init having run.
 */
package com.zaltelio.tms.trans.module;

import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.trans.repository.model.redis.SprocVo;
import com.zaltelio.tms.util.date.DateUtil;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class TmsRedisSprocProvider extends TmsRedisVoProvider {

    @Autowired
    private TmsCommonConfig tmsCommonConfig;

    private String ENGINE_ID;

    @PostConstruct
    public void init() {
        ENGINE_ID = tmsCommonConfig.getEngine() + tmsCommonConfig.getNode();
    }

    /**
     * 성공 메시지를 sproc으로 변환
     * @param jobStatus
     * @return
     * @throws Exception
     */
    public SprocVo createSproc(long schdId, String jobStatus, int initTarget, int targeting, long failTarget) throws Exception {
        try {
            // Maps the counts onto the record: targeting goes to COUNT_TARGET, initTarget to
            // INIT_TARGET and failTarget to FAILED_TARGET. Any builder exception is rethrown
            // unchanged.
            return SprocVo.builder()
                    .COUNT_TARGET(targeting)
                    .INIT_TARGET(initTarget)
                    .FAILED_TARGET(failTarget)
                    .SCHD_ID(schdId)
                    .deamonId(ENGINE_ID)
                    .JOB_STATUS(jobStatus)
                    .yyyyMMddHHmmss(DateUtil.getFullDateDefaultFormat())
                    .build();
        } catch(Exception e) {
            throw e;
        }
    }

}
