package com.zaltelio.tms.config.lock;

import com.zaltelio.tms.config.TmsCommonConfig;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class DistributeLockIntercepter {
    private static final Logger log = LoggerFactory.getLogger(DistributeLockIntercepter.class);

    @Autowired(required = false)
    private LockContexter lockContexter;


    @Autowired
    private TmsCommonConfig tmsConfig;

    /**
     * Static and filled in at init, so lock names built before init would end in an empty suffix.
     */
    private static String DEMON_NAME = "";

    @PostConstruct
    public void init() {
        DEMON_NAME = tmsConfig.getEngine();
    }

    @Around("@annotation(com.zaltelio.tms.config.lock.DistributeLock)")
    public void around(ProceedingJoinPoint joinPoint) {
        final Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
      
        DistributeLock distributeLockAnnotation = method.getAnnotation(DistributeLock.class);
        final String distributeLockName = distributeLockAnnotation.value();
        long waitingTime = distributeLockAnnotation.waiting();
        // The lock key is the annotation value plus "-" plus the engine name, e.g.
        // "DF-LOCK-engineA", so each engine gets its own lock.
        String lockNameAndDemonName = resolvePropertyValue(distributeLockName);
        
        /* 웹 쪽 호출이거나 스케줄러 all lock 인 경우의 처리 */
        /* AllLockController 에 어떠한 lock 이 지정되어 있으면, lockAll 또는 lockScheduler case에 대한 스킵 처리하기 위함 */
        // 스케줄러 전체 lockAll이 걸려있으 경우
        if(AllLockController.SCHDULER.isAllLock()){
            // 스케줄러 전체 lockAll 이후 개별 lock/unlock 변경이 없는 경우
            if(AllLockController.SCHDULER.isClear()) {
                log.warn("all schedule locked. so this method[{}] is skip", method.getName());
                return;
            }
            // 스케줄러 전체 lock상태에서 자신이 lock 상태인 경우
            if(AllLockController.SCHDULER.isLock(method.getName())) {
                log.warn("all schedule locked. so this method[{}] is skip", method.getName());
                return;
            }
            // 스케줄러 전체 lock 상태이지만 자신이 unlock 상태인 경우는 아래에서 lock 을 잡고 실행한다.
            log.info("this method[{}] un locked", method.getName());
        }
        // 스케줄러 전체의 lock,unlock 작업이 아니면서 web api 쪽에서 들어온 lock 요청 시 처리
        else if(!AllLockController.SCHDULER.isClear() && AllLockController.SCHDULER.isLock(method.getName())) {
            log.warn("try lock from web call. this method[{}] is skip", method.getName());
            return;
        }       
        
        LockController lock = lockContexter.lock(lockNameAndDemonName);
        // try make distribute lock 
        boolean isLock = lock.tryLock(waitingTime, TimeUnit.MILLISECONDS);
        boolean last = false;
        try {
            if (isLock) {
                // monitor 에 등록된 메소드인 경우 lock/unlock 로그를 남긴다.
                if(AllLockController.SCHDULER.isMonitor(method.getName(), distributeLockName)) {
                    log.info("[LOCKED={}] run method[{}]", lockNameAndDemonName, method.getName());
                    last = true;
                }
                joinPoint.proceed();
                
            } else {
                if (log.isInfoEnabled()) log.info("[LOCK] {} is already locking. this method[{}] is skip", lockNameAndDemonName, method.getName());
            }
        } catch (Exception e) {
            // Failures of the wrapped method are logged and swallowed, so the caller never sees
            // them and the return value is always dropped.
            log.error("0202|this method[{}] running error", method.getName(), e);
        } catch (Throwable e) {
            log.error("0902|cls=AD, cls1={} this method[{}] running error", method.getName(), method.getName(), e);
        } finally {
            try {
                // unLock runs even when tryLock failed; errors inside unLock are logged there and
                // not rethrown.
                lock.unLock();
                if (last) log.info("[UNLOCKED={}] end method[{}]", lockNameAndDemonName, method.getName());
            } catch (Exception e) {
                lock.unLock();
                log.error("0903|cls=AD, cls1={} lock[{}] unlock try error. so one more retry", lockNameAndDemonName, lockNameAndDemonName, e);
            }
        }
    }

    private String resolvePropertyValue(String value) {
        return value + "-" + DEMON_NAME;

    }

}
