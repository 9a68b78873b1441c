/*
 * Collects AlramReceiver entries through regParam and, on each command, logs one warning per
 * collected receiver through an anonymous AbstractLimitTimer.
 */
package com.zaltelio.tms.monitor.command;

import com.zaltelio.tms.monitor.AbstractLimitTimer;
import com.zaltelio.tms.repository.model.AlramReceiver;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AlramMonitorCommand extends AbstractMonitorCommand<AlramReceiver> {

    private static final Logger log = LoggerFactory.getLogger(AlramMonitorCommand.class);

    @Value("${tms.monitor.alram.retry.term-second:60}")
    private int cycle;

    private List<AlramReceiver> receivers = new ArrayList<>();

    /**
     * limitSecTime supplies the cycle setting, 60 seconds by default; timeOverExecute walks the
     * given list and warns for each entry.
     */
    AbstractLimitTimer<List<AlramReceiver>> abtractLimitTimer = new AbstractLimitTimer<List<AlramReceiver>>() {
        @Override
        public void timeOverExecute(List<AlramReceiver> channels) throws Exception {
            for(AlramReceiver channel :  channels) {
                alram(channel);
            }
        }

        @Override
        protected int limitSecTime() {
            return cycle;
        }
    };

    public void clear() {
        receivers.clear();
    }

    @Override
    public void command() throws Exception {
        // Calls timeOverExecute directly with the live list, so receivers that were registered and
        // not cleared are warned again on every command.
        abtractLimitTimer.timeOverExecute(receivers);
    }

    private void alram(AlramReceiver receiver) {
        try {
            log.warn("this channel[{}] alram addition infomation[{}] ", receiver, receivers);
        } catch(Exception e) {
            log.error("channel[{}] alram error ", receiver, e);
        }
    }

    @Override
    public void regParam(AlramReceiver t) {
        // Duplicates are kept, so a receiver registered twice is warned twice per command.
        receivers.add(t);
    }
}
