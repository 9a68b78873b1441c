/*
 * Checks Redis memory usage from the server INFO properties returned by the injected
 * WrapperRedisTemplate. getStatus and processThresholdMg, the latter reached through
 * returnUseable, both read total_system_memory, maxmemory and used_memory. They convert the byte
 * values to megabytes and take used memory as a percentage of maxmemory, or of system memory when
 * maxmemory is 0. A null INFO result or any exception fails the check, and getStatus also returns
 * the figures for display.
 */
package com.zaltelio.tms.watcher.monitor;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;

import java.util.ArrayList;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RedisChecker extends ThresholdChecker  {

    private static final Logger log = LoggerFactory.getLogger(RedisChecker.class);

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    final String MG_KEY_SYS = "total_system_memory";
    final String MG_KEY_MAX = "maxmemory";
    final String MG_KEY_USED = "used_memory";


    public boolean returnUseable() {
        return processThresholdMg();
    }

    @Override
    public ArrayList<Object> getStatus() {
        ArrayList<Object> arrStatus = new ArrayList<>();
        boolean checkResult = true;
        arrStatus.add(checkResult);

        Properties prop = null;
        try {
            prop = wrapperRedisTemplate.info();
            if ( prop != null ) {
                // Missing keys default to "0"; dividing by 1048576 converts bytes to MB, e.g.
                // 536870912 bytes gives 512.0.
                double systemMemory = Double.parseDouble(prop.getProperty(MG_KEY_SYS, "0")) / 1048576f;
                double maxMemory = Double.parseDouble(prop.getProperty(MG_KEY_MAX, "0")) / 1048576f;
                double usedMemory = Double.parseDouble(prop.getProperty(MG_KEY_USED, "0")) / 1048576f;

                double targetMemory = maxMemory;
                // A maxmemory of 0 means Redis reports no explicit limit, so the percentage is
                // taken against total system memory instead.
                if ( targetMemory == 0 ) {
                    targetMemory = systemMemory;
                }

                // Example: 600 MB used of a 1000 MB target gives 60.0, which passes a threshold of
                // 80; a value equal to the threshold fails.
                double result = (usedMemory / targetMemory) * 100;

                if (result >= this.thresholdPer_redis) {
                    checkResult = false;
                } else {
                    checkResult = true;
                }

                // Success layout: Boolean verdict, then used MB, maxmemory MB and percent as
                // two-decimal strings, then the threshold; maxmemory is reported even when system
                // memory was the divisor.
                arrStatus.set(0, checkResult);
                arrStatus.add(String.format("%.2f", usedMemory));
                arrStatus.add(String.format("%.2f", maxMemory));
                arrStatus.add(String.format("%.2f", result));
                arrStatus.add(this.thresholdPer_redis);

            } else {
                // Without INFO data the list holds only the false flag.
                checkResult = false;
                arrStatus.set(0, checkResult);
            }
        } catch (Exception e) {
            // Exceptions such as a non-numeric value only flip the flag; nothing is logged here.
            checkResult = false;
            arrStatus.set(0, checkResult);
            prop = null;
        } finally {
            prop = null;
        }
        return arrStatus;
    }

    private boolean processThresholdMg() {
        boolean checkResult = true;
        Properties prop = null;

        try {
            prop = wrapperRedisTemplate.info();
            if ( prop != null ) {
                double systemMemory = Double.parseDouble(prop.getProperty(MG_KEY_SYS, "0")) / 1048576f;
                double maxMemory = Double.parseDouble(prop.getProperty(MG_KEY_MAX, "0")) / 1048576f;
                double usedMemory = Double.parseDouble(prop.getProperty(MG_KEY_USED, "0")) / 1048576f;

                double targetMemory = maxMemory;
                if ( targetMemory == 0 ) {
                    targetMemory = systemMemory;
                }

                double result = (usedMemory / targetMemory) * 100;

                if (result >= this.thresholdPer_redis) {
                    log.error("[CheckRedis] WARNING!! max {} target {} used {} percent {}" , maxMemory, targetMemory, usedMemory, result);
                    checkResult = false;
                } else {
                    checkResult = true;
                }
            } else {
                checkResult = false;
            }
        } catch (Exception e) {
            // Unlike a threshold breach above, a failure here is not logged.
            checkResult = false;
            prop = null;
        } finally {
            prop = null;
        }

        return checkResult;
    }
}
