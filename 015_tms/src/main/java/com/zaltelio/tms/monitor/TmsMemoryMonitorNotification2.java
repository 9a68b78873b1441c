/*
 * Checks heap and then non-heap use as percents of their maximums, read through the MemoryMXBean,
 * and fails the check when either stays over its limit for a confirmation period. The heap is
 * tested first: a confirmed heap breach returns at once, while an unconfirmed one falls through to
 * the non-heap test. continueDangerousCondition resamples the same area each second through
 * currentUsage and gives the percents to predictThresholdTimer. Its estimate of seconds to 100
 * percent goes into the eventer's ProgressStatusInfo and into the static NO_MESSAGE returned by
 * getImpassableMessage.
 */
package com.zaltelio.tms.monitor;

import com.zaltelio.tms.util.CheckerPossibleOfChain;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class TmsMemoryMonitorNotification2 extends CheckerPossibleOfChain<ProgressStatusEventer> {

    private static final Logger log = LoggerFactory.getLogger(TmsMemoryMonitorNotification2.class);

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

        MemoryUsage heapMemory = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        MemoryUsage nonHeapMemory = ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();

        double nowHeapUsePercent = nowUseMemory(heapMemory);
        double nowNonHeapUsePercent = nowUseMemory(nonHeapMemory);

        if(log.isInfoEnabled()) {
            // Dividing by 0x100000 turns bytes into MB for this log only; the checks use the
            // percents from nowUseMemory.
            log.info("now heap memory[{}%]/max[{}MB] , now non heap memory[{}%]/limit[{}MB]", nowHeapUsePercent, heapMemory.getMax()/0x100000, nowNonHeapUsePercent, nonHeapMemory.getMax()/0x100000);
        }

        // nowHeapUsePercent holds a percent from nowUseMemory, so it is compared with the percent
        // limit.
        if( nowHeapUsePercent > heapLimit ){
            // Blocks for up to heapMemoryTermSecond seconds while resampling.
            boolean isDangerous = continueDangerousCondition(heapMemoryTermSecond, heapMemory, nowHeapUsePercent);
            if(isDangerous) {
                // Called only after continueDangerousCondition has collected the samples; they are
                // percents, so the target is 100 (the max).
                double errPredictSecond = predictThresholdTimer.predictOccurred(100, TimeUnit.SECONDS);

                NO_MESSAGE = "The threshold is expected to be reached in " + errPredictSecond + " seconds."
                        + "this system heap memory limit over set["+heapLimit+"%] now["+nowHeapUsePercent+"]";

                ProgressStatusInfo status = eventer.progressStatusInfo();
                status.setDate(new Date());
                status.setEvent(ProgressStatusInfo.MonitorEvent.HEAP_MEMORY);
                status.setMenu("heapMemory");
                status.setPredictThresholdTime(errPredictSecond);
                status.setUsed(heapMemory.getUsed());
                // Used and max are both stored in bytes.
                status.setMax(heapMemory.getMax());

                return false;
            }
        }

        // Reached when heap use is within its limit or its breach was not sustained.
        if( nowNonHeapUsePercent > nonHeapLimit ) {
            boolean isDangerous = continueDangerousCondition(nonHeapMemoryTermSecond, nonHeapMemory, nowNonHeapUsePercent);
            if(isDangerous) {
                double errPredictSecond = predictThresholdTimer.predictOccurred(100, TimeUnit.SECONDS);

                NO_MESSAGE = "The threshold is expected to be reached in " + errPredictSecond +" seconds."
                        + "this system memory limit over set["+nonHeapLimit+"] now["+nowNonHeapUsePercent+"]";

                ProgressStatusInfo status = eventer.progressStatusInfo();
                status.setDate(new Date());
                // A non-heap breach is reported as SYSTEM_MEMORY with menu nonHeapMemory, apart
                // from the heap's HEAP_MEMORY event.
                status.setEvent(ProgressStatusInfo.MonitorEvent.SYSTEM_MEMORY);
                status.setMenu("nonHeapMemory");
                status.setPredictThresholdTime(errPredictSecond);
                status.setUsed(nonHeapMemory.getUsed());
                status.setMax(nonHeapMemory.getMax());

                return false;
            }
        }

        if(log.isDebugEnabled()) {
            log.debug("system Memory status good heap[{}] non-heap", nowHeapUsePercent, nowNonHeapUsePercent);
        }

        // true means neither area had a sustained breach.
        return true;
    }

    /**
     * Reads a fresh usage of the same pool as the MemoryUsage it was given for every sample; the
     * comparison uses heapLimit even on the non-heap call.
     */
    private boolean continueDangerousCondition(int limit, MemoryUsage heapMemory, double nowUsePercent) {

        double nowUseMemory = 0.0;

        // Each second one fresh percent is read. A reading over the limit is put under its loop
        // index, and the first reading at or under the limit clears the timer and returns false. A
        // limit of 0 or less returns true with no samples, and an exception skips that sample but
        // still uses up its second.
        for(int i=0; i<limit; i++) {
            try {
                Thread.sleep(1000);
                nowUseMemory = nowUseMemory(currentUsage(heapMemory));
                if (nowUseMemory > heapLimit) {
                    predictThresholdTimer.put(i, nowUseMemory);
                } else {
                    predictThresholdTimer.clear();
                    return false;
                }
            } catch(Exception e) {
                log.error("heap memory monitor error ", e);
            }
        }

        return true;
    }

    /**
     * For example, used 300MB of a 1000MB max gives 30; callers widen the long result to double.
     */
    private long nowUseMemory(MemoryUsage heapMemory) {
        // Integer percent computed from bytes; an undefined max of -1 yields a negative percent.
        return heapMemory.getUsed() * 100 / heapMemory.getMax();
    }

    /**
     * Re-reads heap usage and keeps it when its init matches the snapshot's, otherwise fetches
     * non-heap usage; if both areas report the same init, heap is returned.
     */
    private MemoryUsage currentUsage(MemoryUsage snapshot) {
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        return snapshot.getInit() == heap.getInit()
                ? heap : ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage();
    }

    /**
     * Returns the first heap pool that supports usage thresholds, or throws IllegalStateException
     * if there is none.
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
