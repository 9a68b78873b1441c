/*
 * Polls one-time targets for trigger methods O1 and O9, each in its own job with its own lock name
 * and the shared O_TYPE feasibility name.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class OnceTargetScheduler extends OnceTargetEventer {

    public static final String O1 = "O1";
    public static final String O9 = "O9";

    @Autowired
    public OnceTargetScheduler(final ApplicationEventPublisher publisher) {
        super(publisher);
    }

    @DistributeLock(O1)
    @ProcessFeasible(name = Constants.JobName.O_TYPE)
    @Scheduled(fixedDelay = 3000L)
    public void o1TargetSchedule() {
        searchOnceEvent(Constants.TriggerMethod.O1);
    }


    @DistributeLock(O9)
    @ProcessFeasible(name = Constants.JobName.O_TYPE)
    @Scheduled(fixedDelay = 3000L)
    public void o9TargetSchedule() {
        // O9 runs the same lookup as O1, differing only in the trigger name passed to the query.
        searchOnceEvent(Constants.TriggerMethod.O9);
    }

}
