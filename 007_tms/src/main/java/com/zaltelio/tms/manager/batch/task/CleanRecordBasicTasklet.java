/*
 * Drops dated partitions of the send history tables for the day limitDay days back, with the
 * partition name built as "P_" plus that day in yyyyMMdd form. send_list and send_list_flag are
 * always processed, web_result only when include-web is "Y", and target_temp is either truncated
 * or has its partition dropped depending on include-temp. Each call has its own try, so a failure
 * is logged with an MN code and the following calls still run; the step always ends FINISHED.
 */
package com.zaltelio.tms.manager.batch.task;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.manager.repository.dao.CleanRdbDao;
import com.zaltelio.tms.util.date.DateUtil;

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

@Component("cleanRecordTasklet")
@StepScope
public class CleanRecordBasicTasklet implements Tasklet {

    private static final Logger log = LoggerFactory.getLogger(CleanRecordBasicTasklet.class);

    @Autowired
    CleanRdbDao cleanRdbDao;

    @Autowired
    BatchSqlExecutor<Long> sqlExecutor;

    @Value("${tms.manager.clean.rdb.limit-day}")
    private int limitDay;

    /**
     * Only the exact string "Y" turns on the web_result drop; any other value, including
     * lowercase, skips it.
     */
    @Value("${tms.manager.clean.rdb.include-web}")
    private String includeWeb;

    /**
     * "T" truncates all of target_temp regardless of date, "D" drops only the dated partition, and
     * any other value leaves the table alone.
     */
    @Value("${tms.manager.clean.rdb.include-temp}")
    private String includeTemp;

    /**
     * Prefix for partition names; with limitDay 7 the name is "P_" followed by the yyyyMMdd day 7
     * days back.
     */
    String PARTITION_HEADER = "P_";

    /**
     * <pre>
     * 1. MethodName : execute
     * 2. ClassName  : CleanRecordBasicTasklet.java
     * 3. Comment    : 이력 정보 정리
     * </pre>
     *
     * @param stepContribution
     * @param chunkContext
     * @return
     * @throws Exception RepeatStatus
     */
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
        log.info("[cleanRecordTasklet] limitDay {} includeWeb {} includeTemp {}", limitDay, includeWeb, includeTemp);

        // The offset is negated so a positive limitDay moves the date backwards.
        String targetDay = DateUtil.getDateCalculationDay("yyyyMMdd", -limitDay);
        // Only this one partition is named, so each run drops a single day and leaves partitions
        // for other days untouched.
        String partitionName = PARTITION_HEADER + targetDay;

        try {
            cleanRdbDao.dropPartitionSendList(partitionName);
        } catch (Exception e) {
            log.error("MN1603|Partition Drop Error : send_list : {}, error:{}", partitionName, e);
        }

        try {
            cleanRdbDao.dropPartitionSendListFlag(partitionName);
        } catch (Exception e) {
            log.error("MN1603|Partition Drop Error : send_list_flag : {}, error:{}", partitionName, e);
        }

        if ("Y".equals(includeWeb)) {
            try {
                cleanRdbDao.dropPartitionWebResult(partitionName);
            } catch (Exception e) {
                log.error("MN1603|Partition Drop Error : web_result : {}, error:{}", partitionName, e);
            }
        }

        if ("T".equals(includeTemp)) {
            try {
                cleanRdbDao.truncateTargetTemp();
            } catch (Exception e) {
                log.error("MN1604|Truncate Error : target_temp, error:{}", e);
            }
        }
        if ("D".equals(includeTemp)) {
            try {
                cleanRdbDao.dropPartitionTargetTemp(partitionName);
            } catch (Exception e) {
                log.error("MN1603|Partition Drop Error : target_temp, error:{}", e);
            }
        }

        return RepeatStatus.FINISHED;
    }
}
