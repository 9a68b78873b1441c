/*
 * Reads SMS result rows in pages through ResultSmsDao.selectSmResult from a table and an id range
 * given as job parameters. init wires the session factory, query id and page size after injection.
 * read sets the TABLE_NAME, MIN_ID and MAX_ID parameters on every call before handing off to the
 * paging base, since before is empty.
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

@Component("resultInfobankSmsReader")
@StepScope
public class ResultInfobankSmsReader extends MyBatisPagingItemReader<ResultSmsModel> {
    private static final Logger log = LoggerFactory.getLogger(ResultInfobankSmsReader.class);

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * Defaults to 0 when absent, as does maxId below; both values go into the query unchanged.
     */
    @Value("#{jobParameters['minId'] ?: 0L}")
    private long minId;

    @Value("#{jobParameters['maxId'] ?: 0L}")
    private long maxId;

    /**
     * Default table em_smt_log; this default is what separates this reader from
     * ResultImcSmsReader.
     */
    @Value("#{jobParameters['tableName'] ?: 'em_smt_log'}")
    private String tableName;

    /**
     * Same page size property as the other result readers.
     */
    @Value("${tms.manager.proc-result-sm.reader-page-size}")
    private int pageSize;

    @PostConstruct
    public void init() {
        log.debug("[StatStep1MybatisReader] minId {} maxId {}", minId, maxId);

        this.setSqlSessionFactory(sqlSessionFactory);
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
        // Setting parameters here on each read is the only place they are set for this reader.
        setParameterValues(paramMap);
        return super.read();
    }
    
}
