/*
 * Assembles the RDB cleanup job from injected tasklets, paging and cursor readers, and item
 * writers. The job first runs the batch tasklet, then the app-session and app-deleted chunk steps;
 * the auth-level property then decides whether record data is cleaned row by row through chunk
 * steps (QRY) or in a single tasklet step (DDL). Every step is built with its own REQUIRES_NEW,
 * READ_COMMITTED transaction attribute, and the chunk steps commit once per pageSize items. Each
 * call to cleanRdbJob builds new Step objects from the step methods.
 */
package com.zaltelio.tms.manager.clean;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.batch.listener.CleanRdbJobListener;
import com.zaltelio.tms.manager.repository.model.LongIdModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;

import org.mybatis.spring.batch.MyBatisCursorItemReader;
import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.job.builder.JobBuilder;
import org.springframework.batch.core.job.builder.SimpleJobBuilder;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;

@TmsComponent
public class CleanBasicRdb implements CleanRdb {
	private static final Logger log = LoggerFactory.getLogger(CleanBasicRdb.class);
	
	/**
	 * Reader, writer and tasklet beans are picked by qualifier name, so renaming a bean needs the
	 * matching qualifier changed here.
	 */
	@Autowired
	private JobBuilderFactory jobBuilderFactory;
	
	@Autowired
	private StepBuilderFactory stepBuilderFactory;
	
	@Autowired
	@Qualifier("cleanBatchTasklet")
	public Tasklet cleanBatchTasklet;
	
	@Autowired
	@Qualifier("cleanAppSessReader")
	public MyBatisPagingItemReader<LongIdModel> cleanAppSessReader;
	
	@Autowired
	@Qualifier("cleanAppSessWriter")
	public ItemWriter<LongIdModel> cleanAppSessWriter;
	
	@Autowired
	@Qualifier("cleanAppDeletedReader")
	public MyBatisPagingItemReader<LongIdModel> cleanAppDeletedReader;
	
	@Autowired
	@Qualifier("cleanAppDeletedWriter")
	public ItemWriter<LongIdModel> cleanAppDeletedWriter;
	
	@Autowired
	@Qualifier("cleanRecordTasklet")
	public Tasklet cleanRecordTasklet;
	
	@Autowired
	@Qualifier("cleanRecordReader")
	public MyBatisPagingItemReader<LongIdModel> cleanRecordReader;
	
	@Autowired
	@Qualifier("cleanRecordWriter")
	public ItemWriter<LongIdModel> cleanRecordWriter;
	
	@Autowired
	@Qualifier("cleanRecordWebReader")
	public MyBatisCursorItemReader<SendListModel> cleanRecordWebReader;
	
	@Autowired
	@Qualifier("cleanRecordWebWriter")
	public ItemWriter<SendListModel> cleanRecordWebWriter;
	
	@Autowired
	@Qualifier("cleanRecordTempReader")
	public MyBatisPagingItemReader<LongIdModel> cleanRecordTempReader;
	
	@Autowired
	@Qualifier("cleanRecordTempWriter")
	public ItemWriter<LongIdModel> cleanRecordTempWriter;
	
    /**
     * Chunk size of every chunk step: with 1000 and 2500 rows to clean, a step commits three
     * chunks of 1000, 1000 and 500.
     */
    @Value("${tms.manager.clean.rdb.reader-page-size}")
    private int pageSize;
	
	/**
	 * Only the exact, case-sensitive values QRY and DDL add record cleanup; any other value, null
	 * included, leaves the job with just its first three steps.
	 */
	@Value("${tms.manager.clean.rdb.auth-level}")
    private String authLevel;
	
	/**
	 * Read only on the QRY path and matched against the exact string Y, so y or Yes leaves the web
	 * step out; include-temp works the same way.
	 */
	@Value("${tms.manager.clean.rdb.include-web}")
    private String includeWeb;
	
