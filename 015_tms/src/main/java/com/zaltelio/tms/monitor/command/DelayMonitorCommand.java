/*
 * Pauses the calling thread for level seconds, 3 by default, each time command runs; regParam
 * replaces that level.
 */
package com.zaltelio.tms.monitor.command;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Data
public class DelayMonitorCommand extends AbstractMonitorCommand<Integer> {

    private static final Logger log = LoggerFactory.getLogger(DelayMonitorCommand.class);

    @Value("${tms.monitor.delay.time:3}")
    private int level;

    @Override
    public void command() throws Exception {
        try {
            log.info("delay monitor command sleep({})", level*1000);
            // The long cast makes the millisecond product in long arithmetic; an interruption or
            // other failure is logged and rethrown.
            Thread.sleep((long)level*1000);
        } catch(Exception e) {
            log.error("delay command sleep error" , e);
            throw e;
        }
    }

    @Override
    public void regParam(Integer t) {
        level = t;
    }
}
