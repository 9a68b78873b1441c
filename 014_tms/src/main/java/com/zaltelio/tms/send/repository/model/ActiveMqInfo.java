/*
 * Keeps one queue's last counter readings and a timer, so a periodic monitor can decide when to
 * check again and whether consumption has stalled since the last reading.
 */
package com.zaltelio.tms.send.repository.model;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import lombok.Data;

@Data
public class ActiveMqInfo {

    private String queueName;

    private long pendingCount;

    private long dequeueCount;

    private long enqueueCount;

    private LocalDateTime localDateTime;

    private boolean closed;

    private long checkCycle;

    public ActiveMqInfo(long checkCycle) {
        this.closed = false;
        this.localDateTime = LocalDateTime.now();
        this.checkCycle = checkCycle;
    }

    public boolean isOverCheckCycle() {
        // A true result also resets the timer, so this works as a repeating gate: with checkCycle
        // 5 and creation at 10:00, a call at 10:04 gives false, and a call at 10:05 gives true and
        // restarts the count from 10:05.
        boolean isOver = ChronoUnit.MINUTES.between(localDateTime, LocalDateTime.now()) >= this.checkCycle;
        if (isOver) {
            this.localDateTime = LocalDateTime.now();
        }
        return isOver;
    }

    // Nothing was dequeued since the last check while messages are still pending
    public boolean stoppedWorking(long nowDequeueCount, long nowEnqueueCount, long nowPendingCount) {
        // The stored pending and dequeue counts must both be above zero, so an object whose counts
        // are still zero never reports a stall. Example: stored dequeue 10 and pending 3, then now
        // dequeue 10, enqueue unchanged and pending 4 gives true.
        return nowDequeueCount == this.dequeueCount && nowEnqueueCount >= this.enqueueCount && nowPendingCount >= this.pendingCount && this.pendingCount > 0 && this.dequeueCount > 0;
    }

}
