/*
 * A step-scoped paging reader that pulls ImcAtMsgLogModel rows from the biz database through the
 * MyBatis statement ImcBizResultDao.selectResult. Each step execution gets its own instance, so
 * the id range and table name can be bound from job parameters. init wires the session factory,
 * statement and page size, and read passes the range and table to the query.
 */
package com.zaltelio.tms.sender.batch.reader;

import com.zaltelio.tms.sender.repository.model.ImcAtMsgLogModel;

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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("imcBizResultReader")
@StepScope
public class ImcBizResultReader extends MyBatisPagingItemReader<ImcAtMsgLogModel> {
    private static final Logger log = LoggerFactory.getLogger(ImcBizResultReader.class);

    @Qualifier("bizSessionFactory")
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * Resolved from the current job's parameters, which works only because the bean is
     * step-scoped; a missing minId or maxId becomes 0.
     */
    @Value("#{jobParameters['minId'] ?: 0L}")
    private long minId;

    @Value("#{jobParameters['maxId'] ?: 0L}")
    private long maxId;

    @Value("#{jobParameters['tableName'] ?: 'IMC_AT_BIZ_MSG_LOG'}")
    private String tableName;

    @Value("${tms.sender.reader-page-size}")
    private int pageSize;


    /**
     * Runs after field injection, so the session factory, job parameters and page size are all set
     * before the reader is configured.
     */
    @PostConstruct
    public void init() {

        log.debug("[ImcBizResultReader] minId {} maxId {}", minId, maxId);

        this.setSqlSessionFactory(sqlSessionFactory);
        this.setQueryId("com.zaltelio.tms.sender.repository.dao.biz.ImcBizResultDao.selectResult");
        this.setPageSize(pageSize);

    }


    @BeforeStep
    public void before(){

    }

    @Override
    public ImcAtMsgLogModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("table_name",tableName);
        paramMap.put("min_id",minId);
        paramMap.put("max_id",maxId);

        // When it fetches a page, the parent adds _page, _pagesize and _skiprows to these values.
        // With a page size of 100, the third page is queried with _page 2 and _skiprows 200. The
        // map is rebuilt on each read, but its values stay fixed for the step.
        setParameterValues(paramMap);
        return super.read();
    }





}
