/*
 * Writes a chunk of Biztalk send results to the database. Each item's pipe-joined member and key
 * fields are split onto the item, and its event code is mapped through the bizError code table; an
 * item with a resend code also gets a second, type-T row. The collected rows go first to a bulk
 * updateKaResultByKey and then to a bulk insertSendListBiz through BatchSqlExecutor. If either
 * bulk call throws, the same rows are retried one at a time through ResultBiztalkDao, and any row
 * that fails is logged and skipped.
 */
package com.zaltelio.tms.manager.custom.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.manager.custom.repository.dao.ResultBiztalkDao;
import com.zaltelio.tms.manager.custom.repository.model.ResultBiztalkModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("resultImcBiztalkWriter")
@StepScope
public class ResultImcBiztalkWriter implements ItemWriter<ResultBiztalkModel> {
	
	private static final Logger log = LoggerFactory.getLogger(ResultImcBiztalkWriter.class);

	@Autowired
	ResultBiztalkDao resultBizDao;

	@Autowired
	BatchSqlExecutor<ResultBiztalkModel> sqlExecutorBiz;
	
	/**
	 * Maps trimmed raw event codes to stored result codes; judgeResultCode reads it and falls back
	 * to 99 for any code not in it.
	 */
	@Autowired
	@Qualifier("bizError") 
	Map<String, String> bizErrorCodes;
	/**
	 * Job parameters default to 0 when absent; write uses minId and maxId only in its log
	 * messages.
	 */
	@Value("#{jobParameters['minId'] ?: 0L}")
	private long minId;
	@Value("#{jobParameters['maxId'] ?: 0L}")
	private long maxId;
	@Value("#{jobParameters['tableName'] ?: 'IMC_AT_BIZ_MSG_LOG'}")
	private String tableName;

	@Value("#{jobParameters['time'] ?: 0L}")
	private long workTime;
	

	@BeforeStep
	public void before(){

	}

	@Transactional 
	@Override
	public void write(List<? extends ResultBiztalkModel> items) {
		List<ResultBiztalkModel> targetResultData  = new ArrayList<ResultBiztalkModel>();
		String memberId = null;
		String memberIdSeq = null;
		String schdId = null;
		String sendId = null;
		for(ResultBiztalkModel resultBiztalkModel : items) {
			// The pattern is the regex \|, a literal pipe, so M100|3 gives memberId M100 and
			// memberIdSeq 3. A value with no pipe, or with nothing after it (split drops trailing
			// empties), leaves a one-element array, so index 1 throws and the whole chunk fails
			// before any database call.
			String [] targetMember = resultBiztalkModel.getTargetMember().split("\\".concat("|"));
			memberId = targetMember[0];
			memberIdSeq = targetMember[1];
			resultBiztalkModel.setMemberId(memberId);
			resultBiztalkModel.setMemberIdSeq(memberIdSeq);
			// The item is added before its keys and event code are set; the list holds the same
			// object, so those later setters still reach the stored row.
			targetResultData.add(resultBiztalkModel);
			
			// Same split as the member field: 10|20 sets schdId 10 and sendId 20, and a value
			// without a second part throws here.
			String [] infoKeys = resultBiztalkModel.getInfoKeys().split("\\".concat("|"));
			schdId = infoKeys[0];
			sendId = infoKeys[1];
			resultBiztalkModel.setSchdId(schdId);
			resultBiztalkModel.setSendId(sendId);
			
			String eventCode = judgeResultCode(resultBiztalkModel.getEventCode()); 
			resultBiztalkModel.setEventCode(eventCode);

//			history 기록용도 
			if(resultBiztalkModel.getResendEventCode() != null || resultBiztalkModel.getResendEventCode() == "") {
				// A copy of the item, so the item keeps its own report and the copy carries the
				// mapped resend code, its time and type T.
				ResultBiztalkModel resendModel = new ResultBiztalkModel();
				// Copied after the primary code was mapped, so the copy starts with that mapped
				// code and then has it replaced by the mapped resend code.
				BeanUtils.copyProperties(resultBiztalkModel, resendModel);
				resendModel.setEventCode(judgeResultCode(resultBiztalkModel.getResendEventCode()));
				resendModel.setEventTime(resultBiztalkModel.getResendeventTime());
				resendModel.setEventType(Constants.EventType.T.toString());
				targetResultData.add(resendModel);
			}
		}

		// Both statements get the same list, so a resend copy is updated and inserted like any
		// other row.
		try {
			log.info("[JOB_WRITER] START updateKaResultByKey min {} max {} size {}",minId,maxId, targetResultData.size());
			sqlExecutorBiz.batchUpdate("com.zaltelio.tms.manager.custom.repository.dao.ResultBiztalkDao.updateKaResultByKey", targetResultData, false);
		} catch (Exception e) {
			// Fallback: each row goes through the DAO on its own, so one bad row does not block
			// the rest; failures are logged with toLogString and skipped.
			log.warn("ResultBiztalkDao.updateKaResultByKey Bulk insert Error min {} max {}. start each update. {}",minId, maxId, e.getMessage());
			for (ResultBiztalkModel result : targetResultData) {
				try {
					resultBizDao.updateKaResultByKey(result);
				} catch (Exception e1) {
					log.error("ResultBiztalkDao.updateKaResultByKey Single insert Error : {}, error:{}",result.toLogString(), e1);
				}
			}
		}
		
		// Runs whether or not the update step needed its fallback, over the same rows.
		try {
			log.info("[JOB_WRITER] START insertSendList min {} max {} size {}",minId,maxId, targetResultData.size());
			sqlExecutorBiz.batchUpdate("com.zaltelio.tms.manager.custom.repository.dao.ResultBiztalkDao.insertSendListBiz", targetResultData, false);
		} catch (Exception e) {
			log.warn("ResultBiztalkDao.insertSendListBiz Bulk insert Error min {} max {}. start each update. {}",minId, maxId, e.getMessage());
			for (ResultBiztalkModel result : targetResultData) {
				try {
					resultBizDao.insertSendListBiz(result);
				} catch (Exception e1) {
					log.error("ResultBiztalkDao.insertSendListBiz Single insert Error : {}, error:{}",result.toLogString(), e1);
				}
			}
		}

		if(targetResultData != null) targetResultData.clear();

	}

	/**
	 * Returns 99 for null, blank or unmapped codes; otherwise it looks up the trimmed code, so "
	 * E01 " and "E01" map the same way.
	 */
	public String judgeResultCode(String eventCode) {

		String resultCode = "99";
		if(eventCode != null && (!eventCode.trim().isEmpty()) ) {

			eventCode = eventCode.trim();

			if(bizErrorCodes.containsKey(eventCode)) {
					resultCode = bizErrorCodes.get(eventCode);

			}
		}

		return resultCode;
	}
}
