/*
 * Step tasklet that bulk-inserts generated device rows through JdbcTemplate batch updates as a
 * load benchmark. It runs a counting loop, and every commitCount iterations it sends one JDBC
 * batch of commitCount rows. The site, app group, app, flags and OS are fixed literals in the SQL.
 * Only the customer id, uuid and token vary per row.
 */
package com.zaltelio.tms.batch.benchmark;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

public class InsertDummyUserTasklet implements Tasklet{
    private static Logger logger = LoggerFactory.getLogger(InsertDummyUserTasklet.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private String insertDummyUser = "INSERT INTO TMS_APP_DEVICE_LIST( SITE_ID, APP_GRP_ID, APP_ID, CUST_ID, UUID, TOKEN," +
            " NOTI_FLAG, BMKT_FLAG,OS, REG_DATE ) values ( 13, 110, 97, ?, ?, ?, 'Y', 'Y', 'A', NOW() )";
    private int gengerateUserCount = 500000;
    private int commitCount = 1000;

    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
        logger.info("Start InsertDummyUserTask");

        int startIdx = 0;
        logger.info("insert dummy app user");
        // With 500000 and 1000 this fires 500 batches. At i=1000 startIdx is 999, so the batch
        // writes ids 999 to 1998. At i=2000 it writes 1999 to 2998, and so on.
        for( int i=1; i<=gengerateUserCount; i++){
            if( i > 0 && (i%commitCount) == 0 ){
                try {
                    insertAppUser(startIdx);
                    logger.info( "insert app user : {}", startIdx );
                }
                catch( Exception e){
                    logger.info( "error : {}", e );
                }
            }
            startIdx ++;
        }

        // startIdx grows on every iteration, so this logs the loop count (500000) rather than the
        // number of rows actually inserted.
        logger.info(" insert app user count : {}", startIdx);
        return RepeatStatus.FINISHED;
    }


    private void insertAppUser( int startIdx){
        BatchPreparedStatementSetter dummyUserSetter = new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                // Index i runs from 0 to commitCount-1 within one batch, so each row's suffix is
                // the batch's start offset plus its position.
                ps.setString(1, "tms-"+(startIdx+i));
                ps.setString(2, "uuid-"+(startIdx+i));
                ps.setString(3, "token-"+(startIdx+i));
            }

            @Override
            public int getBatchSize() {
                return commitCount;
            }
        };

        jdbcTemplate.batchUpdate( insertDummyUser, dummyUserSetter);
    }
}
