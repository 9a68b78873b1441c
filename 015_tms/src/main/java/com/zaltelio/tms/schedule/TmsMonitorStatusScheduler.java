/*
 * Once a minute, checks whether the current progress status meets a failure condition and, if so,
 * stores that status with the checker's message in Redis under "JSTAT:" plus engine and node. It
 * stores the status only when no entry for the same event exists yet. Startup builds the
 * engine-node name, registers the checker with the notification object and takes a local lock by
 * that name; each scheduled run takes the lock again if it is no longer held.
 */
package com.zaltelio.tms.schedule;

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
     * isSuccess returns true for any status; the same object is registered with the notification
     * and also asked by isDangerousCondition.
     */
    private CheckerPossibleOfChain<ProgressStatusEventer> firstEmpty = new CheckerPossibleOfChain<ProgressStatusEventer>() {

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
     * Static and filled in init; lockChecking and makeKey read it, so init sets it before calling
     * lockChecking.
     */
    private static String ENGINE_NODE;

    @Autowired
    private TmsCommonConfig config;

    @Autowired
    private LockContexter contexter;

    LockController lock = null;

    @PostConstruct
    public void init() {
        ENGINE_NODE = config.getEngine() + config.getNode();
        notification.add(firstEmpty);
        lockChecking();
    }

    /*
    현재 전파상황이 장애 조건을 만족하면 현재 상태와 장애 메시지를 redis 에 저장 후 스케줄이 종료 된다
     */
    @Scheduled(fixedDelay = 60000)
    public void statusRegist() throws Exception {

        // Takes the lock again if it was released since the last run, before any status work.
        lockChecking();

        // 조건 불충족 시 return;
        if (!isDangerousCondition()) {
            return;
        }

        // 등록시 해당 장애 조건시 출력 되는 메시지.
        String message = firstEmpty.impassableMessage();
        log.warn(message);

        ProgressStatusInfo nowStatus = progressEventer.progressStatusInfo();
        nowStatus.setMessage(message);

        // 현재 같은 이벤트의 이전 상태 조회 : 이전 상태가 있으면 다시 저장하지 않는다.
        ProgressStatusInfo oldStatus = redis.getJsonToObject(makeKey(), nowStatus.getEvent().name(), ProgressStatusInfo.class);

        // Only the first status per event name is kept; later runs with the same event leave the
        // stored one unchanged.
        if (ObjectUtils.isEmpty(oldStatus)) {

            redis.putObjectToJson(makeKey(), nowStatus.getEvent().name(), nowStatus);
        }

    }

    /**
     * 라이브 서버내 Local Lock 설정 함수
     */
    private void lockChecking() {
        // The first call creates the lock for ENGINE_NODE and takes it; later calls take it again
        // only when it is not held.
        if (lock == null) {
            lock = contexter.lock(ENGINE_NODE);
            lock.lock();
        } else if (!lock.isLocked()) {
            lock.lock();
        }
    }

    /*
    redis key를 만듬
     */
    private String makeKey() {
        return "JSTAT:" + ENGINE_NODE;
    }

    /**
     * 장애 상황이면 true (현재 세팅 장애조건이 한가지 true)
     */
    private boolean isDangerousCondition() {

        return !firstEmpty.passableRegist(progressEventer);
    }
}
