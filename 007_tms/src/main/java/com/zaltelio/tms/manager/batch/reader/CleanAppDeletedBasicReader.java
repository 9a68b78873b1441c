/*
 * Step-scoped paging reader that yields LongIdModel rows from the CleanRdbDao
 * selectAppDeletedTarget MyBatis query, one page at a time. init configures the base reader once
 * the Spring fields are injected. read delegates straight to the base reader, so the query gets no
 * parameters.
 */
package com.zaltelio.tms.manager.batch.reader;

import com.zaltelio.tms.manager.repository.model.LongIdModel;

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

@Component("cleanAppDeletedReader")
@StepScope
public class CleanAppDeletedBasicReader extends MyBatisPagingItemReader<LongIdModel> {
    private static final Logger log = LoggerFactory.getLogger(CleanAppDeletedBasicReader.class);
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Value("${tms.manager.clean.rdb.reader-page-size}")
    private int pageSize;

    /**
     * Runs after sqlSessionFactory and pageSize are injected, which is why the base reader is
     * configured here rather than in a constructor.
     */
    @PostConstruct
    public void init(){
        setSqlSessionFactory(sqlSessionFactory);
        setQueryId("com.zaltelio.tms.manager.repository.dao.CleanRdbDao.selectAppDeletedTarget");
        setPageSize(pageSize);
    }

    @BeforeStep
    public void before(){
    }

    /**
     * Returns the next row and fetches a new page of pageSize rows when the current page is used
     * up. Returns null once the query has no more rows.
     */
    @Override
    public LongIdModel read() throws Exception, UnexpectedInputException, ParseException {
        return super.read();
    }
}
