/*
 * Records a heartbeat with JVM heap figures in Redis on a fixed delay, appending to a per-daemon
 * field of the hash JSTAT:DS. The bean is created only when a bean named sentinelRedisConfig
 * exists, and each run also writes the same line to the liveTraceLog logger and the class logger.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;
import com.zaltelio.tms.util.date.DateUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnBean(name = "sentinelRedisConfig")
public class LiveScheduler {

    private static final Logger log = LoggerFactory.getLogger(LiveScheduler.class);

    @Autowired
    protected WrapperRedisTemplate wrapperRedisTemplate;

    @Value("${tms.daemon-type}")
    private String daemonType;

    @Value("${tms.daemon-id}")
    String daemonId;

    protected Logger liveTraceLogger = LoggerFactory.getLogger("liveTraceLog");
    @ProcessFeasible(name= Constants.JobName.LIVE)
    @Scheduled(fixedDelayString = "${tms.schedule.live-check:10000}")
    public void statusMonitor() {
        MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
        MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();
        DecimalFormat df = new DecimalFormat("#0");
        // Byte counts are divided by 1024 * 1024 and rounded to whole megabytes, so 157286400 used
        // bytes become 150.
        String smemUsed = df.format((double) memUsage.getUsed() / (1024 * 1024));
        String smemMax = df.format((double) memUsage.getMax() / (1024 * 1024));

        String[] dates = DateUtil.getDivideDateDefault();

        String redisKey = "JSTAT:DS";
        // The field joins daemonId with the first date element, so a new field starts whenever
        // that element changes.
        String field = daemonId + ":" + dates[0];

        liveTraceLogger.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB", redisKey, field, dates[1], smemMax, smemUsed);
        log.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB", redisKey, field, dates[1], smemMax, smemUsed);

        try  {
            // Read-modify-write: a missing field starts empty, otherwise a pipe separates the new
            // entry, so an existing X becomes X|d:max:used where d is dates[1].
            String oldValue = wrapperRedisTemplate.hmget(redisKey, field);
            if(oldValue == null) {
                oldValue = "";
            } else {
                oldValue += "|";
            }

            wrapperRedisTemplate.hmset(redisKey, field, oldValue + dates[1] + ":" + smemMax + ":" + smemUsed);
        } catch (Exception e) {
            // Failures are printed and logged with code DS0145 but not rethrown, so the next
            // scheduled run still happens.
            e.printStackTrace();
            log.error("DS0145|Redis::[CheckLive] {}, {}, ERROR:{}", redisKey, field, e);
        }
    }
}
