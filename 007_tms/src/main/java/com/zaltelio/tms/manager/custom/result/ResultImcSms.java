/*
 * Builds the Spring Batch step for SMS result rows, paging ResultSmsModel items from the injected
 * MyBatis reader to the injected writer in transactional chunks of 1000. makeTableList turns the
 * proc-result-sm settings into the table names to read: either the fixed name alone, or the base
 * name with a suffix produced from the configured date format.
 */
package com.zaltelio.tms.manager.custom.result;

import com.zaltelio.tms.manager.custom.repository.model.ResultSmsModel;
import com.zaltelio.tms.manager.result.ResultSms;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;

@Component
public class ResultImcSms implements ResultSms {

    private static final Logger log = LoggerFactory.getLogger(ResultImcSms.class);

    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    @Autowired
    @Qualifier("resultImcSmsReader")
    public MyBatisPagingItemReader<ResultSmsModel> resultSmsReader;
    @Autowired
    @Qualifier("resultImcSmsWriter")
    public ItemWriter<ResultSmsModel> resultSmsWriter;

    @Value("${tms.manager.proc-result-sm.fixed-table.flag}")
    private String fixedTableFlag;

    @Value("${tms.manager.proc-result-sm.fixed-table.name}")
    private String fixedTableName;

    @Value("${tms.manager.proc-result-sm.fixed-table.format}")
    private String fixedTableFormat;

    /**
     * Up to 1000 items are read, then written in one call and committed per chunk.
     */
    private static final int CHUNK_SIZE = 1000;


    @Override
    public Step step1() {

        DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
        // Each chunk commits in its own new transaction at READ_COMMITTED, so rows not yet
        // committed by other sessions are not read.
        attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
        attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());

        return stepBuilderFactory.get("resultSmStep")
                .<ResultSmsModel, ResultSmsModel>chunk(CHUNK_SIZE)
                .reader(resultSmsReader)
                .writer(resultSmsWriter).transactionAttribute(attribute)
                .build();
    }

    @Override
    public List<String> makeTableList() {
        List<String> tableList = new ArrayList<>();

        if ("Y".equals(fixedTableFlag)) {

            tableList.add(fixedTableName);
        } else {

            // Day of month, compared with 01 below to spot the first day for a monthly table.
            String day = DateUtil.getFullDate("dd") ;

            // daily tables, or the first day of a monthly table: also read the previous period's table
            if("D".equals(fixedTableFlag) || ("M".equals(fixedTableFlag) && "01".equals(day))) {
                // Added before the current table, so the earlier table comes first. Example: flag
                // D always yields two names; flag M yields two on day 01 and one on day 15.
                tableList.add(fixedTableName + DateUtil.getDateCalculationDay(fixedTableFormat , -1));
            }


            // Reached for every flag other than Y, so an unknown flag such as N still yields this
            // single current-period name.
            tableList.add(fixedTableName + DateUtil.getFullDate(fixedTableFormat));
        }

        return tableList;
    }
}
