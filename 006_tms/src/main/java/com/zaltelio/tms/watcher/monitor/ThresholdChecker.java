/*
 * Abstract base for the watcher checkers, holding the disk path and threshold percentages injected
 * from Spring properties and two helpers the subclasses share. Each subclass implements getStatus
 * as a loosely typed result list.
 */
package com.zaltelio.tms.watcher.monitor;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.Assert;

public abstract class ThresholdChecker {

    private static final Logger log = LoggerFactory.getLogger(ThresholdChecker.class);
    public abstract ArrayList<Object> getStatus();

    @Value("${tms.watcher.path.hdd}")
    public String hddPath;
    private String db_path = ".";

    //	threshold
    @Value("${tms.watcher.threshold.db:80}")
    public int thresholdPer_db;
    /**
     * Like the db threshold above, each threshold property falls back to 80 when unset.
     */
    @Value("${tms.watcher.threshold.hdd:80}")
    public int thresholdPer_hdd;
    @Value("${tms.watcher.threshold.memory:80}")
    public int thresholdPer_memory;
    @Value("${tms.watcher.threshold.redis:80}")
    public int thresholdPer_redis;
    @Value("${tms.watcher.threshold.mq:80}")
    public int thresholdPer_mq;

    public File checkPath(File path) {
        // Spring's Assert throws IllegalArgumentException with these messages, so callers get an
        // exception rather than a false result.
        Assert.isTrue(path.exists(), "Path '" + path + "' does not exist");
        Assert.isTrue(path.canRead(), "Path '" + path + "' cannot be read");
        return path;
    }

    public double getPercent(long nTotalValue, long nGetValue) {
        // Math.round returns a whole number, so the result has no fraction, e.g. 1 of 3 gives
        // 33.33 and then 33.0.
        return Math.round(((double) nGetValue / (double) nTotalValue) * 100);
    }

    public double getPercent(double nTotalValue, double nGetValue) {
        return Math.round((nGetValue / nTotalValue) * 100);
    }

}
