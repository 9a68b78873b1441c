/*
 * Step-scoped paging reader that yields SendListModel rows from the StatDao selectSendList query,
 * filtered by the job's schdId. init configures the base reader and also runs its property check.
 * read passes SCHD_ID before each delegated read, and the base reader fetches pageSize rows per
 * query.
 */
package com.zaltelio.tms.manager.batch.reader;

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

@TmsComponent("statReader")
@StepScope
public class StatBasicReader extends MyBatisPagingItemReader<SendListModel> {
    private static final Logger log = LoggerFactory.getLogger(StatBasicReader.class);
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * Taken from the schdId job parameter when the step-scoped bean is created, or 0 when that
     * parameter is absent.
     */
    @Value("#{jobParameters['schdId'] ?: 0L}")
    private long schdId;

    @Value("${tms.manager.proc-stat.reader-page-size}")
    private int pageSize;

    @PostConstruct
    public void init(){
        setSqlSessionFactory(sqlSessionFactory);
        setQueryId("com.zaltelio.tms.manager.repository.dao.StatDao.selectSendList");
        setPageSize(pageSize);
        // Checks the base reader's required settings once the factory, query id and page size are
        // in place. Any exception it throws is caught here and not rethrown.
        try {
            afterPropertiesSet();
        } catch (Exception e) {
        }
    }

    @BeforeStep
    public void before(){
    }

    /**
     * Each call sets SCHD_ID again before delegating, so every page is fetched with the same
     * schdId.
     */
    @Override
    public SendListModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("SCHD_ID", schdId);
        setParameterValues(paramMap);
        return super.read();
    }
}
