/*
 * Builds the Spring Batch step for send-list results: SendListModel rows paged by the MyBatis
 * reader are converted by the processor into ResultWebModel items, which the writer receives in
 * transactional chunks of 1000. makeTableList always names exactly one table, the configured
 * proc-result-tm name.
 */
package com.zaltelio.tms.manager.custom.result;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.custom.repository.model.ResultWebModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.result.ResultSend;

import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;

@TmsComponent
public class ResultSendList implements ResultSend {

    private static final Logger log = LoggerFactory.getLogger(ResultSendList.class);


    @Autowired
    private StepBuilderFactory stepBuilderFactory;
    @Autowired
    @Qualifier("resultSendListReader")
    public MyBatisPagingItemReader<SendListModel> resultSendListReader;
    @Autowired
    @Qualifier("resultSendListProcessor")
    public ItemProcessor<SendListModel, ResultWebModel> resultSendListProcessor;
    @Autowired
    @Qualifier("resultSendListWriter")
    public ItemWriter<ResultWebModel> resultSendListWriter;

    @Value("${tms.manager.proc-result-tm.fixed-table.flag}")
    private String fixedTableFlag;

    @Value("${tms.manager.proc-result-tm.fixed-table.name}")
    private String fixedTableName;

    @Value("${tms.manager.proc-result-tm.fixed-table.format}")
    private String fixedTableFormat;

    /**
     * Reads and processes up to 1000 rows, then writes the converted items in one call per commit.
     */
    private static final int CHUNK_SIZE = 1000;

    @Override
    public Step step1() {
        DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
        // A new transaction per chunk at READ_COMMITTED, so work commits apart from any
        // surrounding transaction.
        attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
        attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());

        return stepBuilderFactory.get("resultSendListStep")
                .<SendListModel, ResultWebModel>chunk(CHUNK_SIZE)
                .reader(resultSendListReader)
                .processor(resultSendListProcessor)
                .writer(resultSendListWriter).transactionAttribute(attribute)
                .build();
    }

    @Override
    public List<String> makeTableList() {
        List<String> tableList = new ArrayList<>();
        // The flag and format settings are not consulted here, so the list holds this single name
        // whatever the flag says.
        tableList.add(fixedTableName);

        return tableList;
    }
}
