/*
 * Builds the Spring Batch step that moves Biztalk result rows: the injected MyBatis paging reader
 * feeds ResultBiztalkModel items straight to the injected writer in chunks of 1000, with no
 * processor between them. makeTableList reports which result table to read, and supports only the
 * fixed-table mode.
 */
package com.zaltelio.tms.manager.custom.result;

import com.zaltelio.tms.manager.custom.repository.model.ResultBiztalkModel;
import com.zaltelio.tms.manager.result.ResultBiztalk;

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
public class ResultImcBiztalk implements ResultBiztalk {
    private static final Logger log = LoggerFactory.getLogger(ResultImcBiztalk.class);

    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    @Autowired
    @Qualifier("resultImcBiztalkReader")
    public MyBatisPagingItemReader<ResultBiztalkModel> resultImcBiztalkReader;
    @Autowired
    @Qualifier("resultImcBiztalkWriter")
    public ItemWriter<ResultBiztalkModel> resultImcBiztalkWriter;


    @Value("${tms.manager.proc-result-ka.fixed-table.flag}")
    private String fixedTableFlag;

    @Value("${tms.manager.proc-result-ka.fixed-table.name}")
    private String fixedTableName;

    @Value("${tms.manager.proc-result-ka.fixed-table.format}")
    private String fixedTableFormat;

    /**
     * Each chunk reads up to 1000 items, then writes them in one writer call and commits before
     * the next chunk starts.
     */
    private static final int CHUNK_SIZE = 1000;


    @Override
    public Step step1() {

        // REQUIRES_NEW runs each chunk's transaction apart from any caller transaction, and
        // READ_COMMITTED keeps the reader from seeing rows other sessions have not committed.
        DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
        attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
        attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());

        return stepBuilderFactory.get("resultKaStep")
                .<ResultBiztalkModel, ResultBiztalkModel>chunk(CHUNK_SIZE)
                .reader(resultImcBiztalkReader)
                .writer(resultImcBiztalkWriter).transactionAttribute(attribute)
                .build();
    }


    @Override
    public List<String> makeTableList() {
        List<String> tableList = new ArrayList<>();

        // Only the exact string Y matches; a null, lowercase or other flag goes to the error
        // branch.
        if ("Y".equals(fixedTableFlag)) {
            tableList.add(fixedTableName);
        } else {
            // No exception is thrown: the empty list is returned, so the caller gets no table to
            // read.
            log.error("[ResultKaServiceImpl] biztalk use fixed table name");
        }

        return tableList;
    }

}
