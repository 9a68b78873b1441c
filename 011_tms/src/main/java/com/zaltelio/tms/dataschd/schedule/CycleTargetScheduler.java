/*
 * Runs four recurring jobs, C1 to C4, each calling searchEventCtype with its own trigger method
 * and cycle type code. Every job carries its own distributed-lock name but the same C14
 * feasibility job name, and all read one delay property.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;
import com.zaltelio.tms.util.Cal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class CycleTargetScheduler extends CycleTargetEventer{

    private static final Logger log = LoggerFactory.getLogger(CycleTargetScheduler.class);

    public static final String C1 = "C1";
    public static final String C2 = "C2";
    public static final String C3 = "C3";
    public static final String C4 = "C4";


    @Autowired
    public CycleTargetScheduler(final ApplicationEventPublisher publisher) {
        super(publisher);
    }

    /**
     * When tms.schedule.cycle.default is set, all four jobs share that delay; only when it is
     * absent does C1 fall back to 3000 ms and the others to 6000 ms, each counted from the end of
     * the previous run.
     */
    @DistributeLock(C1)
    @ProcessFeasible(name = Constants.JobName.C14)
    @Scheduled(fixedDelayString = "${tms.schedule.cycle.default:3000}")
    public void c1TargetSchedule() {
        // Cycle type 01 is paired with the value of Cal.getDay(), computed fresh on every run,
        // while C2 pairs 02 with Cal.getWeekDay().
        searchEventCtype(Constants.TriggerMethod.C1, "01", Cal.getDay());
    }
    @DistributeLock(C2)
    @ProcessFeasible(name = Constants.JobName.C14)
    @Scheduled(fixedDelayString = "${tms.schedule.cycle.default:6000}")
    public void c2TargetSchedule() {
        searchEventCtype(Constants.TriggerMethod.C2, "02", Cal.getWeekDay());
    }

    @DistributeLock(C3)
    @ProcessFeasible(name = Constants.JobName.C14)
    @Scheduled(fixedDelayString = "${tms.schedule.cycle.default:6000}")
    public void c3TargetSchedule() {
        // C3 and C4 pass a null option, so the query gets only the trigger method and cycle type.
        searchEventCtype(Constants.TriggerMethod.C3, "03", null);
    }

    @DistributeLock(C4)
    @ProcessFeasible(name = Constants.JobName.C14)
    @Scheduled(fixedDelayString = "${tms.schedule.cycle.default:6000}")
    public void c4TargetSchedule() {
        searchEventCtype(Constants.TriggerMethod.C4, "04", null);
    }
}
