/*
 * Spring Batch writer that passes each chunk of FatigueRaw items to
 * FatigueService.updateFatigueRaw as one array of named SQL parameter sources, together with the
 * two SQL statements set through the setters. beforeStep reads the site.id job parameter into
 * siteId before any chunk is written. afterStep returns the step's exit status unchanged.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.FatigueRaw;
import com.zaltelio.tms.batch.service.FatigueService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class FatigueAccumWriter implements ItemWriter<FatigueRaw>, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(FatigueAccumWriter.class);
    @Autowired
    FatigueService fatigueService;
    /**
     * Overwritten from the site.id job parameter in beforeStep, so a value given through setSiteId
     * only lasts until the step starts.
     */
    protected String siteId;
    /**
     * SQL texts passed to FatigueService on every write; both need to be set before the step runs.
     */
    private String updateFatigueRaw;
    private String upsertTmsUserFatigue;

    @Override
    public void beforeStep(StepExecution stepExecution) {
        siteId = stepExecution.getJobExecution().getJobParameters().getString("site.id");
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        return stepExecution.getExitStatus();
    }

    /**
     * Each item becomes a bean-property parameter source, so the named parameters in the SQL must
     * match FatigueRaw property names. An empty chunk yields an empty array.
     */
    @Override
    public void write(List<? extends FatigueRaw> rawData) throws Exception {

        // batch params
        SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(rawData.toArray());

        // update tms_user_fatigue_raw
        fatigueService.updateFatigueRaw(params, updateFatigueRaw, upsertTmsUserFatigue);
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setUpdateFatigueRaw(String updateFatigueRaw) {
        this.updateFatigueRaw = updateFatigueRaw;
    }

    public void setUpsertTmsUserFatigue(String upsertTmsUserFatigue) {
        this.upsertTmsUserFatigue = upsertTmsUserFatigue;
    }

}
