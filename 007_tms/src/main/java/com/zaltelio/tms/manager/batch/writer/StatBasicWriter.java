/*
 * Writes each chunk of SendListModel items by running the insertSendListFlag statement for every
 * item, then sends the statistics counters held in the step execution context to one
 * updateStatInfo call keyed by sendId and schdId. The bulk run goes through BatchSqlExecutor; if
 * it throws, the same items are run one at a time through a StatDao mapper, so one bad row does
 * not drop the chunk. After the update the counters are reset to zero, so each write reports only
 * what built up since the previous write. Step scope lets the job parameters be bound for each
 * step run.
 */
package com.zaltelio.tms.manager.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.config.MNColumn;
import com.zaltelio.tms.manager.config.MNConstants;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.batch.runtime.JobExecution;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.annotation.AfterJob;
import org.springframework.batch.core.annotation.BeforeJob;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DuplicateKeyException;

/**
 * <p>Description : Main Stat Job의 Writer</p>
 */
@TmsComponent(value = "statWriter")
@StepScope
public class StatBasicWriter implements ItemWriter<SendListModel> {
	private static final Logger log = LoggerFactory.getLogger(StatBasicWriter.class);
	
	@Autowired
	BatchSqlExecutor<SendListModel> sqlExecutor;
	
	@Autowired
	SqlSessionFactory sqlSessionFactory;
	
	/**
	 * Job parameters are late-bound because of step scope; an absent schdId, sendId, target or
	 * pushed becomes 0 through the Elvis default, while channelType and workday stay null.
	 */
	@Value("#{jobParameters['schdId'] ?: 0L}")
	private long schdId;

	@Value("#{jobParameters['sendId'] ?: 0L}")
	private long sendId;

	@Value("#{jobParameters['channelType']}")
	private String channelType; // 채널 유형
	
	@Value("#{jobParameters['workday']}")
	private String workday; // 작업 일자

	@Value("#{jobParameters['target'] ?: 0L}")
	private long target;
	
	@Value("#{jobParameters['pushed'] ?: 0L}")
	private long pushed;
	
	/**
	 * Captured by beforeStep; write reads and resets the stat counters in this step's execution
	 * context, so beforeStep must run before the first write.
	 */
	protected StepExecution stepExecution;
	
	SqlSession sqlSession = null;
	StatDao statDao = null;
	
	/**
	 * Opens a SIMPLE-executor session and binds a StatDao mapper to the instance fields; afterJob
	 * closes that session if one was opened.
	 */
	@BeforeJob
	public void beforeJob(JobExecution jobExecution) {
		sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
		statDao = sqlSession.getMapper(StatDao.class);
	}
	
	@AfterJob
	public void afterJob(JobExecution jobExecution) {
		if(sqlSession != null) {
			sqlSession.close();
		}
	}
	
