package com.zaltelio.tms.util.log.logback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * One link in a chain of processors; each link throttles alerts on its own, using its own timer
 * and counter.
 */
public abstract class BasicErrorLevelProcessor implements ErrorLevelProcessor {

    private static final Logger log = LoggerFactory.getLogger(BasicErrorLevelProcessor.class);

    @Autowired
    ErrorCodeConfiguration errorCodeConfiguration;

    ErrorLevelProcessor nextErrorProcessor;


    protected int errorCountInCycleTime;

    long lastSendingTime;

    /**
     * 마지막 알람시간으로 부터 설정한 MIN_CYCLE 이상에 경과 된 경우인지 아닌지 판단한다.
     * 이때 MIN_CYCLE 시간 동안 발생된 에러갯수도 같이 count한다. (mail content에 포함시키기 위해서)
     *
     * mail 보낼때 본 메소드를 이용한다.
     *
     * @return boolean
     */
    public boolean isOverLastProcessingTime(){
        // Time is kept in whole minutes since the epoch.
        long nowTime = System.currentTimeMillis() / 60000; //현재시간 분단위로 변환.
        // With minCycle 3 and a last send at minute 100, minutes 100 to 103 are skipped and minute
        // 104 sends.
        if( nowTime <= lastSendingTime + errorCodeConfiguration.getMinCycle()){
            return false;
        } else {
            lastSendingTime = nowTime;

            return true;
        }
    }


    @Override
    public void processing(String message) {

        if(!isOverLastProcessingTime()){
            if(log.isDebugEnabled()){
                log.debug("this error message is skip. message={}", message);
            }
            // Suppressed messages are only counted; the next link in the chain is not called
            // either.
            errorCountInCycleTime ++ ;
            return;
        }

        try{

            // If this alert throws, the next processor in the chain is not called.
            alermErrorEvent(message);
            // 전송 가능한 경우 카운트는 초기화 한다.
            // The skipped count is reset only after the alert has reported it, so it covers the
            // errors suppressed since the previous send.
            errorCountInCycleTime = 0;

            if(nextErrorProcessor != null) {
                nextErrorProcessor.processing(message);
            }
        }catch (Exception e){
            log.error("alerm error event error message[{}]", message, e);
        }

    }

    protected abstract void alermErrorEvent(String message);

    @Override
    public ErrorLevelProcessor addProcessor(ErrorLevelProcessor errorLevelProcessor) {
        // Replaces any earlier next link and returns the new one, so calls can be chained to build
        // a list.
        nextErrorProcessor = errorLevelProcessor;
        return nextErrorProcessor;
    }
}
