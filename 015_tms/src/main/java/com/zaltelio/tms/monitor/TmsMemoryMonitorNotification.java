/*
 * Checks heap use against a percent limit and, when it stays over that limit for a confirmation
 * period, fills the eventer's ProgressStatusInfo and fails the check. isSuccess takes one sample
 * from Runtime. continueDangerousCondition then resamples once per second, giving each over-limit
 * reading to predictThresholdTimer or clearing it on the first reading back under. The estimate is
 * written into the static NO_MESSAGE, which getImpassableMessage returns.
 */
package com.zaltelio.tms.monitor;

import com.zaltelio.tms.util.CheckerPossibleOfChain;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class TmsMemoryMonitorNotification extends CheckerPossibleOfChain<ProgressStatusEventer> {

    private static final Logger log = LoggerFactory.getLogger(TmsMemoryMonitorNotification.class);

    private static String NO_MESSAGE = "heap memory limit over";

    @Value("${tms.monitor.memory.heap.limit-per:10}")
    private int heapLimit;
    @Value("${tms.monitor.memory.heap.term-second:10}")
    private int heapMemoryTermSecond;
    @Value("${tms.monitor.memory.non-heap.limit-per:80}")
    private int nonHeapLimit;
    @Value("${tms.monitor.memory.non-heap.term-second:10}")
    private int nonHeapMemoryTermSecond;

    @Autowired
    PredictThresholdTimer predictThresholdTimer;

    @Override
    protected boolean isSuccess(ProgressStatusEventer eventer) {

        // Percent is of the heap now committed (totalMemory), not its ceiling; e.g. total 512MB,
        // free 400MB gives used 112 and 112*100/512 = 21 after integer division, over the default
        // limit of 10.
        long freeSizeMB = Runtime.getRuntime().freeMemory() / (1024 * 1024);
        long totalSizeMB = Runtime.getRuntime().totalMemory() / (1024 * 1024);
        long useHeapSizeMB = totalSizeMB - freeSizeMB;

        int usePercent = (int) ((useHeapSizeMB * 100) / totalSizeMB);

        if(log.isInfoEnabled()) {
            log.info("now heap memory[{}MB]/max[{}MB] use percent[{}]", useHeapSizeMB, totalSizeMB, usePercent);
        }

        if(usePercent > heapLimit) {
            // Blocks this thread for up to heapMemoryTermSecond seconds (default 10) while the
            // breach is confirmed.
            boolean isDangerous = continueDangerousCondition(heapMemoryTermSecond);
            if(isDangerous) {

                // Reached only after every confirmation sample was put; the committed size in MB
                // is the target for those MB samples.
                double errPredictSecond = predictThresholdTimer.predictOccurred(totalSizeMB, TimeUnit.SECONDS);

                NO_MESSAGE = "The threshold is expected to be reached in " + errPredictSecond + " seconds."
                        + "this system heap memory limit over set["+heapLimit+"%] now["+useHeapSizeMB+"]";

                ProgressStatusInfo status = eventer.progressStatusInfo();
                status.setDate(new Date());
                status.setEvent(ProgressStatusInfo.MonitorEvent.HEAP_MEMORY);
                status.setMenu("heapMemory");
                status.setPredictThresholdTime(errPredictSecond);
                status.setUsed(useHeapSizeMB);
                status.setMax(totalSizeMB);

                return false;
            }
        }

        return true;
    }

    private boolean continueDangerousCondition(int limit) {

        // Each pass sleeps one second first, so a limit of 0 or less returns true at once with no
        // samples. An exception is logged and that second passes without a sample.
        for(int i=0; i<limit; i++) {
            try {
                Thread.sleep(1000);
                long freeSizeMB = Runtime.getRuntime().freeMemory() / (1024 * 1024);
                long totalSizeMB = Runtime.getRuntime().totalMemory() / (1024 * 1024);
                double useHeapSizeMB = totalSizeMB - freeSizeMB;

                int usePercent = (int) ((useHeapSizeMB * 100) / totalSizeMB);
                if (usePercent > heapLimit) {
                    predictThresholdTimer.put(i, useHeapSizeMB);
                } else {
                    predictThresholdTimer.clear();
                    // One reading at or under the limit ends confirmation, and clearing keeps old
                    // samples out of a later prediction.
                    return false;
                }
            } catch(Exception e) {
                log.error("heap memory monitor error ", e);
            }
        }

        return true;
    }

    /**
     * Returns the first heap pool that supports usage thresholds, throwing IllegalStateException
     * when none does.
     */
    public static MemoryPoolMXBean findTenuredGenPool() {
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported()) {
                return pool;
            }
        }
        throw new IllegalStateException("Could not find tenured space");
    }

    @Override
    protected String getImpassableMessage() {
        return NO_MESSAGE;
    }

}
