/*
 * Reads SendListModel rows for one schedule in pages through the StatDao.resultSendList query.
 * After injection, init gives the paging base its session factory, query id and page size. Each
 * read rebuilds the parameter map from the step's schedule id before delegating to the base
 * reader, which uses those parameters when it fetches a page.
 */
package com.zaltelio.tms.manager.custom.batch.reader;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent("resultReader")
@StepScope
public class ResultBasicReader extends MyBatisPagingItemReader<SendListModel> {
    private static final Logger log = LoggerFactory.getLogger(ResultBasicReader.class);

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * Taken from the job parameters at step start; 0 when the job has no schdId.
     */
    @Value("#{jobParameters['schdId'] ?: 0L}")
    private long schdId;

    /**
     * Page size from configuration; the same property is used by StatCustomReader.
     */
    @Value("${tms.manager.proc-stat.reader-page-size}")
    private int pageSize;

    @PostConstruct
    public void init() {
        log.info("[Stat Step1 Reader] schdId {} pageSize {} ", schdId, pageSize);

        this.setSqlSessionFactory(sqlSessionFactory);
        this.setQueryId("com.zaltelio.tms.manager.repository.dao.StatDao.resultSendList");
        this.setPageSize(pageSize);
    }

    @BeforeStep
    public void before() {
    }


    @Override
    public SendListModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("SCHD_ID", schdId);
        // A new map holding only SCHD_ID replaces the parameters on every call, so the page query
        // always runs with this schedule id.
        setParameterValues(paramMap);
        return super.read();
    }

}
