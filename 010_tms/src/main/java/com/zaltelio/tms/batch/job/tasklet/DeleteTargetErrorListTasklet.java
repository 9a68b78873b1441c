/*
 * A Spring Batch tasklet that empties the previous month's partition of the target error list. It
 * builds a yyyyMM suffix from the current calendar month minus one. It then puts the prefixed
 * partition name in place of the placeholder in the injected SQL and runs it through JdbcTemplate.
 * The date arithmetic runs outside the try block, while SQL failures are logged and the step still
 * returns FINISHED.
 */
package com.zaltelio.tms.batch.job.tasklet;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class DeleteTargetErrorListTasklet implements Tasklet {

    private static final Logger log = LoggerFactory.getLogger(DeleteTargetErrorListTasklet.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String truncateFatigueListSql;

    private final String PARTITION_NAME = "@@PARTITION_NAME@@";
    private final String PARTITION_PREFIX_NAME = "P_TARGET_ERROR_";

    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {

        // partition of the previous month (yyyyMM)
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12. For example, index 2 becomes
        // month 3.
        int year = cal.get(Calendar.YEAR);
        int month =  cal.get(Calendar.MONTH) + 1;
        String yearMonth = null;

        // January must wrap to December of the prior year, because simply subtracting would give
        // month 0.
        if(month == 1) {
            year = year -1;
            month = 12;
        } else {
            month = month - 1;
        }

        // Single-digit months get a leading zero to keep the suffix six characters. For example,
        // year Y in month 3 yields Y followed by "02".
        if(month < 10) {
            yearMonth = new StringBuilder(String.valueOf(year)).append("0").append(month).toString();
        } else {
            yearMonth = new StringBuilder(String.valueOf(year)).append(month).toString();
        }

        try {
            log.info("Truncate fatigue list start");

            // The placeholder is replaced by the full partition name, such as P_TARGET_ERROR_
            // followed by the yyyyMM suffix.
            String truncateSql = truncateFatigueListSql.replace(PARTITION_NAME, new StringBuilder(PARTITION_PREFIX_NAME).append(yearMonth).toString());
            jdbcTemplate.update(truncateSql);
            // The table name in this log line is a fixed literal and is not read from the SQL.
            log.info("Truncate Success Partition Table : {} Partition Name : {}", "TMS_TARGET_ERROR_LIST"   ,new StringBuilder(PARTITION_PREFIX_NAME).append(yearMonth).toString());

            log.info("Truncate fatigue list end");

        } catch(Exception e) {
            log.error("delete fatigue list error", e);
        }

        return RepeatStatus.FINISHED;
    }

    /**
     * This must be set before execute runs. A null value makes the replace throw, and the catch
     * logs it.
     */
    public void setTruncateFatigueListSql(String truncateFatigueListSql) {
        this.truncateFatigueListSql = truncateFatigueListSql;
    }

}
