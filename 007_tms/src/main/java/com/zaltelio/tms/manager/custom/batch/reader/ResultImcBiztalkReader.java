/*
 * Reads Biztalk result rows in pages through ResultBiztalkDao.selectKaResult. It passes a table
 * name and an id range taken from the job parameters. init sets the session factory, query id and
 * page size. before, run as a step listener, sets the parameters and runs the base property check.
 * read then sets an equal map again on every call before delegating.
 */
package com.zaltelio.tms.manager.custom.batch.reader;

import com.zaltelio.tms.manager.custom.repository.model.ResultBiztalkModel;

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

@Component("resultImcBiztalkReader")
@StepScope
public class ResultImcBiztalkReader extends MyBatisPagingItemReader<ResultBiztalkModel> {
    private static final Logger log = LoggerFactory.getLogger(ResultImcBiztalkReader.class);

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * minId and maxId each fall back to 0 when the job omits them; they are sent as MIN_ID and
     * MAX_ID.
     */
    @Value("#{jobParameters['minId'] ?: 0L}")
    private long minId;

    @Value("#{jobParameters['maxId'] ?: 0L}")
    private long maxId;

    /**
     * The table to read, sent as TABLE_NAME; IMC_AT_BIZ_MSG_LOG when not given.
     */
    @Value("#{jobParameters['tableName'] ?: 'IMC_AT_BIZ_MSG_LOG'}")
    private String tableName;

    /**
     * Shares its page size property with the SMS and send-list readers.
     */
    @Value("${tms.manager.proc-result-sm.reader-page-size}")
    private int pageSize;


    @PostConstruct
    public void init() {
        log.info("[StatStep1MybatisReader] minId {} maxId {}", minId, maxId);

        this.setSqlSessionFactory(sqlSessionFactory);
        this.setQueryId("com.zaltelio.tms.manager.custom.repository.dao.ResultBiztalkDao.selectKaResult");
        this.setPageSize(pageSize);
    }

    @BeforeStep
    public void before() {
        
        log.info("[BizTalk - Result ] minId : {} maxId : {} tableName : {}" , minId, maxId, tableName);
        
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TABLE_NAME", tableName);
        paramMap.put("MIN_ID", minId);
        paramMap.put("MAX_ID", maxId);
      
        try {
			this.setParameterValues(paramMap);
			// Runs the base reader's property check once the factory and query id from init are in
			// place.
			this.afterPropertiesSet();
		} catch (Exception e) {
			// A failure here is only printed; the step goes on, and read still sets the parameters
			// itself.
			e.printStackTrace();
		}        
    }

    @Override
    public ResultBiztalkModel read() throws Exception, UnexpectedInputException, ParseException {
    	
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TABLE_NAME", tableName);
        paramMap.put("MIN_ID", minId);
        paramMap.put("MAX_ID", maxId);
        // The map holds the same three values that before already set, so each page query sees a
        // consistent range.
        setParameterValues(paramMap);
        
        return super.read();
    }
    
}
