/*
 * Step-scoped paging reader that returns LongIdModel rows from the CleanRdbDao
 * selectRecordSendListFlag query. The session factory, query id and page size are applied in init
 * once injection is done. Each read sets DB_INTERVAL from limitDay and then hands off to the base
 * paging logic, so all pages share one interval value.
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

@Component("cleanRecordReader")
@StepScope
public class CleanRecordBasicReader extends MyBatisPagingItemReader<LongIdModel> {
    private static final Logger log = LoggerFactory.getLogger(CleanRecordBasicReader.class);
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Value("${tms.manager.clean.rdb.reader-page-size}")
    private int pageSize;

    /**
     * Comes from the clean.rdb limit-day property and is sent to the query as DB_INTERVAL without
     * any change.
     */
    @Value("${tms.manager.clean.rdb.limit-day}")
    private int limitDay;

    @PostConstruct
    public void init(){
        setSqlSessionFactory(sqlSessionFactory);
        setQueryId("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.selectRecordSendListFlag");
        setPageSize(pageSize);
    }

    @BeforeStep
    public void before(){
    }

    /**
     * The parameter map is rebuilt with the same value on each call. The base reader reads it when
     * it loads a page, so the first page query already sees DB_INTERVAL.
     */
    @Override
    public LongIdModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("DB_INTERVAL", limitDay);
        setParameterValues(paramMap);
        return super.read();
    }
}
