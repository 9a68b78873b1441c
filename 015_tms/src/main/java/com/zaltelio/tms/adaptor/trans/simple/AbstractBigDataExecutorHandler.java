/*
 * Works as a MyBatis ResultHandler that takes the rows of a large select one at a time, passes
 * each to a subclass through oneRowResultExecutor, and commits the BigDataSql's Destination in
 * batches. The constructor reads the destination and the batch size from the BigDataSql. init
 * should run before the select. finish should run after it to commit the last partial batch and
 * close the destination.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ibatis.session.ResultContext;
import org.apache.ibatis.session.ResultHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public abstract class AbstractBigDataExecutorHandler implements ResultHandler {
    private static final Logger log = LoggerFactory.getLogger(AbstractBigDataExecutorHandler.class);

    protected final AtomicInteger commit = new AtomicInteger(0);
    /**
     * Rows per periodic commit, set by setCommitCount from the BigDataSql or from the commitCount
     * default.
     */
    protected int commitSize = 1000;

    protected final BigDataSql bigDataSql;
    protected Destination destination;

    /**
     * Time in milliseconds of the last periodic commit, used for the elapsed seconds in the commit
     * log line.
     */
    protected long end = 0L;

    /**
     * Rows handled since the last periodic commit; totalCommitCount counts every row of the run
     * and is never reset.
     */
    private int nowCommitCount;
    private int totalCommitCount;


    @Value("${tms.database.commit-count:1000}")
    private int commitCount = 1000;

    public AbstractBigDataExecutorHandler(BigDataSql bigDataSql) {
        this.bigDataSql = bigDataSql;
        this.destination = bigDataSql.getDestination();
        setCommitCount();
    }

    public void setCommitCount() {
        // A BigDataSql count of 0 means unset and falls back to commitCount; any other value is
        // used as is. Both values are read again on each call.
        this.commitSize = (bigDataSql.getCommitCount() == 0) ? commitCount : bigDataSql.getCommitCount();
    }

    public String getDaoId() {
        return bigDataSql.getSelectDaoid();
    }

    public void commit() throws Exception {
        this.destination.commit();
    }

    public void init(String resource) throws Exception {
        this.destination.initial(resource);
    }

    /**
     * The final commit covers the partial batch; the destination is finished even when that commit
     * throws, and the failure then goes to the caller.
     */
    public void finish() {
        try { commit(); } catch (Exception e) {
            log.error("key[{}] final commit Exception", bigDataSql.getName(), e);
            throw new IllegalStateException("key[" + bigDataSql.getName() + "] final commit Exception", e);
        } finally {
            try { destination.finish(); } catch (Exception ignore) {}
        }
    }

    /**
     * Exceptions from a row are logged and swallowed, so one bad row does not stop the select. A
     * failed periodic commit stops it: the exception goes to the caller of the select.
     */
    @Override
    public void handleResult(ResultContext context) {
        boolean committing = false;
        try {
            oneRowResultExecutor(context);

            // The counters move only after the row succeeds, so a row that throws counts toward
            // neither the batch nor the total.
            nowCommitCount += 1;
            totalCommitCount += 1;

            // The test is strictly greater: with commitSize 1000 the first commit comes on row
            // 1001, and because the counter restarts at 0, each later commit also follows 1001
            // rows.
            if (nowCommitCount > commitSize) {
                long start = System.currentTimeMillis();
                nowCommitCount = 0;
                log.info("key[{}] commit Count[{}] - ({}}s)", bigDataSql.getName(), totalCommitCount, ((start - end) / 1000));
                end = start;
                // Set just before commit so the catch can tell a commit failure from a row
                // failure.
                committing = true;
                commit();
            }

        } catch (Exception e) {
            if (committing) throw new IllegalStateException("key[" + bigDataSql.getName() + "] commit Exception", e);
            log.error("error executor Exception", e);
        }
    }

    protected abstract void oneRowResultExecutor(ResultContext context) throws Exception;

    public int doneCount() {
        return commit.get();
    }
}
