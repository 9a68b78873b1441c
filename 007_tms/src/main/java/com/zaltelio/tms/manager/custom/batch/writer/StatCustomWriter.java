/*
 * Writer over send list rows whose write does no database work: it holds each chunk for five
 * seconds and then returns. An interrupt during the pause is printed, and write still returns
 * normally.
 */
package com.zaltelio.tms.manager.custom.batch.writer;

import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

public class StatCustomWriter implements ItemWriter<SendListModel>{

	private static final Logger log = LoggerFactory.getLogger(StatCustomWriter.class);

	@Autowired
	JdbcTemplate jdbcTemplate;

	/**
	 * Job parameters, 0 when absent.
	 */
	@Value("#{jobParameters['schdId'] ?: 0L}")
	private long schdId;

	@Value("#{jobParameters['sendId'] ?: 0L}")
	private long sendId;

	@BeforeStep
	public void before(){

	}

	@Transactional
	@Override
	public void write(List<? extends SendListModel> items) {

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

}
