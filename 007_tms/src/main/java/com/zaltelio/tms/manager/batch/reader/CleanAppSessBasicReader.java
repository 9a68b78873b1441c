/*
 * Step-scoped paging reader that yields LongIdModel rows from the CleanRdbDao selectCleanAppSess
 * query, page by page. init sets the session factory, query id and page size after injection.
 * Before each delegated read, read supplies limitDay as the DB_INTERVAL parameter, so every page
 * query runs with the same interval.
 */
package com.zaltelio.tms.manager.batch.reader;

import com.zaltelio.tms.manager.repository.model.LongIdModel;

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
import org.springframework.stereotype.Component;

@Component("cleanAppSessReader")
@StepScope
public class CleanAppSessBasicReader extends MyBatisPagingItemReader<LongIdModel> {
    private static final Logger log = LoggerFactory.getLogger(CleanAppSessBasicReader.class);
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Value("${tms.manager.clean.rdb.reader-page-size}")
    private int pageSize;

    /**
     * Read from the clean.rdb limit-day property and passed to the query unchanged as DB_INTERVAL.
     */
    @Value("${tms.manager.clean.rdb.limit-day}")
    private int limitDay;

    @PostConstruct
    public void init(){
        setSqlSessionFactory(sqlSessionFactory);
        setQueryId("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.selectCleanAppSess");
        setPageSize(pageSize);
    }

    @BeforeStep
    public void before(){
    }

    /**
     * A new map holding the same value is set on every call. The base reader uses the current
     * parameter values when it fetches the next page, so they are in place before the first page
     * query.
     */
    @Override
    public LongIdModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("DB_INTERVAL", limitDay);
        setParameterValues(paramMap);
        return super.read();
    }
}
