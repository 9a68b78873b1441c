/*
 * Step-scoped paging reader that yields ResultSendInfoModel rows from the SendDao
 * selectTargetSendList query for a single send id. The id comes from the job parameters and the
 * page size from the proc-send property. init configures the base reader, and read passes SEND_ID
 * before each delegated read.
 */
package com.zaltelio.tms.manager.batch.reader;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.repository.model.ResultSendInfoModel;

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

@TmsComponent("sendReader")
@StepScope
public class SendBasicReader extends MyBatisPagingItemReader<ResultSendInfoModel>{

    private static final Logger log = LoggerFactory.getLogger(SendBasicReader.class);
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * Resolved from the job's sendId parameter when the step-scoped bean is created. The Elvis
     * default turns a missing parameter into 0 rather than null.
     */
    @Value("#{jobParameters['sendId'] ?: 0L}")
    private long sendId;

    @Value("${tms.manager.proc-send.reader-page-size}")
    private int pageSize;

    @PostConstruct
    public void init(){
        setSqlSessionFactory(sqlSessionFactory);
        setQueryId("com.zaltelio.tms.manager.repository.dao.SendDao.selectTargetSendList");
        setPageSize(pageSize);
    }

    @BeforeStep
    public void before(){
    }

    /**
     * The same SEND_ID is set on every call, so each page query filters on one send id.
     */
    @Override
    public ResultSendInfoModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("SEND_ID", sendId);
        setParameterValues(paramMap);
        return super.read();
    }
}
