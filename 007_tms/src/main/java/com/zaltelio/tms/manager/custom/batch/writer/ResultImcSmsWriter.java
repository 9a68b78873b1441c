/*
 * Writes a chunk of SMS send results. Each item's pipe-joined target member and info keys are
 * split into memberId, memberIdSeq, schdId and sendId, and its event code is mapped through the
 * smsError code table. The items then go to a bulk updateSmResultByKey and afterwards to a bulk
 * insertSendListSms through BatchSqlExecutor. A bulk call that throws is retried row by row
 * through ResultSmsDao, where a failing row is logged and skipped.
 */
package com.zaltelio.tms.manager.custom.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao;
import com.zaltelio.tms.manager.custom.repository.model.ResultSmsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("resultImcSmsWriter")
@StepScope
public class ResultImcSmsWriter implements ItemWriter<ResultSmsModel> {

	private static final Logger log = LoggerFactory.getLogger(ResultImcSmsWriter.class);
	
	@Autowired
	ResultSmsDao resultSmsDao;

	@Autowired
	BatchSqlExecutor<ResultSmsModel> sqlExecutorSms;
	
	/**
	 * Lookup table for judgeResultCode; a code missing here is stored as 99.
	 */
	@Autowired
	@Qualifier("smsError") 
	Map<String, String> smsErrorCodes;
	@Value("#{jobParameters['minId'] ?: 0L}")
	private long minId;
	@Value("#{jobParameters['maxId'] ?: 0L}")
	private long maxId;
	@Value("#{jobParameters['tableName'] ?: 'IMC_AT_BIZ_MSG_LOG'}")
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
		String schdId = null;
		String sendId = null;
		// The chunk's items are changed in place and then reused as the rows written.
		List<ResultSmsModel> targetList = (List<ResultSmsModel>)items;
		if(items != null) {
			log.info("ResultImcSmsWriter: {}",items.size());
		}
		// With an empty chunk both statements are skipped.
		if(targetList.size() > 0) {
			for(ResultSmsModel resultSmsModel : targetList) {
				// Splits on a literal pipe, so M7|1 gives memberId M7 and memberIdSeq 1. A value
				// with no second part throws an ArrayIndexOutOfBoundsException, which ends the
				// chunk before any write.
				String [] targetMember = resultSmsModel.getTargetMember().split("\\".concat("|"));
				memberId = targetMember[0];
				memberIdSeq = targetMember[1];
				resultSmsModel.setMemberId(memberId);
				resultSmsModel.setMemberIdSeq(memberIdSeq);
				
				// Info keys follow the same layout, schedule id before send id, for example 10|20.
				String [] infoKeys = resultSmsModel.getInfoKeys().split("\\".concat("|"));
				schdId = infoKeys[0];
				sendId = infoKeys[1];
				resultSmsModel.setSchdId(schdId);
				resultSmsModel.setSendId(sendId);
	
				targetResultData.add(resultSmsModel);

                // Mapped after the item is in the list; it is the same object, so the written row
                // carries the mapped code.
                String eventCode = judgeResultCode(resultSmsModel.getEventCode());
                resultSmsModel.setEventCode(eventCode);
			}

			try {
				log.info("[JOB_WRITER] START updateSmResultByKey min {} max {} size {}",minId,maxId,targetResultData.size());
				sqlExecutorSms.batchUpdate("com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao.updateSmResultByKey", targetResultData, false);
			} catch (Exception e) {
				log.warn("ResultSmsDao.updateSmResultByKey Bulk insert Error min {} max {}. start each update. {}" ,minId,maxId,e.getMessage());
				// Per-row retry for the update; the insert below still runs afterwards.
				for (ResultSmsModel result : targetResultData) {
					try {
						resultSmsDao.updateSmResultByKey(result);
					} catch (Exception e1) {
						log.error("ResultSmsDao.insertSendListSms Single insert Error : {}, error:{}",result.toLogString(), e1);
					}
				}
			}
			
			// The insert sees the same rows as the update, in the same order.
			try {
				log.info("[JOB_WRITER] START insertSendList min {} max {} size {}",minId,maxId, targetResultData.size());
				sqlExecutorSms.batchUpdate("com.zaltelio.tms.manager.custom.repository.dao.ResultSmsDao.insertSendListSms", targetResultData, false);
			} catch (Exception e) {
				log.warn("ResultSmsDao.insertSendListSms Bulk insert Error min {} max {}. start each update. {}",minId, maxId,e.getMessage());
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
	
	/**
	 * Null or blank codes and codes not in smsErrorCodes become 99; a known code is looked up
	 * after trimming.
	 */
	public String judgeResultCode(String eventCode) {

		String resultCode = "99";
		if(eventCode != null && (!eventCode.trim().isEmpty()) ) {
						
			eventCode = eventCode.trim();
			if(smsErrorCodes.containsKey(eventCode)) {
				resultCode = smsErrorCodes.get(eventCode);
			}
		}

		return resultCode;
	}

}
