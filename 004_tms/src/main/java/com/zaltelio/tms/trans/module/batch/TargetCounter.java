package com.zaltelio.tms.trans.module.batch;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <pre>
 * 한 스케줄(SCHD_ID)의 대상 처리 건수
 * targetCountOfSchdInfo : 스케줄에 읽힌 대상 수 (청크마다 더함)
 * successCumulativeCountDbBySchdInfo : TMS_TARGET_TEMP 에 들어간 수
 * successCumulativeCountRedisBySchdInfo : TLIST 에 올라간 수
 * targetSeq : 업로드한 청크 순번 (TLIST:schd_id:target_seq)
 * totalTargetCountBySendInfo : 발송 전체의 대상 수 (스케줄 정리 후에도 유지)
 * </pre>
 */
public class TargetCounter {

    private final AtomicInteger targetCountOfSchdInfo = new AtomicInteger();
    private final AtomicInteger successCumulativeCountDbBySchdInfo = new AtomicInteger();
    private final AtomicInteger successCumulativeCountRedisBySchdInfo = new AtomicInteger();
    private final AtomicInteger failedIntoRedisBySchdInfo = new AtomicInteger();
    private final AtomicLong targetSeq = new AtomicLong();
    private final AtomicLong totalTargetCountBySendInfo = new AtomicLong();

    /**
     * Plain int, not atomic. setFailedIntoRedisBySchdInfo uses the size from the latest
     * setNowTargetCount, so the two calls must pair up per chunk with no other chunk in between.
     */
    private int nowTargetCount;

    /**
     * 이번 청크의 대상 수. 스케줄 수와 발송 전체 수에 더한다.
     */
    public void setNowTargetCount(int count) {
        this.nowTargetCount = count;
        targetCountOfSchdInfo.addAndGet(count);
        totalTargetCountBySendInfo.addAndGet(count);
    }

    public void setSuccessCumulativeCountDbBySchdInfo(int insertedCount) {
        successCumulativeCountDbBySchdInfo.addAndGet(insertedCount);
    }

    /**
     * 이번 청크의 TLIST 업로드 실패 수. 나머지는 성공 수에 더한다.
     */
    public void setFailedIntoRedisBySchdInfo(int failedCount) {
        failedIntoRedisBySchdInfo.addAndGet(failedCount);
        // For a chunk of 100 with 3 failures, 3 is added to the failures and 97 to the successes.
        successCumulativeCountRedisBySchdInfo.addAndGet(nowTargetCount - failedCount);
    }

    /**
     * 스케줄의 실패 수 = DB 입력 실패 + Redis 업로드 실패
     */
    public long failedCountOfSchdInfo() {
        // For 1000 read, 990 inserted into the DB and 5 failed uploads, this gives 10 + 5 = 15.
        // The subtraction is done in int before the result is widened.
        return (long) (targetCountOfSchdInfo.get() - successCumulativeCountDbBySchdInfo.get())
                + failedIntoRedisBySchdInfo.get();
    }

    public AtomicInteger getTargetCountOfSchdInfo() {
        return targetCountOfSchdInfo;
    }

    public AtomicInteger getSuccessCumulativeCountRedisBySchdInfo() {
        return successCumulativeCountRedisBySchdInfo;
    }

    public AtomicLong getTargetSeq() {
        return targetSeq;
    }

    public AtomicLong getTotalTargetCountBySendInfo() {
        return totalTargetCountBySendInfo;
    }

    /**
     * 스케줄 단위 건수를 비운다. 발송 전체 수와 청크 순번은 그대로 둔다.
     */
    public void clearOfSchdInfo() {
        nowTargetCount = 0;
        targetCountOfSchdInfo.set(0);
        successCumulativeCountDbBySchdInfo.set(0);
        successCumulativeCountRedisBySchdInfo.set(0);
        failedIntoRedisBySchdInfo.set(0);
    }
}
