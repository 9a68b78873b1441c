/*
 * JMS listener that hands each text message to ContentConvert.execute, unless a gate sends it to
 * MapperSkipper instead. The gates run in this order: a watcher call when wt.hdd-check-use-yn is
 * Y, a memory check when mapper.memory-check.use-yn is Y (its default), then the mapper lock
 * check. The first failing gate skips the message along with its queue name and ends processing.
 * All exceptions are logged and swallowed, so no failure reaches the listener container.
 */
package com.zaltelio.tms.mapper.mq;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.mapper.ContentConvert;
import com.zaltelio.tms.mapper.filter.MapperSkipper;
import com.zaltelio.tms.mapper.scheduler.CheckLiveScheduler;
import com.zaltelio.tms.mapper.util.LockCheckerUtil;
import com.zaltelio.tms.monitor.feasibility.WatcherHttpCallParser;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MQConsumer implements MessageListener {
    private static final Logger log = LoggerFactory.getLogger(MQConsumer.class);

    @Autowired
    private ContentConvert convertContent;
    
    @Autowired
    private MapperSkipper mapperSkipper;

    @Autowired
    WatcherHttpCallParser watcher;

    @Autowired
    LockCheckerUtil lockCheckerUtil;
    
    @Autowired
    private CheckLiveScheduler checkLiveScheduler;
    
    @Value("${wt.hdd-check-use-yn:N}")
    private String wtHddCheckUseYn;
    
    @Value("${mapper.memory-check.use-yn:Y}")
    private String mpMemoryCheckUseYn;
    
    @Override
	public void onMessage(Message message) {
        String strMessage = "";

        try {
            // Assumes a TextMessage; any other type throws ClassCastException, which the generic
            // catch below logs.
            strMessage = ((TextMessage) message).getText();

            String destinationName = message.getJMSDestination().toString().replaceAll("queue://", "");
            log.info("[MQ Consumer]  destinationName : {}, message : {}, Priority : {}", 
            		destinationName, strMessage, message.getJMSPriority());

            // 1. WT Lock check
            if("Y".equals(wtHddCheckUseYn)) {
                watcher.callWatcher(Constants.JobName.MAPPING);
                if (!watcher.isOk()) {
                    mapperSkipper.skip("WT", destinationName, strMessage);
                    return;
                }
            }
            
            // 2. Memory Lock check
            if("Y".equals(mpMemoryCheckUseYn) && checkLiveScheduler.isCheckMemory()) {
            	// The memory gate runs only when its flag is Y and the scheduler reports the
            	// memory check as tripped.
            	mapperSkipper.skip("MEMORY", destinationName, strMessage);
            	return;
            }

            // 3. Mapper Lock check
            String result = lockCheckerUtil.isAnyLocked();
            // A non-blank result describes a held lock and is logged. In that case the skip reason
            // is empty, unlike the "WT" and "MEMORY" gates.
            if(result != null && !result.trim().isEmpty()) {
                log.info("[SCHEDULER] {}", result);
                mapperSkipper.skip("", destinationName, strMessage);
                return;
            }

            convertContent.execute(strMessage);
        } catch (JMSException e) {
            log.error("[ERROR] MQConsumer message : {} error:{}", strMessage, e);
        }  catch (Exception e) {
            log.error("[ERROR] MQConsumer message : {} error:{}", strMessage, e);
        }
    }
}
