/*
 * Each call picks up one pending monitor command from Redis and hands it to the engine's monitor
 * broker. listener reads a ProgressStatusInfo stored under JCOMM: plus the engine name, takes its
 * command, orders it, then deletes the key. mementoCommand is shared between calls and lets a
 * command whose key deletion failed be skipped when it is read again.
 */
package com.zaltelio.tms.test.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.monitor.EngineMonitorBroker;
import com.zaltelio.tms.monitor.ProgressStatusInfo;
import com.zaltelio.tms.monitor.command.MonitorCommand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TmsCommandListenerScheduler {

    private static final Logger log = LoggerFactory.getLogger(TmsCommandListenerScheduler.class);


    @Autowired
    private EngineMonitorBroker<MonitorCommand> monitorBroker;

    public static final String JCOMM = "JCOMM:";

    @Autowired
    private WrapperRedisTemplate redis;

    private MonitorCommand mementoCommand;


    public void listener() {
        System.out.println(monitorBroker.engineName());
        try {
            ProgressStatusInfo statusInfo = redis.getJsonToObject(makeKey(), ProgressStatusInfo.class);
            // No stored entry under the key means no pending command, so nothing runs.
            if (statusInfo == null) {
                return;
            }
            MonitorCommand command = createCommander(statusInfo);

            if (didItHappen(command)) {
                return;
            }
            monitorBroker.commandOrder(command);
            // The memento is set before the delete and cleared after it, so it stays non-null only
            // if del throws. The next call then skips a command of the same class instead of
            // ordering it twice.
            mementoCommand = command;
            redis.del(makeKey());
            mementoCommand = null;
        } catch (Exception e) {
            log.error("command listener run command error", e);
            log.error("print stack trace", e);
        }
    }

    private String makeKey(){
        return JCOMM + monitorBroker.engineName();
    }

    /**
     * Only a command that ran but whose key was not yet deleted is stored, so later commands are
     * compared against that one; commands match by simple class name alone.
     */
    private boolean didItHappen(MonitorCommand command) {
        if(mementoCommand != null){
            String className = mementoCommand.getClass().getSimpleName();
            if(className.equals(command.getClass().getSimpleName())){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    private MonitorCommand createCommander(ProgressStatusInfo statusInfo) {
        return statusInfo.getMonitorCommand();
    }
}
