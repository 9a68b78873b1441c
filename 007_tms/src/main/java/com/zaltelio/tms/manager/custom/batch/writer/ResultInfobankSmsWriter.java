/*
 * Writes a chunk of SMS send results. Each item's pipe-joined target member is split into memberId
 * and memberIdSeq, then the items go to a bulk updateSmResultByKey and a bulk insertSendListSms
 * through BatchSqlExecutor. Info keys and event codes are passed on as read, with no code mapping.
 * A bulk call that throws is retried one row at a time through ResultSmsDao, logging and skipping
 * each row that fails.
 */
package com.zaltelio.tms.manager.custom.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao;
import com.zaltelio.tms.manager.custom.repository.model.ResultSmsModel;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("resultInfobankSmsWriter")
@StepScope
public class ResultInfobankSmsWriter implements ItemWriter<ResultSmsModel> {

	private static final Logger log = LoggerFactory.getLogger(ResultInfobankSmsWriter.class);
	
	@Autowired
	ResultSmsDao resultSmsDao;
	@Autowired
	BatchSqlExecutor<ResultSmsModel> sqlExecutorSms;

	/**
	 * Job parameters defaulting to 0; they only appear in the log lines of write.
	 */
	@Value("#{jobParameters['minId'] ?: 0L}")
	private long minId;
	@Value("#{jobParameters['maxId'] ?: 0L}")
	private long maxId;
	@Value("#{jobParameters['tableName'] ?: 'em_smt_log'}")
	private String tableName;
	

	@BeforeStep
	public void before(){

	}

	@Transactional
	@Override
	public void write(List<? extends ResultSmsModel> items) {
		List<ResultSmsModel> targetResultData  = new ArrayList<ResultSmsModel>();
		String memberId = null;
		String memberIdSeq = null;
		List<ResultSmsModel> targetList = (List<ResultSmsModel>)items;
		// An empty chunk skips both statements.
		if(targetList.size() > 0) {
			for(ResultSmsModel resultSmsModel : targetList) {
				// Literal pipe split, so M7|1 gives M7 and 1. With no second part, index 1 throws
				// and nothing is written for the chunk.
				String [] targetMember = resultSmsModel.getTargetMember().split("\\".concat("|"));
				memberId = targetMember[0];
				memberIdSeq = targetMember[1];
				resultSmsModel.setMemberId(memberId);
				resultSmsModel.setMemberIdSeq(memberIdSeq);
				targetResultData.add(resultSmsModel);
			}

			// The update runs before the insert over the same list, and each falls back to
			// single-row DAO calls on failure.
			try {
				log.info("[JOB_WRITER] START updateSmResultByKey min {} max {} size {}",minId,maxId,targetResultData.size());
				sqlExecutorSms.batchUpdate("com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao.updateSmResultByKey", targetResultData, false);
			} catch (Exception e) {
				log.warn("ResultSmsDao.updateSmResultByKey Bulk insert Error min {} max {}. start each update. {}" ,minId,maxId,e.getMessage());
				for (ResultSmsModel result : targetResultData) {
					try {
						resultSmsDao.updateSmResultByKey(result);
					} catch (Exception e1) {
						log.error("ResultSmsDao.insertSendListSms Single insert Error : {}, error:{}",result.toLogString(), e1);
					}
				}
			}
		
			try {
				log.info("[JOB_WRITER] START insertSendList min {} max {} size {}",minId,maxId, targetResultData.size());
				sqlExecutorSms.batchUpdate("com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao.insertSendListSms", targetResultData, false);
			} catch (Exception e) {
				log.warn("ResultSmsDao.insertSendListSms Bulk insert Error min {} max {}. start each update. {}",minId, maxId,e.getMessage());
				// Each row is tried on its own; a failure is logged with toLogString and the loop
				// moves on.
				for (ResultSmsModel result : targetResultData) {
					try {
						resultSmsDao.insertSendListSms(result);
					} catch (Exception e1) {
						log.error("ResultSmsDao.insertSendListSms Single insert Error : {}, error:{}",result.toLogString(), e1);
					}
				}
			}
		}

	}

}