	@BeforeStep
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
	}
	
	/**
	 * 발송대상자테이블에 플래그를 저장하고 STAT테이블에 집계업데이트를 한다.
	 */
	@Override
	public void write(List<? extends SendListModel> items) {
		long start = System.currentTimeMillis();
		
		log.info("[JOB_WRITER] START insertSendListFlag, updateStatInfo. schdId {}, selected size:{}", schdId, items.size());
		
		// RDB
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
		// This session is local to the call and separate from the instance fields; it serves the
		// per-row fallback and the STAT update, and is committed and closed at the end of write.
		StatDao statDao = sqlSession.getMapper(StatDao.class);
		
		List<SendListModel> resultList = (List<SendListModel>) items;
		try {
			// 벌크로 처리하고 실패 시 건별로 처리
			long startDb = System.currentTimeMillis();
			// All items go in one batch; any exception from it, whatever row caused it, sends
			// control to the fallback below, which runs the statement again for the whole list.
			sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.StatDao.insertSendListFlag", resultList, false);
			long endDb = System.currentTimeMillis();
			
			log.info("[QUERY] batch insertSendListFlag. sendId:{}, schdId:{}, size:{} END ============[{}] seconds",
					sendId, schdId, resultList.size(), (endDb - startDb) / 1000.0);
		} catch(Exception e) {
			log.warn("insertSendListFlag Bulk insert Error schdId:{}, start each update. {}", schdId, e.getMessage());
			
			long startDb = System.currentTimeMillis();
			// Each item is tried alone, and a failing item is logged and skipped: with 100 items
			// and 2 bad rows, 98 succeed and the loop still finishes.
			for(SendListModel result: resultList) {
				try {
					statDao.insertSendListFlag(result);
				} catch(Exception e1) {
					log.error("insertSendListFlag Single insert Error : {}, {}", result.toLogString(), e1);
				}
			}
			long endDb = System.currentTimeMillis();
			log.info("[QUERY] single insertSendListFlag sendId:{}, schdId:{}, size:{} END ============[{}] seconds",
					sendId, schdId, resultList.size(), (endDb - startDb) / 1000.0);
		} 
		
		// step context에 누적된 집계값을 저장
		long filterCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_FILTER_CNT, 0);
		// Each counter defaults to 0 when its key is absent, as on the first write of a step.
		long exceptCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_EXCEPT_CNT, 0);
		long successCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_SUCCESS_CNT, 0);
		long failCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_FAIL_CNT, 0);
		long openCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_OPEN_CNT, 0);
		long clickCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_CLICK_CNT, 0);
		long receivedSuccessCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_RECEIVED_SUCCESS_CNT, 0);
		long receivedFailCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_RECEIVED_FAIL_CNT, 0);
		long switchCnt = stepExecution.getExecutionContext().getLong(MNConstants.STAT_SWITCH_CNT, 0);
		
		// One map carries both the keys and the counters to updateStatInfo; HAS_SEND_LIST_YN is
		// always 1 here.
		Map<String, Long> statMap = new HashMap<String, Long>();
		statMap.put(Column.SEND_ID, sendId);
		statMap.put(Column.SCHD_ID, schdId);
		statMap.put(Column.FILTER_CNT, filterCnt);
		statMap.put(Column.SUCCESS_CNT, successCnt);
		statMap.put(Column.FAIL_CNT, failCnt);
		statMap.put(Column.OPEN_CNT, openCnt);
		statMap.put(Column.CLICK_CNT, clickCnt);
		statMap.put(Column.EXCEPT_CNT, exceptCnt);
		statMap.put(Column.RECEIVED_SUCCESS_CNT, receivedSuccessCnt);
		statMap.put(Column.RECEIVED_FAIL_CNT, receivedFailCnt);
		statMap.put(Column.SWITCHED_CNT, switchCnt);
		statMap.put(MNColumn.HAS_SEND_LIST_YN, 1L);
		long startDb = System.currentTimeMillis();
		try {
			statDao.updateStatInfo(statMap);
		} catch(DuplicateKeyException dupEx) {
			statDao.updateStatInfo(statMap);
		} catch(Exception e) {
			// Any other failure is only logged, so the chunk's flag rows are still committed
			// below.
			log.error("updateStatInfo Error : sendId:{} schdId:{}, e:{}", sendId, schdId, e);
		} finally {
			// The finally block runs on success, on a logged failure and on a failed retry, so the
			// map is cleared and the counters are zeroed in every case; a successCnt of 40 is
			// written as 40, and the next chunk counts from 0 again.
			statMap.clear();
			long endDb = System.currentTimeMillis();
			log.info("[QUERY] updateStatInfo sendId{}, schdId:{} END ============[{}] seconds",
					sendId, schdId, (endDb - startDb) / 1000.0);
			// context 집계값 초기화
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_FILTER_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_EXCEPT_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_SUCCESS_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_FAIL_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_OPEN_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_CLICK_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_RECEIVED_SUCCESS_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_RECEIVED_FAIL_CNT, 0);
			stepExecution.getExecutionContext().putLong(MNConstants.STAT_SWITCH_CNT, 0);
		}
		
		if(sqlSession != null) {
			// commit(true) forces the commit even when MyBatis sees no dirty state, so the rows
			// written through the mapper are committed before the session is closed.
			sqlSession.commit(true); // force flush
			sqlSession.close();
		}
		
		long end = System.currentTimeMillis();		
		// Timings divide milliseconds by 1000.0, so 1530 ms is logged as 1.53 seconds.
		log.info("[JOB_WRITER] END insertSendListFlag, updateStatInfo. schdId {},size:{} [{}] seconds", schdId, items.size(), (end - start) / 1000.0);
	}

	private String makeWorkdayHour(String eventTime) {
		if(eventTime != null && !"".equals(eventTime) && eventTime.length() >= 10)
			return eventTime.substring(0, 10);
		else
			return null;
	}
}
