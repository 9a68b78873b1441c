/*
 * Builds a Spring Batch step that pages ResultSmsModel rows from the resultInfobankSms reader to
 * its writer in transactional chunks of 1000, and derives the table names to read from the
 * proc-result-sm settings. It implements no interface, so step1 and makeTableList are reached
 * through this class type, and its step is named resultSmStep, the same name ResultImcSms gives
 * its step.
 */
package com.zaltelio.tms.manager.custom.result;

import com.zaltelio.tms.manager.custom.repository.model.ResultSmsModel;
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
public class ResultInfobankSms  {

    private static final Logger log = LoggerFactory.getLogger(ResultInfobankSms.class);

    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    @Autowired
    @Qualifier("resultInfobankSmsReader")
    public MyBatisPagingItemReader<ResultSmsModel> resultInfobankSmsReader;
    @Autowired
    @Qualifier("resultInfobankSmsWriter")
    public ItemWriter<ResultSmsModel> resultInfobankSmsWriter;

    @Value("${tms.manager.proc-result-sm.fixed-table.flag}")
    private String fixedTableFlag;

    @Value("${tms.manager.proc-result-sm.fixed-table.name}")
    private String fixedTableName;

    @Value("${tms.manager.proc-result-sm.fixed-table.format}")
    private String fixedTableFormat;

    private static final int CHUNK_SIZE = 1000;


    public Step step1() {

        // Each chunk commits in a new transaction at READ_COMMITTED, independent of any
        // transaction the caller holds.
        DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
        attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
        attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());

        Step step = stepBuilderFactory.get("resultSmStep")
                .<ResultSmsModel, ResultSmsModel>chunk(CHUNK_SIZE)
                .reader(resultInfobankSmsReader)
                .writer(resultInfobankSmsWriter).transactionAttribute(attribute)
                .build();

        return step;
    }

    public List<String> makeTableList() {
        List<String> tableList = new ArrayList<>();

        // Y returns the configured name alone, with no date suffix.
        if ("Y".equals(fixedTableFlag)) {

            tableList.add(fixedTableName);
        } else {

            // Used only for the monthly check below; for flag D the day does not matter.
            String day = DateUtil.getFullDate("dd") ;

            // daily tables, or the first day of a monthly table: also read the previous period's table
            if("D".equals(fixedTableFlag) || ("M".equals(fixedTableFlag) && "01".equals(day))) {
                // The previous table is listed first. Example: flag M on day 01 gives two names,
                // previous then current; on day 20 only the current one.
                tableList.add(fixedTableName + DateUtil.getDateCalculationDay(fixedTableFormat , -1));
            }


            // Every non-Y flag, unknown values included, reaches this line, so this branch always
            // ends with the current-period name.
            tableList.add(fixedTableName + DateUtil.getFullDate(fixedTableFormat));
        }

        return tableList;
    }
}
