/*
 * Spring Batch writer that runs the injected delete statement once per FatigueRaw item, sending
 * each chunk as a single JDBC batch. Named parameters in the statement are filled from each item's
 * bean properties. The step listener methods only log the start and the end, and afterStep returns
 * the step's exit status unchanged.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.FatigueRaw;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class FatigueRawWriter implements ItemWriter<FatigueRaw>, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(FatigueRawWriter.class);

    private String deleteFatigueRawTable;
    private StepExecution stepExecution;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    int uptCnt = 0;

    @Override
    public void write(List<? extends FatigueRaw> rawData) throws Exception {
        // batch params
        SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(rawData.toArray());
        // Any error is logged and rethrown, so the chunk rolls back and the step fails.
        try {
            // delete fatigue raw rows
            namedParameterJdbcTemplate.batchUpdate(deleteFatigueRawTable, params);
        } catch (Exception e) {
            // Logged here before rethrowing, because the same exception then passes through Spring
            // Batch's own handling.
            log.error("Exception", e);
            throw e;
        }

    }

    @Override
    public void beforeStep(StepExecution stepExecution) {
        // Kept from the step start; write does not read it.
        this.stepExecution = stepExecution;
        log.info("delete Fatigue Raw Table Start");
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        log.info("delete Fatigue Raw Table Complete");

        return stepExecution.getExitStatus();
    }

    /**
     * Must be set before the first write; it is the only SQL this writer runs.
     */
    public void setDeleteFatigueRawTable(String deleteFatigueRawTable) {
        this.deleteFatigueRawTable = deleteFatigueRawTable;
    }

}
