/*
 * Writes target JSON records as rows of the configured LMS table through SimpleJdbcInsert,
 * building each row map with SmsUtil.createInfoBankTargetLmsData. The single-target method reports
 * "0000" or "TMS9" for its target. The batch method maps all targets first and inserts the mapped
 * rows in one transaction. On any insert failure it rolls back and repeats the work target by
 * target through the single-target method.
 */
package com.zaltelio.tms.sender.sms.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;
import com.zaltelio.tms.sender.sms.model.InfobankLmsColumn;
import com.zaltelio.tms.sender.sms.util.SmsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Component
public class TmsInfoBankLmsSender implements SenderActor {

	private static final Logger log = LoggerFactory.getLogger(TmsInfoBankLmsSender.class);

	/**
	 * Supplies the LMS table name and the SMS JdbcTemplate, both read on every call.
	 */
	@Autowired
	TmsSenderCommonConfig tmsCommonConfig ;


	/**
	 * Every exception becomes "TMS9". The ids start as empty strings, so a target missing TMS_M_ID
	 * returns both ids empty.
	 */
	@Override
	public TmsResponse targetDataSendToServer(JSONObject targetJson, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
		String lmsTable =   tmsCommonConfig.getTmsSmsConfig().getLmsTableName();
		JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
		String errorCode = "0000";
		String errorDetail = "SUCCESS";
		String memberId = "";
		String memberSeq = "";
		Map<String, Object> map = null;
		try {
			memberId = targetJson.getString("TMS_M_ID");
			memberSeq = targetJson.getString("UNIQUE_SEQ");

			map = SmsUtil.createInfoBankTargetLmsData(targetJson, pinfo);
			// Only InfobankLmsColumn's columns are inserted, bound by name; listed columns missing
			// from the map go in as null.
			SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(smsJdbcTemplate).withTableName(lmsTable)
					.usingColumns(InfobankLmsColumn.getColumnList());
			smsTableInsert.execute(map);
		} catch (Exception e) {
			log.error("target Data error : {}", e);
			errorCode = "TMS9";
			errorDetail = e.toString();
		}
		return new TmsResponse(errorCode, "",errorDetail,null,memberId, memberSeq);
	}



	@Override
	public void createTargetData(String targetData) {
	}



	/**
	 * Returns one response per target, in input order. The inner catch takes every mapping
	 * exception, so the outer catch is reached only by failures in building the insert, opening
	 * the transaction, running the batch or committing.
	 */
	@Override
	public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
		String lmsTable =   tmsCommonConfig.getTmsSmsConfig().getLmsTableName();
		JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
		String errorCode = "0000";
		String errorDetail = "SUCCESS";
		String memberId = "";
		String memberSeq = "";
		List<Map<String, Object>> batchValues = new ArrayList<Map<String, Object>>();
		List<TmsResponse> resultList = new ArrayList<TmsResponse>();
		// The batch runs in one transaction, so a failed batch leaves no row.
		DataSourceTransactionManager txManager = new DataSourceTransactionManager(smsJdbcTemplate.getDataSource());
		TransactionStatus tx = null;
		try {
			for (JSONObject targetJson : targetList) {
				errorCode = "0000";
				errorDetail = "SUCCESS";
				memberId = "";
				memberSeq = "";
				try {
					// Error state and ids are reset for each target, so one parse failure marks
					// only that target as "TMS9".
					memberId = targetJson.getString("TMS_M_ID");
					memberSeq = targetJson.getString("UNIQUE_SEQ");
					final Map<String, Object> map = SmsUtil.createInfoBankTargetLmsData(targetJson, pinfo);
					batchValues.add(map);
				}
				catch(Exception e) {
					log.error("parse target data error {}", e.toString());

					errorCode = "TMS9";
					errorDetail = e.toString();
				}

				// Failed targets still get a response, which keeps resultList one-to-one with
				// targetList.
				resultList.add(new TmsResponse(errorCode, "",errorDetail,null,memberId, memberSeq));
			}

			SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(smsJdbcTemplate).withTableName(lmsTable)
					.usingColumns(InfobankLmsColumn.getColumnList());
			// The transaction is opened only after all targets are mapped, so it spans the batch
			// alone.
			tx = txManager.getTransaction(new DefaultTransactionDefinition());
			smsTableInsert.executeBatch(batchValues.toArray(new Map[batchValues.size()]));
			txManager.commit(tx);
		} catch (Exception e) {
			log.info("insert target Data Error {}", e);
			// Rolls back only when a transaction was opened and has not already completed.
			if (tx != null && !tx.isCompleted()) txManager.rollback(tx);

			// The batch is rolled back, so the individual retries below write each target once.
			resultList.clear();

			// Targets that failed to parse are retried too and fail again with TMS9; each retry is
			// a separate insert outside txManager.
			for(JSONObject targetJson : targetList) {
				resultList.add(targetDataSendToServer(targetJson, pinfo, chinfo));
			}
		}
		log.info("end time {}", System.currentTimeMillis());

		return resultList;
	}
}