	@Value("${tms.manager.clean.rdb.include-temp}")
    private String includeTemp;
	
	
	@Override
	public Job cleanRdbJob(CleanRdbJobListener listener) {
		JobBuilder jb = jobBuilderFactory.get("cleanRdbJob");
		// RunIdIncrementer lets each launch get a fresh run.id parameter, so the job can start
		// again after a completed run with otherwise equal parameters.
		jb.incrementer(new RunIdIncrementer());
        
        // Steps run in the order they are chained with next; under this default flow a failed step
        // stops the job, so later steps do not run.
        SimpleJobBuilder sjb = jb.start(cleanBatchTasklet());
        sjb.next(cleanAppSessStep());
        sjb.next(cleanAppDeletedStep());
		
        // With QRY the order is record, then web, then temp; with DDL the single record tasklet
        // takes the place of all three.
        if (authLevel != null && "QRY".equals(authLevel)) {
			sjb.next(cleanRecordStep());
			if ("Y".equals(includeWeb)) {
				sjb.next(cleanRecordWebStep());
			}
			if ("Y".equals(includeTemp)) {
				sjb.next(cleanRecordTempStep());
			}
        } else if (authLevel != null && "DDL".equals(authLevel)) {
        	sjb.next(cleanRecordTasklet());
        }
		 
	    // The listener is attached to the whole job, not to single steps.
	    sjb.listener(listener);
        return sjb.build();
	}
	
	@Override
	public Step cleanBatchTasklet() {
		
	    // REQUIRES_NEW runs the step's transaction apart from any caller transaction, and
	    // READ_COMMITTED keeps reads from seeing uncommitted rows; every step method repeats this
	    // setup with its own attribute object.
	    DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
	    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
	    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
	    
	    return stepBuilderFactory.get("cleanBatchTasklet")
                .tasklet(cleanBatchTasklet)
                .transactionAttribute(attribute)
                .build();
	}
	
	@Override
	public Step cleanAppSessStep() {
		
	    DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
	    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
	    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
	    
	    // Items pass from reader to writer unchanged, since no processor is set, and one
	    // transaction covers each chunk of pageSize items.
	    return stepBuilderFactory.get("cleanAppSessStep")
            .<LongIdModel, LongIdModel>chunk(pageSize)
            .reader(cleanAppSessReader)
            .writer(cleanAppSessWriter)
            .transactionAttribute(attribute)
            .build();
	}
	
	@Override
	public Step cleanAppDeletedStep() {
		
	    DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
	    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
	    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
	    
	    return stepBuilderFactory.get("cleanAppDeletedStep")
            .<LongIdModel, LongIdModel>chunk(pageSize)
            .reader(cleanAppDeletedReader)
            .writer(cleanAppDeletedWriter)
            .transactionAttribute(attribute)
            .build();
	}
	
	@Override
	public Step cleanRecordTasklet() {
		
	    DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
	    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
	    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
	    
	    return stepBuilderFactory.get("cleanRecordTasklet")
                .tasklet(cleanRecordTasklet)
                .transactionAttribute(attribute)
                .build();
	}
	
	@Override
	public Step cleanRecordStep() {
		
		DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
	    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
	    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
	    
	    // Recorded in the job repository as cleanRecordSendStep, not under the method name, which
	    // matters when looking up its step executions.
	    return stepBuilderFactory.get("cleanRecordSendStep")
	    		.<LongIdModel, LongIdModel> chunk(pageSize)
                .reader(cleanRecordReader)
                .writer(cleanRecordWriter)
                .transactionAttribute(attribute)
                .build();
	}
	
	@Override
	public Step cleanRecordWebStep() {
		
	    DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
	    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
	    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
	    
	    // Unlike the other chunk steps, this one reads SendListModel rows through a cursor reader
	    // rather than page queries.
	    return stepBuilderFactory.get("cleanRecordWebStep")
	    		.<SendListModel, SendListModel> chunk(pageSize)
                .reader(cleanRecordWebReader)
                .writer(cleanRecordWebWriter)
                .transactionAttribute(attribute)
                .build();
	}
	
	@Override
	public Step cleanRecordTempStep() {
		
	    DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
	    attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
	    attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());
	    
	    return stepBuilderFactory.get("cleanRecordTempStep")
	    		.<LongIdModel, LongIdModel> chunk(pageSize)
                .reader(cleanRecordTempReader)
                .writer(cleanRecordTempWriter)
                .transactionAttribute(attribute)
                .build();
	}
	
}
