/*
 * Turns target JSON records into rows of the configured SMS table, either one target at a time or
 * as a batch. Both send methods build each row with createTargetSmsData. When the configured
 * database type is "oracle", the row is written through a hand-built insert bound by position;
 * otherwise SimpleJdbcInsert binds it by column name. Each target yields one TmsResponse carrying
 * "0000" or "TMS9" plus its member id and unique seq. The batch method inserts inside one
 * transaction and, if that fails, falls back to the single-target method for every target.
 */
package com.zaltelio.tms.sender.sms.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.common.util.SenderUtil;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;
import com.zaltelio.tms.sender.sms.model.IMCColumn;
import com.zaltelio.tms.sender.sms.model.InfobankColumn;
import com.zaltelio.tms.util.StringUtils;
import com.zaltelio.tms.util.date.DateUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Component
public class TmsImcSmsSender implements SenderActor {

	private static final Logger log = LoggerFactory.getLogger(TmsImcSmsSender.class);

	/**
	 * MT_TYPE values picked in createTargetSmsData from the target's DOMAIN; any domain other than
	 * SMS, LMS or MMS leaves MT_TYPE out of the row.
	 */
	private static final String  MT_TYPE_SMS    = "SM";
	private static final String  MT_TYPE_LMS    = "LM";
	private static final String  MT_TYPE_MMS    = "MM";

	/**
	 * Supplies the table name, JdbcTemplate, database type and Oracle key/sequence settings, all
	 * read on every call rather than cached here.
	 */
	@Autowired
	TmsSenderCommonConfig tmsCommonConfig ;


