/*
 * A Spring Batch tasklet that runs one configured SQL statement through JdbcTemplate.update each
 * time its step executes. Failures are logged and swallowed, and the step is always reported
 * FINISHED.
 */
package com.zaltelio.tms.batch.job.tasklet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class DeleteInappMsgTasklet implements Tasklet {

    private static final Logger log = LoggerFactory.getLogger(DeleteInappMsgTasklet.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String deleteInappMsgSql;

    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {

        try {
            log.info("Delete inapp msg start");

            // The statement runs exactly as configured, with no placeholder substitution or
            // parameters, and the affected-row count is discarded.
            jdbcTemplate.update(deleteInappMsgSql);
            log.info("Delete Fatigue Day Success >> sql : {}", deleteInappMsgSql);

            log.info("Delete fatigue list end");

        } catch(Exception e) {
            log.error("delete fatigue list error", e);
        }

        return RepeatStatus.FINISHED;
    }

    /**
     * This must be set before execute runs. With null, update throws, and the catch logs the
     * error.
     */
    public void setDeleteInappMsgSql(String deleteInappMsgSql) {
        this.deleteInappMsgSql = deleteInappMsgSql;
    }

}
