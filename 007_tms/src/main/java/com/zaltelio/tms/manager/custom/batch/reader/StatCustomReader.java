/*
 * Reads SendListModel rows for one schedule in pages through StatDao.selectSendList. init
 * configures the paging base after injection, and each read sets SCHD_ID before delegating. It
 * carries neither a component nor a step-scope annotation.
 */
package com.zaltelio.tms.manager.custom.batch.reader;

import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class StatCustomReader extends MyBatisPagingItemReader<SendListModel> {
    private static final Logger log = LoggerFactory.getLogger(StatCustomReader.class);

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * Job parameter schdId, or 0 when it is absent.
     */
    @Value("#{jobParameters['schdId'] ?: 0L}")
    private long schdId;

    @Value("${tms.manager.proc-stat.reader-page-size}")
    private int pageSize;


    @PostConstruct
    public void init() {
        log.debug("[StatStep1MybatisReader] schdId {} pageSize {} ", schdId, pageSize);

        this.setSqlSessionFactory(sqlSessionFactory);
        // A different query from ResultBasicReader, which uses StatDao.resultSendList with the
        // same parameter and page size.
        this.setQueryId("com.zaltelio.tms.manager.repository.dao.StatDao.selectSendList");
        this.setPageSize(pageSize);
    }

    @BeforeStep
    public void before() {
    }

    @Override
    public SendListModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("SCHD_ID", schdId);
        // The parameter map is rebuilt on every read with the same schedule id.
        setParameterValues(paramMap);
        return super.read();
    }

}
