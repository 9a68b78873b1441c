/*
 * Reads SMS result rows in pages through ResultSmsDao.selectSmResult for a table and id range
 * taken from job parameters. init sets the session factory, query id and page size after
 * injection. before does nothing. read therefore builds the TABLE_NAME, MIN_ID and MAX_ID map on
 * each call before delegating to the paging base.
 */
package com.zaltelio.tms.manager.custom.batch.reader;

import com.zaltelio.tms.manager.custom.repository.model.ResultSmsModel;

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

@Component("resultImcSmsReader")
@StepScope
public class ResultImcSmsReader extends MyBatisPagingItemReader<ResultSmsModel> {
    private static final Logger log = LoggerFactory.getLogger(ResultImcSmsReader.class);

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * Defaults to 0 when the job omits minId; the same applies to maxId below.
     */
    @Value("#{jobParameters['minId'] ?: 0L}")
    private long minId;

    @Value("#{jobParameters['maxId'] ?: 0L}")
    private long maxId;

    /**
     * Default table IMC_AT_BIZ_MSG_LOG, the same default as the Biztalk reader; pass tableName to
     * read another table.
     */
    @Value("#{jobParameters['tableName'] ?: 'IMC_AT_BIZ_MSG_LOG'}")
    private String tableName;

    @Value("${tms.manager.proc-result-sm.reader-page-size}")
    private int pageSize;


    @PostConstruct
    public void init() {
        log.debug("[StatStep1MybatisReader] minId {} maxId {}", minId, maxId);

        this.setSqlSessionFactory(sqlSessionFactory);
        // The same query id as ResultInfobankSmsReader. Only the default table name differs
        // between the two readers.
        this.setQueryId("com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao.selectSmResult");
	    this.setPageSize(pageSize);
    }

    @BeforeStep
    public void before() {        
    }

    @Override
    public ResultSmsModel read() throws Exception, UnexpectedInputException, ParseException {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TABLE_NAME", tableName);
        paramMap.put("MIN_ID", minId);
        paramMap.put("MAX_ID", maxId);
        // Parameters are only set here, so the first page query gets them on the first read.
        setParameterValues(paramMap);
        return super.read();
    }
    
}
