/*
 * Spring Batch writer for chunks of SendListModel, registered as "schdWriter" and scoped to one
 * step. When the bean is created for a step, it reads sendId, triggerMethod, trackingYn and
 * trackingClose from the job parameters, with sendId falling back to 0 when absent. write returns
 * without reading any of them or calling the injected BatchSqlExecutor or SendDao.
 */
package com.zaltelio.tms.manager.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.repository.dao.SendDao;
import com.zaltelio.tms.manager.repository.model.ResultSendInfoModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Batch TargetWriter Basic Writer(Example)
 *
 */

@TmsComponent("schdWriter")
@StepScope
public class SchdBasicWriter implements ItemWriter<SendListModel> {

    private static final Logger log = LoggerFactory.getLogger(SchdBasicWriter.class);

    @Autowired
    BatchSqlExecutor<ResultSendInfoModel> sqlExecutor;

    @Autowired
    SendDao sendDao;

    @Value("#{jobParameters['sendId'] ?: 0L}")
    private long sendId;

    @Value("#{jobParameters['triggerMethod']}")
    private String triggerMethod;

    @Value("#{jobParameters['trackingYn']}")
    private String trackingYn;

    @Value("#{jobParameters['trackingClose']}")
    private String trackingClose;

    @BeforeStep
    public void before() {

    }

    @Override
    public void write(List<? extends SendListModel> items) {

    }
}
