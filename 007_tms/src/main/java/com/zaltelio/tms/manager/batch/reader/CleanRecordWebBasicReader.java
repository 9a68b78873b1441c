/*
 * Step-scoped cursor reader that streams SendListModel rows from the CleanRdbDao
 * selectRecordWebResult query. Unlike the paging readers beside it, the query runs once over an
 * open cursor. For that reason init sets the factory, the query id and the DB_INTERVAL parameter
 * from limitDay, and read only delegates to the base reader.
 */
package com.zaltelio.tms.manager.batch.reader;

import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.batch.MyBatisCursorItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("cleanRecordWebReader")
@StepScope
public class CleanRecordWebBasicReader extends MyBatisCursorItemReader<SendListModel> {
    private static final Logger log = LoggerFactory.getLogger(CleanRecordWebBasicReader.class);
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Value("${tms.manager.clean.rdb.reader-page-size}")
    private int pageSize;

    @Value("${tms.manager.clean.rdb.limit-day}")
    private int limitDay;

    /**
     * Runs after field injection, so limitDay already holds the configured value when it is copied
     * into the parameter map.
     */
    @PostConstruct
    public void init(){
        setSqlSessionFactory(sqlSessionFactory);
        setQueryId("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.selectRecordWebResult");
        // The cursor query runs once when the reader opens, so its parameters are set here.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("DB_INTERVAL", limitDay);
        setParameterValues(paramMap);
    }

    @BeforeStep
    public void before(){
    }

    /**
     * Returns the next row from the open cursor, or null once the result set is exhausted.
     */
    @Override
    public SendListModel read() throws Exception, UnexpectedInputException, ParseException {
        return super.read();
    }
}
