/*
 * Groups the site users of a chunk by site id into a map from device id to push marketing flag.
 * Each site's map goes to the Redis wrapper under BMKT: plus the site id, and the UploadPushBMKT
 * field of DINDI is stamped with the current time after each site. Devices marked deleted are
 * stored as N whatever their flag. The after-step hook returns FAILED when the step recorded any
 * failure.
 */
package com.zaltelio.tms.dataschd.batch.writer;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.dataschd.repository.model.SiteUser;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.annotation.AfterStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * <pre>
 * 수신동의 업로드
 */
@Component("uploadPushBMKTWriter")
@StepScope
public class UploadPushBMKTAgreeWriter implements ItemWriter<SiteUser> {

    private static final Logger log = LoggerFactory.getLogger(UploadPushBMKTAgreeWriter.class);

    @Autowired
    private WrapperRedisTemplate wrapperRedisTemplate;

    @AfterStep
    public ExitStatus afterStep(StepExecution stepExecution) {
        log.info(" uploadPushBMKTWriter AFTER_STEP");

        List<Throwable> exceptions = stepExecution.getFailureExceptions();

        if (!exceptions.isEmpty()) {
            return ExitStatus.FAILED;
        } else {
            return ExitStatus.COMPLETED;
        }
    }

    @Override
    @Transactional
    public void write(List<? extends SiteUser> items) {
        log.debug(" item size {}", items.size());

        Map<Long, Map<String, String>> uploadMap = new HashMap<>();
        Map<String, String> itemMap = null;

        Long siteId = 0L;

        for (SiteUser sum : items) {
            siteId = sum.getSiteId();

            itemMap = new HashMap<>();
            // The fresh map is replaced by the site's existing one when present, so devices of one
            // site accumulate: site ids 7, 7, 9 give BMKT:7 with two devices and BMKT:9 with one.
            if (uploadMap.size() > 0 && uploadMap.containsKey(siteId)) {
                itemMap = uploadMap.get(siteId);
            }

            // 디바이스 삭제여부가 Y 인 경우, bmkt 는 N 으로 내린다.
            if (sum.getDelYn().trim().equalsIgnoreCase("Y")) {
                // delYn is trimmed and compared ignoring case, so a value like " y" also counts as
                // deleted; it must not be null because trim is called on it.
                itemMap.put(sum.getDeviceId(), "N");
            } else {
                // A device repeated within one site keeps the last item's value.
                itemMap.put(sum.getDeviceId(), sum.getBmktFlag());
            }

            uploadMap.put(siteId, itemMap);
        }

        if (null != uploadMap && uploadMap.size() > 0) {
            // redis 에 업로드
            for (Iterator<Long> i= uploadMap.keySet().iterator();i.hasNext();) {
                try {
                    // On a Redis error the loop stops, sites already written stay written, and the
                    // IllegalStateException fails the chunk and the step.
                    long key = i.next();
                    wrapperRedisTemplate.hmsetAll("BMKT:" + key, uploadMap.get(key));
                    wrapperRedisTemplate.hmset("DINDI", "UploadPushBMKT", DateUtil.getFullDateDefaultFormat());
                } catch (Exception e) {
                    e.printStackTrace();
                    log.error("{}|Redis::[{}] ERROR:{}", "CM0201", "BMKT", e);
                    throw new IllegalStateException(e);
                }
            }
        }
    }

}
