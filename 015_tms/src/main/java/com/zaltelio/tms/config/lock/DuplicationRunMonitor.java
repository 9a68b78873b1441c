/*
 * When tms.real.enable is true, this checks at startup whether another process already holds the
 * distributed lock named by engine plus node, and exits the JVM if it does. Otherwise it takes
 * that lock and keeps it. The lock state is read twice, two seconds apart, before the engine is
 * judged not to be running elsewhere.
 */
package com.zaltelio.tms.config.lock;

import com.zaltelio.tms.config.TmsCommonConfig;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * 중복 실행 체크기
 * 
 */
@Component
@ConditionalOnProperty(prefix = "tms.real", name = "enable", havingValue = "true", matchIfMissing = false)
public class DuplicationRunMonitor {

    private static final Logger log = LoggerFactory.getLogger(DuplicationRunMonitor.class);
    private String engineNode;
    @Autowired
    TmsCommonConfig tmsConfig;

    @Lazy
    @Autowired(required=false)
    private LockContexter contexter;

    @PostConstruct
    public void duplicationRunChecker() {
        if (ObjectUtils.isEmpty(contexter)) return;
        // The two parts are joined with no separator, so engine "tms" and node "01" give the lock
        // name "tms01".
        engineNode = tmsConfig.getEngine() + tmsConfig.getNode();
        LockController lock = null;
        log.info("TMS checking alive engine[{}]", engineNode);
        try {
            lock = contexter.lock(engineNode);
            if (isDemonAlive(lock)) {
                log.warn("make sure it's engine[{}] already activated. this engine close.", engineNode);
                System.exit(-1);
            }
            // The lock is not released here, which marks this engine as running when the next
            // instance makes the same check.
            lock.lock();
        } catch (Exception e) {
            log.error("0904|cls=AD, cls1={} make sure it's engine[{}] error. this engine & redis need confirmation .",
                    engineNode, engineNode, e);
            // Any failure, including Redis being unreachable, stops the process instead of letting
            // it start unchecked.
            System.exit(-1);
        }
    }
    
    private boolean isDemonAlive(LockController lock) {
        if (lock.isLocked()) return true;
        try{
            // The second read after 2000 ms confirms a lock that was free at first; interruption
            // or any other error yields false, so startup goes on and takes the lock.
            Thread.sleep(2000);
            return lock.isLocked();
        } catch (InterruptedException e) {
            log.error("Thread sleep interupted exception ", e);
            Thread.currentThread().interrupt();
        } catch(Exception e) {
            log.error("lock error", e);
        }
        return false;
        
    }


}
