/*
 * Starts one background thread at startup that drains log maps from the shared resultLogBlockQueue
 * and writes each one into a Redis hash per schedule. The thread locks on the schedule ID while it
 * handles an entry and bumps a retry counter capped at queueSize. init creates the QueLogger with
 * the injected queue and lock context. QueLogger then reads the outer class's Redis template and
 * queueSize directly. Entries are String-to-String HashMaps keyed by the Column constants.
 */
package com.zaltelio.tms.manager.controller;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.QueFileLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

public class QueLoggingController {
    private static final Logger log = LoggerFactory.getLogger(QueLoggingController.class);

    @Autowired
    QueFileLogger queFileLogger;

    /**
     * The bean named resultLogBlockQueue is shared with the producers; each element taken from it
     * must be a HashMap of column name to value.
     */
    @Autowired
    @Qualifier("resultLogBlockQueue")
    BlockingQueue resultLogBlockQueue;

    @Autowired
    private LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Value("${tms.manager.file-path.logging.fail-header}")
    private String failHeader;
    @Value("${tms.manager.file-path.logging.fail-footer}")
    private String failFooter;

    /**
     * queueSize is the upper bound for the QUEUE_TIMES counter; once the counter reaches this
     * value it stops growing.
     */
    @Value("${tms.manager.file-path.logging.queue-size}")
    private int queueSize;



    /**
     * Each call starts one new thread, named with the current millisecond time, that loops for the
     * life of the process.
     */
    @PostConstruct
    public void init() {
        log.info("[QueLoggingController] init {}", resultLogBlockQueue.getClass().getName());

        QueLogger r = new QueLogger(resultLogBlockQueue, contexter);
        Thread t = new Thread(r);
        t.setName("QueLogger" + System.currentTimeMillis());
        t.start();
    }

    @Component
    class QueLogger implements Runnable {
        BlockingQueue resultLogBlockQueue;
        LockContexter contexter;

        QueLogger(BlockingQueue blockingQueue, LockContexter contexter) {
            this.resultLogBlockQueue = blockingQueue;
            this.contexter = contexter;
        }

        @Override
        public void run() {

            log.info("=================={} START===================={}", Thread.currentThread().getName(), resultLogBlockQueue.getClass().getName());
            String queueKey = null;
            String queueField = null;
            String queueTimes = null;
            String lockKey = "lock.manager.logging.fail.";
            LockController lockController = null;
            while(true) {
                try {

                    // take blocks until an entry arrives. An element that is not a HashMap fails
                    // the cast, is caught by the generic handler, and the loop goes on.
                    Map<String, String> logMap = (HashMap) resultLogBlockQueue.take();
                    if(logMap != null && logMap.size() > 0) {
                        String schdId = logMap.get(Column.SCHD_ID);
                        // The lock is taken before the null check, so a map without SCHD_ID locks
                        // the key ending in "null" and writes nothing.
                        lockController = contexter.lock(lockKey+schdId);
                        lockController.lock();

                        if(schdId != null) {
                            // For example, schdId S1, TMS_M_ID M1 and UNIQUE_SEQ 5 give hash key
                            // TLIST:S1:QUEUE and field M1:5. A missing TMS_M_ID throws on concat,
                            // is caught, and the lock is still released.
                            queueKey = "TLIST".concat(":").concat(schdId).concat(":").concat("QUEUE");
                            queueField = logMap.get(Column.TMS_M_ID).concat(":").concat(logMap.get(Column.UNIQUE_SEQ));
                            queueTimes = logMap.get(Column.QUEUE_TIMES);

                            // An existing count is incremented up to queueSize and stored back in
                            // QUEUE_TIMES; a missing count is set to "1" before storing.
                            if(logMap.get(Column.QUEUE_TIMES) != null) {
                                // With queueSize 3, a count of "2" becomes "3" and a count of "3"
                                // stays "3". A non-numeric value throws NumberFormatException, so
                                // nothing is written for that entry.
                                int queueCnt = Integer.parseInt(queueTimes);
                                if(queueCnt < queueSize) {
                                    queueCnt++;
                                }
                                logMap.put(Column.QUEUE_TIMES, String.valueOf(queueCnt));
                            } else {
                                logMap.put(Column.QUEUE_TIMES, "1");
                            }

                            // The stored value is the map's toString form, {key=value, ...}, and
                            // it replaces any earlier value under the same field.
                            wrapperRedisTemplate.hmset(queueKey, queueField, logMap.toString());
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally runs after every iteration, failed ones included, and releases the
                    // controller last assigned; that variable keeps its value across iterations.
                    if(lockController != null) {
                        lockController.unLock();
                    }
                }

            }
        }

    }

}
