/*
 * Assembles chunk-oriented Spring Batch steps and jobs from a caller's reader, processor and
 * writer. Steps are built first and then wrapped in a job that runs either one step or several in
 * order; nothing here launches them.
 */
package com.zaltelio.tms.trans.module.batch.confing;

import java.util.List;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.job.builder.JobBuilder;
import org.springframework.batch.core.job.builder.SimpleJobBuilder;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
@EnableBatchProcessing
public class DynamicBatchAssembly<I, O> {

    @Autowired
    public JobBuilderFactory jobBuilderFactory;

    @Autowired
    public StepBuilderFactory stepBuilderFactory;


    /**
     * Chunk size of the four-argument step, read from adaptor.move.from.chunk-count and 100 when
     * unset; each chunk is read, processed and written as one commit.
     */
    @Value("${adaptor.move.from.chunk-count:100}")
    private int chunkSize;

    /**
     * Step 생성
     */
    public Step step(String stepName, ItemReader itemReader, ItemProcessor itemProcessor, ItemWriter itemWriter) {
        return stepBuilderFactory.get(stepName)
                .chunk(chunkSize)
                .reader(itemReader)
                .processor(itemProcessor)
                .writer(itemWriter)
                .build();
    }

    /**
     * Step 생성
     */
    public Step step(String stepName, ItemReader itemReader, ItemProcessor itemProcessor, ItemWriter itemWriter, int chunkSize) {
        // The chunkSize parameter shadows the field, so this overload ignores the configured
        // value.
        return stepBuilderFactory.get(stepName)
                .chunk(chunkSize)
                .reader(itemReader)
                .processor(itemProcessor)
                .writer(itemWriter)
                .build();
    }

    /**
     * Step 한개 실행하는 Job 생성
     */
    public Job oneStepJob(String jobName, Step step) {
        return jobBuilderFactory.get(jobName)
                .start(step)
                .build();
    }

    /**
     * Step 여러개 담겨있는 리스트로 Job 생성
     */
    public Job multiStepJob(String jobName, List<Step> steps) {
        JobBuilder builder = jobBuilderFactory.get(jobName);
        // The first step starts the job; an empty list fails here with IndexOutOfBoundsException.
        SimpleJobBuilder simpleBuilder = builder.start(steps.get(0));

        // Later steps follow in list order, each after the previous one completes: [a, b, c] runs
        // a, then b, then c.
        for (int i = 1; i < steps.size(); i++) {
            simpleBuilder.next(steps.get(i));
        }

        return simpleBuilder.build();
    }

}
