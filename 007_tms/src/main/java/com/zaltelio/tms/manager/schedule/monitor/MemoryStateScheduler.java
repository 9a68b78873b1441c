/*
 * Samples heap usage with a fixed delay of tms.check-interval between runs, writes the sample to
 * the liveTraceLog logger and appends it to a Redis hash keyed JSTAT:<daemonType>. The hash field
 * is <daemonId>:<date>, and each entry is time:maxMB:usedMB, joined to earlier entries by "|", so
 * one field gathers a day's samples for this daemon. After that, isCheckMemory reads the heap
 * again and calls System.gc() when the used share reaches
 * tms.manager.monitor.memory.critical-percent, which defaults to 80.
 */
package com.zaltelio.tms.manager.schedule.monitor;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.util.date.DateUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.monitor.memory", name="enabled", havingValue="true", matchIfMissing = true)
public class MemoryStateScheduler {

    private static final Logger log = LoggerFactory.getLogger(MemoryStateScheduler.class);

    @Value("${tms.daemon-type}")
    private String daemonType;
    @Value("${tms.daemon-id}")
    private String daemonId;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    /**
     * Built lazily on the first check and then reused. writeLiveTraceLog runs before the key is
     * set, so the first trace line logs KEY as null.
     */
    private String key =null;

    @Value("${tms.manager.monitor.memory.critical-percent:80}")
    private int memoryMaxPercent;

    protected Logger liveTraceLogger = LoggerFactory.getLogger("liveTraceLog");


    @Scheduled(fixedDelayString ="${tms.check-interval}" )
    public void checkStateOfMemory() {

        MemoryInfo memoryInfo =  new MemoryInfo().scanMemoryState();
        writeLiveTraceLog(memoryInfo);

        try {
            if(log.isDebugEnabled()) {
                log.debug("checking memory infomation is {}", memoryInfo);
            }

            if(key == null ){
                key = "JSTAT:" + daemonType;
            }

            // StringUtils.isEmpty also catches null, so the first sample of a day gets no
            // separator. For example, "T1:1024:300" becomes "T1:1024:300|T2:1024:310" on the next
            // run.
            String pastMemoryInfo = wrapperRedisTemplate.hmget(key, memoryInfo.getField());
            pastMemoryInfo = StringUtils.isEmpty(pastMemoryInfo) ? "" : pastMemoryInfo + "|";

            wrapperRedisTemplate.hmset(key,memoryInfo.getField()
                    ,pastMemoryInfo + memoryInfo.getHhmmss() + ":" + memoryInfo.getMaxMemoryMegaSize() + ":" + memoryInfo.getUsedMemoryMegaSize());

        }catch (Exception e) {
            // Redis failures are logged under ERR_4002 and swallowed, so the GC check below still
            // runs.
            log.error(MNSystemErrorCode.ERR_4002.makeLogMsg(this),e.getMessage(),e);
        }

        // The GC decision uses a fresh heap reading, not the figures already captured in
        // memoryInfo.
        if (isCheckMemory())
            System.gc();
    }


    public boolean isCheckMemory() {
        boolean res=false;
        MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
        MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();
        DecimalFormat df = new DecimalFormat("#0");
        String useMemory = df.format(  memUsage.getUsed() / 1048576d); // 1048576 = 1M
        String totalMemory = df.format(  memUsage.getMax() / 1048576d); // 1048576 = 1M
        // The percent comes from the rounded megabyte strings and is truncated by the int cast.
        // For example, 700.6 MB used of 1024 MB formats as 701 and 1024, and 701/1024*100 = 68.46,
        // so usePercent is 68.
        int usePercent = (int)(Double.parseDouble(useMemory) / Double.parseDouble(totalMemory) * 100);
        // At the default of 80, 820 of 1024 MB gives 80 and triggers GC, while 819 gives 79.98,
        // truncated to 79, and does not.
        if(usePercent >= memoryMaxPercent ) {
            liveTraceLogger.info("HeapMemory::[CheckMemory] useMemory:{}/totalMemory:{},  criticalPercent:{} %,  usePercent:{} %",useMemory,totalMemory,memoryMaxPercent,usePercent);
            res = true;
        }
        return res;
    }

    private void writeLiveTraceLog(MemoryInfo memoryInfo) {
        liveTraceLogger.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB", key, memoryInfo.getField(),memoryInfo.getHhmmss(), memoryInfo.getMaxMemoryMegaSize(),memoryInfo.getUsedMemoryMegaSize());
    }


    @Data
    private class MemoryInfo {

        private String usedMemoryMegaSize;
        private String maxMemoryMegaSize;
        private String field;
        private String yyyymmdd;
        private String hhmmss;
        public MemoryInfo scanMemoryState(){
            MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
            MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();
            DecimalFormat df = new DecimalFormat("#0");
            setUsedMemoryMegaSize(df.format(  memUsage.getUsed() / 1048576d));
            setMaxMemoryMegaSize(df.format(  memUsage.getMax() / 1048576d));

            // Index 0 is used as the date and index 1 as the time. Putting the date into the field
            // starts a new hash entry each day.
            String[] dates = DateUtil.getDivideDateDefault();
            setYyyymmdd(dates[0]);
            setHhmmss(dates[1]);
            setField(daemonId+":"+dates[0]);

            // Returning this lets construction and the scan be chained in one expression.
            return this;
        }
    }
}
