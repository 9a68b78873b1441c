/*
 * Groups the site users of a chunk by site id. For each site it builds a map from customer id to a
 * JSON string holding the EM, SM and PU marketing consent values, then passes that map to the
 * Redis wrapper under MMKT: plus the site id. After each site is written, the UploadSiteUser field
 * of DINDI gets the current time. The after-step hook reports FAILED whenever the step recorded a
 * failure, which includes the exception write throws on a Redis error.
 */
package com.zaltelio.tms.dataschd.batch.writer;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.dataschd.repository.model.SiteUser;
import com.zaltelio.tms.util.JsonUtil;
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
@Component("uploadSiteWriter")
@StepScope
public class UploadMarketingAgreeWriter implements ItemWriter<SiteUser> {

    private static final Logger log = LoggerFactory.getLogger(UploadMarketingAgreeWriter.class);

    @Autowired
    private WrapperRedisTemplate wrapperRedisTemplate;

    @AfterStep
    public ExitStatus afterStep(StepExecution stepExecution) {
        log.info(" uploadSiteWriter AFTER_STEP");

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
        Map<String, String> tempMap = null;

        Long siteId = 0L;

        for (SiteUser sum : items) {
            siteId = sum.getSiteId();

            // Reuses the map already built for this site so its users accumulate; for example,
            // site ids 3, 3, 5 produce two maps, one of them holding two customers.
            if (uploadMap.size() > 0 && uploadMap.containsKey(siteId)) {
                itemMap = uploadMap.get(siteId);
            } else {
                itemMap = new HashMap<>();
            }

            tempMap = new HashMap<>();
            tempMap.put("EM", sum.getMktEm());
            tempMap.put("SM", sum.getMktSm());
            tempMap.put("PU", sum.getMktPu());

            try {
                log.debug("{} {}", sum.getCustId(), JsonUtil.convertStringMapToJsonString(tempMap, true));
                // If JSON conversion throws, the error is logged and this customer is left out
                // while the rest of the chunk still uploads. A customer id repeated within a site
                // keeps the last item's value.
                itemMap.put(sum.getCustId(), JsonUtil.convertStringMapToJsonString(tempMap, true));
            } catch (Exception e) {
                log.error("{}|{} json convert ERROR:{}", "DS0401", sum.getCustId(), e);
            }

            uploadMap.put(siteId, itemMap);
        }

        if (null != uploadMap && uploadMap.size() > 0) {
            // redis 에 업로드
            for (Iterator<Long> i= uploadMap.keySet().iterator();i.hasNext();) {
                try {
                    // Sites are written one at a time, so an error on one stops the loop after
                    // earlier sites are already written, and the step then fails.
                    long key = i.next();
                    wrapperRedisTemplate.hmsetAll("MMKT:" + key, uploadMap.get(key));
                    wrapperRedisTemplate.hmset("DINDI", "UploadSiteUser", DateUtil.getFullDateDefaultFormat());
                } catch (Exception e) {
                    log.error("{}|Redis::[{}] ERROR:{}", "CM0201", "MMKT", e);
                    throw new IllegalStateException("Redis upload failed for MMKT", e);
                }
            }
        }

    }

}