	/**
	 * Never throws: any exception from reading the ids, mapping or inserting becomes "TMS9" with
	 * the exception text. The ids keep whatever was read before the failure; for example, a target
	 * without UNIQUE_SEQ returns its member id with a null seq.
	 */
	@Override
	public TmsResponse targetDataSendToServer(JSONObject targetJson, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
		String smsTable =   tmsCommonConfig.getTmsSmsConfig().getSmsTableName();
		JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
		String errorCode = "0000";
		String errorDetail = "SUCCESS";
		String memberId = null;
		String memberSeq = null;
		String insertSMSSql = null;
		try {
			memberId = targetJson.get("TMS_M_ID").toString();
			memberSeq = targetJson.getString("UNIQUE_SEQ");

			final Map<String, Object> map = createTargetSmsData(targetJson, pinfo);

			// Oracle: build the insert statement explicitly (generated key / sequence)
			if (tmsCommonConfig.getTmsSmsConfig().getDbType().equals("oracle")){

				// The statement is built from IMCColumn.getColumnList() plus the configured
				// generated key and sequence, so the 17 positional bindings below must follow that
				// column order.
				insertSMSSql = SenderUtil.createInsertString(IMCColumn.getColumnList(), null, smsTable, tmsCommonConfig.getTmsSmsConfig().getAtGeneratedKey(), tmsCommonConfig.getTmsSmsConfig().getAtSequnce());

				smsJdbcTemplate.update(insertSMSSql, new PreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement ps) throws SQLException {
							// Required columns are read with toString, so a missing entry throws
							// and the caught exception is reported as TMS9; subject, attachments
							// and MKT_YN go through SenderUtil.nullCheck because the first four
							// exist only for some domains.
							ps.setString(1, map.get(IMCColumn.REG_DATE.getColumn()).toString()); // @Formatter:off
							ps.setString(2, map.get(IMCColumn.MT_TYPE.getColumn()).toString());
							ps.setString(3, map.get(IMCColumn.STATUS.getColumn()).toString());
							ps.setString(4, map.get(IMCColumn.PRIORITY.getColumn()).toString());
							ps.setString(5, map.get(IMCColumn.CONTENT.getColumn()).toString());
							ps.setString(6, map.get(IMCColumn.FROM_NUMBER.getColumn()).toString());
							ps.setString(7, map.get(IMCColumn.TMS_M_TARGET.getColumn()).toString());
							ps.setString(8, map.get(IMCColumn.SCHD_ID.getColumn()).toString());
							ps.setString(9, map.get(IMCColumn.DOMAIN.getColumn()).toString());
							ps.setString(10, map.get(IMCColumn.MEMBER_ID.getColumn()).toString());
							ps.setString(11, map.get(IMCColumn.WORKDAY.getColumn()).toString());
							ps.setString(12,map.get(IMCColumn.SMS_YN.getColumn()).toString());
							ps.setString(13, SenderUtil.nullCheck(map.get(IMCColumn.SUBJECT.getColumn())));
							ps.setString(14,SenderUtil.nullCheck(map.get(IMCColumn.ATTACH_1.getColumn())));
							ps.setString(15,SenderUtil.nullCheck(map.get(IMCColumn.ATTACH_2.getColumn())));
							ps.setString(16,SenderUtil.nullCheck(map.get(IMCColumn.ATTACH_3.getColumn())));
							ps.setString(17, SenderUtil.nullCheck(map.get(IMCColumn.MKT_YN.getColumn())));
						}
					}); // @Formatter:on
			} else {
				// Binds values from the map by column name; listed columns that are missing from
				// the map, such as SUBJECT for an SMS, are inserted as null.
				SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(smsJdbcTemplate).withTableName(smsTable)
						.usingColumns(IMCColumn.getColumnList());

				smsTableInsert.execute(map);
			}
		} catch (Exception e) {
			log.error("target Data error : {}", e);
			errorCode = "TMS9";
			errorDetail = e.toString();
		}
		log.debug("end time {}" , System.currentTimeMillis());
		return new TmsResponse(errorCode, "",errorDetail,null,memberId, memberSeq);
	}



	/**
	 * Left empty; rows are built inside the send methods instead.
	 */
	@Override
	public void createTargetData(String targetData) {
	}



	/**
	 * Returns one response per input target, in input order. All targets are parsed first, and
	 * only those that map successfully enter batchValues, so batch indices need not match
	 * targetList indices.
	 */
	@Override
	public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {

		String smsTable =   tmsCommonConfig.getTmsSmsConfig().getSmsTableName();
		JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
		String errorCode = "0000";
		String errorDetail = "SUCCESS";
		String memberId = null;
		String memberSeq = null;
		Map<String, Object> map = null;
		String insertSMSSql = null;
		List<Map<String, Object>> batchValues = new ArrayList<Map<String, Object>>();
		List<TmsResponse> resultList = new ArrayList<TmsResponse>();
		for (JSONObject targetJson : targetList) {
			try {
				// memberId, memberSeq, errorCode and errorDetail are reset for each target, so a
				// parse failure only marks its own target as "TMS9".
				errorCode = "0000";
				errorDetail = "SUCCESS";
				memberId = null;
				memberSeq = null;
				memberId = targetJson.get("TMS_M_ID").toString();
				memberSeq = targetJson.getString("UNIQUE_SEQ");
				map = createTargetSmsData(targetJson, pinfo);
				batchValues.add(map);
			} catch (JSONException e) {
				log.error("parse target data error {}", e.toString());
				errorCode = "TMS9";
				errorDetail = e.toString();
			}
			// Added for failed targets too, which keeps resultList one-to-one with targetList.
			resultList.add(new TmsResponse(errorCode, "",errorDetail, null, memberId, memberSeq));
		}
	
		// Only exceptions from the insert reach this try; JSON parse errors were handled per
		// target above. The batch runs in one transaction, so a failed batch leaves no row.
		DataSourceTransactionManager txManager = new DataSourceTransactionManager(smsJdbcTemplate.getDataSource());
		TransactionStatus tx = null;
		try {
			log.debug("start time {}" , System.currentTimeMillis());
			// JdbcTemplate joins this transaction because the manager is built on the same
			// DataSource, so commit makes every batched row visible together.
			tx = txManager.getTransaction(new DefaultTransactionDefinition());
			if (tmsCommonConfig.getTmsSmsConfig().getDbType().equals("oracle")){

				insertSMSSql = SenderUtil.createInsertString(IMCColumn.getColumnList(), null, smsTable, tmsCommonConfig.getTmsSmsConfig().getAtGeneratedKey(), tmsCommonConfig.getTmsSmsConfig().getAtSequnce());

				smsJdbcTemplate.batchUpdate(insertSMSSql, new BatchPreparedStatementSetter() {
						 public int getBatchSize() {
							 // Counts only targets that parsed, not the whole targetList.
							 return batchValues.size();
						 }
						 public void setValues(PreparedStatement ps, int i) throws SQLException {
							 Map<String, Object> batchVal = batchValues.get(i);

						
							// Same bindings and order as the single-target Oracle path; both must
							// change together when the column list changes.
							ps.setString(1, batchVal.get(IMCColumn.REG_DATE.getColumn()).toString()); // @Formatter:off
							ps.setString(2, batchVal.get(IMCColumn.MT_TYPE.getColumn()).toString());
							ps.setString(3, batchVal.get(IMCColumn.STATUS.getColumn()).toString());
							ps.setString(4, batchVal.get(IMCColumn.PRIORITY.getColumn()).toString());
							ps.setString(5, batchVal.get(IMCColumn.CONTENT.getColumn()).toString());
							ps.setString(6, batchVal.get(IMCColumn.FROM_NUMBER.getColumn()).toString());
							ps.setString(7, batchVal.get(IMCColumn.TMS_M_TARGET.getColumn()).toString());
							ps.setString(8, batchVal.get(IMCColumn.SCHD_ID.getColumn()).toString());
							ps.setString(9, batchVal.get(IMCColumn.DOMAIN.getColumn()).toString());
							ps.setString(10, batchVal.get(IMCColumn.MEMBER_ID.getColumn()).toString());
							ps.setString(11, batchVal.get(IMCColumn.WORKDAY.getColumn()).toString());
							ps.setString(12,batchVal.get(IMCColumn.SMS_YN.getColumn()).toString());
							ps.setString(13, SenderUtil.nullCheck(batchVal.get(IMCColumn.SUBJECT.getColumn())));
							ps.setString(14,SenderUtil.nullCheck(batchVal.get(IMCColumn.ATTACH_1.getColumn())));
							ps.setString(15,SenderUtil.nullCheck(batchVal.get(IMCColumn.ATTACH_2.getColumn())));
							ps.setString(16,SenderUtil.nullCheck(batchVal.get(IMCColumn.ATTACH_3.getColumn())));
							ps.setString(17, SenderUtil.nullCheck(batchVal.get(IMCColumn.MKT_YN.getColumn())));// @Formatter:on
						 }
				});
			
			} else {
				SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(smsJdbcTemplate).withTableName(smsTable)
						.usingColumns(IMCColumn.getColumnList());
				// Each map is bound by column name, as in the single-target path.
				smsTableInsert.executeBatch(batchValues.toArray(new Map[batchValues.size()]));
			}
			// On success the "0000" responses built during parsing stand; no per-row result of the
			// batch is checked.
			txManager.commit(tx);
		} catch (Exception e) {
			log.info("insert target Data Error {}", e);
			// tx is null when getTransaction itself failed, and a completed transaction cannot be
			// rolled back again, hence both checks.
			if (tx != null && !tx.isCompleted()) txManager.rollback(tx);

			// The batch is rolled back and its results are thrown away; each target is then
			// inserted again on its own.
			resultList.clear();

			// Targets that failed to parse are retried too and fail again with TMS9. Each retry is
			// a separate insert outside txManager, so rows that succeed are kept even if others
			// fail.
			for(JSONObject targetJson : targetList) {
				resultList.add(targetDataSendToServer(targetJson, pinfo, chinfo));
			}
		}
		log.debug("end time {}", System.currentTimeMillis());

		return resultList;
	}

	/**
	 * Builds one row keyed by IMCColumn column names from the target and the program info. Because
	 * ConcurrentHashMap rejects null values, a null from pinfo throws NullPointerException instead
	 * of storing null. A missing JSON key makes org.json throw JSONException.
	 */
	public static Map<String, Object> createTargetSmsData(JSONObject targetJson,
			TMSCommonPInfo pinfo) throws JSONException {

		Map<String, Object> map =  new ConcurrentHashMap<String, Object>();
		try {
			// REG_DATE is the current time as a 14-digit yyyyMMddHHmmss string; STATUS and
			// PRIORITY are fixed values taken from the enum.
			map.put(IMCColumn.REG_DATE.getColumn()      , DateUtil.getFullDate("yyyyMMddHHmmss"));
			map.put(IMCColumn.STATUS.getColumn()        , IMCColumn.STATUS.getValue());
			map.put(IMCColumn.PRIORITY.getColumn()      , IMCColumn.PRIORITY.getValue());
			// The target's own from number wins when present and not rejected by
			// StringUtils.isNull; otherwise, or when the key is absent, pinfo's from number is
			// used.
			if(targetJson.has(IMCColumn.FROM_NUMBER.getKey())){
				if(!StringUtils.isNull((String)targetJson.get(IMCColumn.FROM_NUMBER.getKey()))){
					map.put(IMCColumn.FROM_NUMBER.getColumn()   ,targetJson.get(IMCColumn.FROM_NUMBER.getKey()));
				} else {
					map.put(IMCColumn.FROM_NUMBER.getColumn()  ,pinfo.getFromNumber());
				}
			} else {
				map.put(IMCColumn.FROM_NUMBER.getColumn()  ,pinfo.getFromNumber());
			}
				
			map.put(IMCColumn.CONTENT.getColumn()       ,targetJson.get(IMCColumn.CONTENT.getKey()));
			map.put(IMCColumn.TMS_M_TARGET.getColumn()		, targetJson.get(IMCColumn.TMS_M_TARGET.getKey()));
			map.put(IMCColumn.DOMAIN.getColumn()			, targetJson.get(IMCColumn.DOMAIN.getKey()));
			map.put(IMCColumn.WORKDAY.getColumn()       , pinfo.getWorkday());
			map.put(IMCColumn.SMS_YN.getColumn()        , IMCColumn.SMS_YN.getValue());
			// Schedule id and send id joined by a pipe, for example schdId "S1" and sendId "2"
			// give "S1|2".
			map.put(IMCColumn.SCHD_ID.getColumn()       , pinfo.getSchdId().concat("|").concat(pinfo.getSendId()));
			// Member id, unique seq and target seq joined by pipes, for example "m1|10|3"; the target
			// seq is the block's (pinfo) where the target has none (the CONTROLLER's TLIST). A missing
			// member id or unique seq throws JSONException.
			map.put(IMCColumn.MEMBER_ID.getColumn()     , targetJson.get(InfobankColumn.TMS_M_ID.getKey()).toString().concat("|").concat(targetJson.get("UNIQUE_SEQ").toString()).concat("|").concat(targetJson.has("TARGET_SEQ") ? targetJson.get("TARGET_SEQ").toString() : pinfo.getTargetSeq()));

			// DOMAIN is compared exactly and case-sensitively, so "sms" matches no branch and the
			// row gets no MT_TYPE, SUBJECT or attachments.
			if(targetJson.get(IMCColumn.DOMAIN.getKey()) != null && "SMS".equals(targetJson.get(IMCColumn.DOMAIN.getKey()))){
                map.put(IMCColumn.MT_TYPE.getColumn()       , MT_TYPE_SMS);
			} else if(targetJson.get(IMCColumn.DOMAIN.getKey()) != null && "LMS".equals(targetJson.get(IMCColumn.DOMAIN.getKey()))){
                map.put(IMCColumn.MT_TYPE.getColumn()       , MT_TYPE_LMS);
      // LMS and MMS take the target's subject when present, otherwise the program subject (empty where it has none).
      if(targetJson.has(IMCColumn.SUBJECT.getKey())){
              map.put(IMCColumn.SUBJECT.getColumn(), targetJson.get(IMCColumn.SUBJECT.getKey()));
      } else {
              map.put(IMCColumn.SUBJECT.getColumn(), SenderUtil.nullCheck(pinfo.getSubject()));    		  
      }
      
        } else if(targetJson.get(IMCColumn.DOMAIN.getKey()) != null && "MMS".equals(targetJson.get(IMCColumn.DOMAIN.getKey()))){
        map.put(IMCColumn.MT_TYPE.getColumn()       , MT_TYPE_MMS);
			  
			  if(targetJson.has(IMCColumn.SUBJECT.getKey()))
	            map.put(IMCColumn.SUBJECT.getColumn(), targetJson.get(IMCColumn.SUBJECT.getKey()));
			  else 
			      map.put(IMCColumn.SUBJECT.getColumn(), SenderUtil.nullCheck(pinfo.getSubject()));	
			  
			  // Each attachment is added only when the target has it; absent ones are simply not
			  // in the map.
			  if(targetJson.has(IMCColumn.ATTACH_1.getKey()))
        map.put(IMCColumn.ATTACH_1.getColumn(), targetJson.get(IMCColumn.ATTACH_1.getKey()));
			  if(targetJson.has(IMCColumn.ATTACH_2.getKey()))
        map.put(IMCColumn.ATTACH_2.getColumn(), targetJson.get(IMCColumn.ATTACH_2.getKey()));
			  if(targetJson.has(IMCColumn.ATTACH_3.getKey()))
        map.put(IMCColumn.ATTACH_3.getColumn(), targetJson.get(IMCColumn.ATTACH_3.getKey()));
			}
			  // Set for every domain, after the domain branches.
			  map.put(IMCColumn.MKT_YN.getColumn()        , pinfo.getMktYn());
			return map;
		} catch (JSONException e) {
			log.error("setting target Data error : {}", e);
			// Rethrown as a new JSONException that carries the original's text, so callers
			// catching JSONException still handle it.
			throw new JSONException("setting target Data error : " + e.toString());
		}
	}


}
