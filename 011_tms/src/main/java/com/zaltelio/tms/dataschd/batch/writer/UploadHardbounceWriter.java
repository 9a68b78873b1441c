/*
 * Collects the error email of each hard-bounced record in a chunk and passes them as one map to
 * the Redis wrapper under the MHARD key. It then stamps the UploadHardbounce field of DINDI with
 * the current time. A Redis error is rethrown, so the chunk fails instead of counting as written.
 * The after-step hook turns any failure recorded on the step into a FAILED exit status.
 */
package com.zaltelio.tms.dataschd.batch.writer;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.dataschd.repository.model.Hardbounce;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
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
 * 하드바운스 레디스 업로드한다.
 */
@Component("uploadHardWriter")
@StepScope
public class UploadHardbounceWriter implements ItemWriter<Hardbounce> {

    private static final Logger log = LoggerFactory.getLogger(UploadHardbounceWriter.class);

    @Autowired
    private WrapperRedisTemplate wrapperRedisTemplate;

    @AfterStep
    public ExitStatus afterStep(StepExecution stepExecution) {
        log.info(" uploadHardWriter AFTER_STEP");

        // Any exception recorded during the step counts here, including the IllegalStateException
        // thrown from write.
        List<Throwable> exceptions = stepExecution.getFailureExceptions();

        if (!exceptions.isEmpty()) {
            return ExitStatus.FAILED;
        } else {
            return ExitStatus.COMPLETED;
        }
    }

    @Override
    @Transactional
    public void write(List<? extends Hardbounce> items) {
        log.info(" item size {}", items.size());

        Map<String, String> itemMap = new HashMap<>();

        // The email is both field and value, so duplicates collapse: a chunk holding one address
        // twice and another once gives two entries.
        for (Hardbounce hbm : items) {
            itemMap.put(hbm.getErrEmail(), hbm.getErrEmail());
        }

        // An empty chunk makes no Redis call and leaves the DINDI timestamp untouched.
        if (null != itemMap && itemMap.size() > 0) {
            // redis 에 업로드
            try {
                wrapperRedisTemplate.hmsetAll("MHARD", itemMap);
                wrapperRedisTemplate.hmset("DINDI", "UploadHardbounce", DateUtil.getFullDateDefaultFormat());
            } catch (Exception e) {
                e.printStackTrace();
                log.error("{}|Redis::[{}] ERROR:{}", "CM0201", "MHARD", e);
                throw new IllegalStateException("Redis upload of MHARD failed", e);
            }
        }

    }

}
