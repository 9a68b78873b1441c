/*
 * Deletes batch job records that cleanRdbDao selects for the configured limitDay, running six
 * deletes in a fixed sequence: step execution contexts, job execution contexts, step executions,
 * job execution params, job executions, and last job instances. Each delete is first sent as one
 * bulk call through BatchSqlExecutor, named by its mapper statement id. If that call throws, the
 * same delete runs once per id through the matching CleanRdbDao method. An id that fails there is
 * logged and skipped, so the remaining ids and later deletes still run. The first five deletes
 * take execution ids; the instance delete takes instance ids from the same selected rows.
 */
package com.zaltelio.tms.manager.batch.task;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.manager.repository.dao.CleanRdbDao;
import com.zaltelio.tms.manager.repository.model.BatchJobExeModel;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Step-scoped, so Spring Batch builds a fresh instance for each step execution; job configuration
 * refers to it by the bean name "cleanBatchTasklet".
 */
@Component("cleanBatchTasklet")
@StepScope
public class CleanBatchBasicTasklet implements Tasklet {

    private static final Logger log = LoggerFactory.getLogger(CleanBatchBasicTasklet.class);

    @Autowired
    CleanRdbDao cleanRdbDao;

    /**
     * Bulk executor that runs a named mapper statement once for every Long in the list it is
     * given.
     */
    @Autowired
    BatchSqlExecutor<Long> sqlExecutor;

    /**
     * Property value passed unchanged to selectJobInstanceIdSql to choose which job rows are
     * removed.
     */
    @Value("${tms.manager.clean.rdb.limit-day}")
    private int limitDay;

    /**
     * <pre>
     * 1. MethodName : execute
     * 2. ClassName  : CleanBatchBasicTasklet.java
     * 3. Comment    : 배치 작업에 대한 정보 삭제
     * </pre>
     *
     * @param stepContribution
     * @param chunkContext
     * @return
     * @throws Exception RepeatStatus
     */
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
        log.info("[CleanBatchBasicTasklet]");
        List<BatchJobExeModel> jobList = new ArrayList<>();

        do {
            // Each returned row carries both an execution id and an instance id for the delete
            // lists below.
            jobList = cleanRdbDao.selectJobInstanceIdSql(limitDay);
            List<Long> jobExeList = new ArrayList<>();
            List<Long> instList = new ArrayList<>();
            // Both lists get one entry per row in the same order, so an instance with several
            // executions appears several times in instList.
            for(BatchJobExeModel row : jobList) {
                jobExeList.add(row.getJobExecutionId());
                instList.add(row.getJobInstanceId());
            }

            // The size logged is the row count, which is also the length of both id lists.
            log.info("deleteStepExecutionContext start [size:{}]", jobList.size());
            try {
                // The string names the statement behind the CleanRdbDao method of the same name,
                // which the fallback below calls one id at a time.
                sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteStepExecutionContext", jobExeList, false);
            } catch (Exception e) {
                // Only the exception message is logged here; the per-id retry decides which ids
                // actually fail.
                log.warn("MN1601|Bulk delete Error : deleteStepExecutionContext. start each update. {}", e.getMessage());
                // Each id gets its own try, so one bad id does not stop the others and no
                // exception leaves execute from this delete.
                for (Long param : jobExeList) {
                    try {
                        cleanRdbDao.deleteStepExecutionContext(param);
                    } catch (Exception e2) {
                        log.error("MN1602|Single delete Error : deleteStepExecutionContext : {}, error:{}", param, e2);
                    }
                }
            }

            log.info("deleteBatchJobExecutionContext start [size:{}]", jobList.size());
            try {
                sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteBatchJobExecutionContext", jobExeList, false);
            } catch (Exception e) {
                log.warn("MN1601|Bulk delete Error : deleteBatchJobExecutionContext. start each update. {}", e.getMessage());
                for (Long param : jobExeList) {
                    try {
                        cleanRdbDao.deleteBatchJobExecutionContext(param);
                    } catch (Exception e2) {
                        log.error("MN1602|Single delete Error : deleteBatchJobExecutionContext : {}, error:{}", param, e2);
                    }
                }
            }

            log.info("deleteStepExecution start [size:{}]", jobList.size());
            try {
                sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteStepExecution", jobExeList, false);
            } catch (Exception e) {
                log.warn("MN1601|Bulk delete Error : deleteStepExecution. start each update. {}", e.getMessage());
                for (Long param : jobExeList) {
                    try {
                        cleanRdbDao.deleteStepExecution(param);
                    } catch (Exception e2) {
                        log.error("MN1602|Single delete Error : deleteBatchJobExecutionParam : {}, error:{}", param, e2);
                    }
                }
            }

            log.info("deleteBatchJobExecutionParam start [size:{}]", jobList.size());
            try {
                sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteBatchJobExecutionParam", jobExeList, false);
            } catch (Exception e) {
                log.warn("MN1601|Bulk delete Error : deleteBatchJobExecutionParam. start each update. {}", e.getMessage());
                for (Long param : jobExeList) {
                    try {
                        cleanRdbDao.deleteBatchJobExecutionParam(param);
                    } catch (Exception e2) {
                        log.error("MN1602|Single delete Error : deleteBatchJobExecutionParam : {}, error:{}", param, e2);
                    }
                }
            }

            log.info("deleteBatchJobExecution start [size:{}]", jobList.size());
            try {
                sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteBatchJobExecution", jobExeList, false);
            } catch (Exception e) {
                log.warn("MN1601|Bulk delete Error : deleteBatchJobExecution. start each update. {}", e.getMessage());
                for (Long param : jobExeList) {
                    try {
                        cleanRdbDao.deleteBatchJobExecution(param);
                    } catch (Exception e2) {
                        log.error("MN1602|Single delete Error : deleteBatchJobExecution : {}, error:{}", param, e2);
                    }
                }
            }


            // Instance rows go last and are the only delete driven by instList rather than
            // execution ids.
            log.info("deleteBatchJobInstance start [size:{}]", jobList.size());
            try {
                sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteBatchJobInstance", instList, false);
            } catch (Exception e) {
                log.warn("MN1601|Bulk delete Error : deleteBatchJobInstance. start each update. {}", e.getMessage());
                for (Long param : instList) {
                    try {
                        cleanRdbDao.deleteBatchJobInstance(param);
                    } catch (Exception e2) {
                        log.error("MN1602|Single delete Error : deleteBatchJobInstance : {}, error:{}", param, e2);
                    }
                }
            }

            jobList = new ArrayList<>();
        } while(!jobList.isEmpty());

        // FINISHED tells Spring Batch not to call execute again for this step.
        return RepeatStatus.FINISHED;
    }
}
