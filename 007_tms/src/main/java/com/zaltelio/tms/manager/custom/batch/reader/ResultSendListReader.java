/*
 * Reads send-list rows in pages through ResultSendListDao.resultSendList from a table named by a
 * job parameter. init sets the session factory, query id and page size after injection. before,
 * run before the step, sets the single TABLE_NAME parameter once and runs the base property check.
 * Unlike the other readers, read only delegates, so it depends on before having run.
 */
package com.zaltelio.tms.manager.custom.batch.reader;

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

@TmsComponent("resultSendListReader")
@StepScope
public class ResultSendListReader extends MyBatisPagingItemReader<SendListModel> {
    private static final Logger log = LoggerFactory.getLogger(ResultSendListReader.class);

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    /**
     * TMS_SEND_LIST when the job gives no tableName.
     */
    @Value("#{jobParameters['tableName'] ?: 'TMS_SEND_LIST'}")
    private String tableName;

    /**
     * Uses the proc-result-sm page size property, not a send-list-specific one.
     */
    @Value("${tms.manager.proc-result-sm.reader-page-size}")
    private int pageSize;


    @PostConstruct
    public void init() {
        this.setSqlSessionFactory(sqlSessionFactory);
        this.setQueryId("com.zaltelio.tms.manager.custom.repository.dao.ResultSendListDao.resultSendList");
        this.setPageSize(pageSize);
    }

    @BeforeStep
    public void before() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("TABLE_NAME", tableName);
        try {
            // The only place parameters are set; read does not set them again.
            this.setParameterValues(paramMap);
            this.afterPropertiesSet();
        } catch (Exception e) {
            // A failure is printed only, and the step still starts.
            e.printStackTrace();
        }
    }

    @Override
    public SendListModel read() throws Exception, UnexpectedInputException, ParseException {
        return super.read();
    }
    
}
