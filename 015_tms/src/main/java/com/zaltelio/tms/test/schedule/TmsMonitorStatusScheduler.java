/*
 * Every 60 seconds after the previous run ends, it takes again the lock named after this engine
 * and node, then checks the progress eventer with the firstEmpty checker. When the check fails, it
 * logs the checker's message and stores the current ProgressStatusInfo in a Redis hash keyed
 * JSTAT: plus engine and node, with one field per event name. init must run first, because it sets
 * ENGINE_NODE, which both the lock name and the key depend on.
 */
package com.zaltelio.tms.test.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.monitor.AbstractCommonMonitorNotification;
import com.zaltelio.tms.monitor.ProgressStatusEventer;
import com.zaltelio.tms.monitor.ProgressStatusInfo;
import com.zaltelio.tms.util.CheckerPossibleOfChain;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.ObjectUtils;

public class TmsMonitorStatusScheduler {

    private static final Logger log = LoggerFactory.getLogger(TmsMonitorStatusScheduler.class);

    /**
     * isSuccess answers true for any eventer; whether the chain passes is decided by
     * passableRegist in the base class.
     */
    private CheckerPossibleOfChain<ProgressStatusEventer> firstEmpty = new CheckerPossibleOfChain<ProgressStatusEventer>(){

        @Override
        protected boolean isSuccess(ProgressStatusEventer t) {
            return true;
        }

        @Override
        protected String getImpassableMessage() {
            return "is Empty";
        }

    };

    @Autowired
    WrapperRedisTemplate redis;

    @Autowired
    AbstractCommonMonitorNotification notification;

    @Autowired
    ProgressStatusEventer progressEventer;

    /**
     * The field is static but filled from instance config in init, so all instances share the
     * value set last.
     */
    private static String ENGINE_NODE;

    @Autowired
    private TmsCommonConfig config;

    @Autowired
    private LockContexter contexter;

    LockController lock = null;

    @PostConstruct
    public void init(){
        ENGINE_NODE = config.getEngine() + config.getNode();

        notification.add(firstEmpty);

        lockChecking();
    }



    /**
     * 1분마다 상태 정보를 확인하여 레디스에 로그성 정보 저장
     *
     * @throws Exception
     */
    @Scheduled(fixedDelay = 60000L)
    public void statusRegist() throws Exception {

        lockChecking();

        if(!isDangerousCondition()){
            return;
        }

        String message = firstEmpty.impassableMessage();

        log.warn(message);

        ProgressStatusInfo nowStatus = progressEventer.progressStatusInfo();
        nowStatus.setMessage(message);

        ProgressStatusInfo oldStatus = redis.getJsonToObject(makeKey(), nowStatus.getEvent().name(), ProgressStatusInfo.class);
        // A field already stored for this event wins, so only the first status per event name is
        // kept until that field is removed.
        if (!ObjectUtils.isEmpty(oldStatus)){
            return;
        }
        redis.putObjectToJson(makeKey(), nowStatus.getEvent().name(), nowStatus);
    }

    private void lockChecking() {
        // The first call obtains the lock from the contexter and takes it; later calls take it
        // again only when isLocked reports false.
        if(lock == null){
            lock = contexter.lock(ENGINE_NODE);
            lock.lock();
        } else if (!lock.isLocked()){
            lock.lock();
        }
    }

    /**
     * JSTAT:engine+node
     */
    private String makeKey(){
        return "JSTAT:" + ENGINE_NODE;
    }

    private boolean isDangerousCondition(){
        return !firstEmpty.passableRegist(progressEventer);
    }
}
