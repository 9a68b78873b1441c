/*
 * A Spring Batch tasklet that deletes old rows from the per-channel fatigue list tables, one day
 * table and one month table per channel. It fills the injected SQL template once for each table.
 * For every channel code it asks FatigueListTableNameUtil for the "DAY" table, substitutes the
 * table name and a date expression, and runs the statement through JdbcTemplate. It then does the
 * same for the "MONTH" table. Any exception ends the loop for the remaining channels and is only
 * logged, so the step still reports FINISHED.
 */
package com.zaltelio.tms.batch.job.tasklet;

import com.zaltelio.tms.common.util.FatigueListTableNameUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class DeleteFatigueListTasklet implements Tasklet {

    private static final Logger log = LoggerFactory.getLogger(DeleteFatigueListTasklet.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String truncateFatigueListSql;

    private final String TABLE_NAME = "@@TABLE_NAME@@";
    private final String DATE_FORMAT = "@@DATE_FORMAT@@";

    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {

        try {
            log.info("Truncate fatigue list start");

            String daySql = null;
            String dayTableName = null;
            String dayDateFormat = null;
            String monthSql = null;
            String monthTableName = null;
            String monthDateFormat = null;

            String[] channelTypes = {"PU", "SM", "EM"};
            for(String chn: channelTypes) {
                // The copy restarts from the unmodified template on each pass, because
                // String.replace returns a new string and the field keeps its placeholders for the
                // next channel.
                daySql = truncateFatigueListSql;
                dayTableName = FatigueListTableNameUtil.getFatigueListTableName(chn, "DAY");
                // A null day table skips the channel entirely, including its month table, since
                // the month lookup sits inside this branch.
                if(dayTableName != null) {
                    // The replacement text holds both a MySQL expression for seven days before now
                    // and the '%Y%m%d' pattern, so the template decides how the two pieces are
                    // used.
                    dayDateFormat = "DATE_SUB(NOW(), INTERVAL 7 DAY), '%Y%m%d'";
                    daySql = daySql.replace(TABLE_NAME, dayTableName);
                    daySql = daySql.replace(DATE_FORMAT, dayDateFormat);
                    jdbcTemplate.update(daySql);
                    log.info("Delete Fatigue Day Success >> sql : {}", daySql);

                    monthSql = truncateFatigueListSql;
                    monthTableName = FatigueListTableNameUtil.getFatigueListTableName(chn, "MONTH");
                    if(monthTableName != null) {
                        // For the month table the expression goes back two months and uses the
                        // coarser '%Y%m' pattern.
                        monthDateFormat = "DATE_SUB(NOW(), INTERVAL 2 MONTH), '%Y%m'";
                        monthSql = monthSql.replace(TABLE_NAME, monthTableName);
                        monthSql = monthSql.replace(DATE_FORMAT, monthDateFormat);
                        jdbcTemplate.update(monthSql);
                        log.info("Delete Fatigue Month Success >> sql : {}", monthSql);
                    }
                }
            }

            log.info("Delete fatigue list end");

        } catch(Exception e) {
            log.error("delete fatigue list error", e);
        }

        return RepeatStatus.FINISHED;
    }

    /**
     * This must be set before execute runs. If it is left null, the first replace throws
     * NullPointerException, which the catch logs.
     */
    public void setTruncateFatigueListSql(String truncateFatigueListSql) {
        this.truncateFatigueListSql = truncateFatigueListSql;
    }

}
