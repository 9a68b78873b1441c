/*
 * Writes FT targets as rows into the biz talk table. BizUtil.createBizTargetFTData turns each JSON
 * target into a map, and SimpleJdbcInsert inserts it by the ImcBizFTColumn column names whatever
 * the database type. The list method parses every target first and sends the parsed maps as one
 * batch inside a transaction opened on the template's DataSource. If the batch fails, it falls
 * back to the single-target method for all targets. Both methods catch every exception and report
 * it as code TMS9 rather than throwing.
 */
package com.zaltelio.tms.sender.biz.actor;

import com.zaltelio.tms.sender.biz.model.ImcBizFTColumn;
import com.zaltelio.tms.sender.biz.util.BizUtil;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;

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

/**
 * Keeps no per-call fields; the table name and template are read from the injected config on each
 * call.
 */
@Component
/**
 * 비즈톡 친구톡 Sender
 */
public class TmsBizFTSender implements SenderActor{

    private static final Logger log = LoggerFactory.getLogger(TmsBizFTSender.class);

	@Autowired
    TmsSenderCommonConfig tmsCommonConfig;
	
    /**
     * On success the response has code 0000 and an empty detail. On failure it has TMS9 and the
     * exception's toString(), which includes the exception class name. memberId and memberSeq
     * start as empty strings, so a target missing TMS_M_ID reports an empty id rather than null.
     */
    @Override
    public TmsResponse targetDataSendToServer(JSONObject targetJson, TMSCommonPInfo pInfo, TmsChannelInfo chinfo) {
        String tableName = tmsCommonConfig.getTmsBizTalkConfig().getAtTable();
        JdbcTemplate jdbcTemplate = tmsCommonConfig.getTmsBizTalkConfig().getBizJdbcTemplate();
        String errorCode = "0000";
        String errorDetail = "";
        String memberId = "";
        String memberSeq = "";

        try {

            memberId = targetJson.getString("TMS_M_ID");
            memberSeq = targetJson.getString("UNIQUE_SEQ");

			Map<String, Object> map = BizUtil.createBizTargetFTData(targetJson, pInfo);

			// Columns are named explicitly, so map entries outside the FT column list are not
			// written.
			SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(jdbcTemplate).withTableName(tableName)
					.usingColumns(ImcBizFTColumn.getColumnList());
			smsTableInsert.execute(map);

        }catch (Exception e){
        	log.error("target Data error : {}", e);
            errorCode = "TMS9";
            errorDetail = e.toString();
        }
        return new TmsResponse(errorCode,"",errorDetail,null, memberId, memberSeq);
    }
    
    @Override
    public void createTargetData(String targetData) {

    }
    
    /**
     * Returns one response per target, in input order. A target whose map fails to build gets TMS9
     * and is left out of batchValues. Example: with three targets and the second unparsable, the
     * batch holds two rows while the list holds three responses.
     */
    @Override
    public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        String tableName = tmsCommonConfig.getTmsBizTalkConfig().getAtTable();
        JdbcTemplate jdbcTemplate = tmsCommonConfig.getTmsBizTalkConfig().getBizJdbcTemplate();
        String errorCode = "0000";
        String errorDetail = "";
        String memberId = "";
        String memberSeq = "";
        List<TmsResponse> resultList = new ArrayList<TmsResponse>();
        // The batch runs in one transaction, so a failed batch leaves no row.
        DataSourceTransactionManager txManager = new DataSourceTransactionManager(jdbcTemplate.getDataSource());
        TransactionStatus tx = null;

        try {

            List<Map<String, Object>> batchValues = new ArrayList<>();

            // 대상전문 파씽 처리
            for (JSONObject targetJson: targetList) {
                try{
                    // Resetting the defaults on every pass keeps a previous target's failure from
                    // leaking into this target's response.
                    errorCode = "0000";
                    errorDetail = "";
                    memberId = "";
                    memberSeq = "";
                    memberId = targetJson.getString("TMS_M_ID");
                    memberSeq = targetJson.getString("UNIQUE_SEQ");

                    Map<String, Object> map = BizUtil.createBizTargetFTData(targetJson, pinfo);
                    batchValues.add(map);

                }catch (Exception e){
                	log.error("parse target data error {}",e.toString());
                    errorCode = "TMS9";
                    errorDetail = e.toString();
                }
                resultList.add(new TmsResponse(errorCode,"",errorDetail, null, memberId, memberSeq));
            }

            SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(jdbcTemplate).withTableName(tableName).usingColumns(ImcBizFTColumn.getColumnList());
            // The transaction opens only after parsing, so per-target parse errors never start or
            // roll back a transaction.
            tx = txManager.getTransaction(new DefaultTransactionDefinition());
            smsTableInsert.executeBatch(batchValues.toArray(new Map[batchValues.size()]));
            // After commit, the responses built during parsing are returned as they are; the
            // per-row batch counts are not checked.
            txManager.commit(tx);
        } catch (Exception e) {
        	log.info("insert target Data Error {}",e);
            // Rolls back only when a transaction was opened and is not already completed by a
            // commit attempt.
            if (tx != null && !tx.isCompleted()) txManager.rollback(tx);
            // If the batch fails, it is rolled back and every target, including unparsed ones, is
            // inserted again singly and gets its own result.
            resultList.clear();
            for (JSONObject targetJson: targetList) {
                resultList.add(targetDataSendToServer(targetJson, pinfo, chinfo));
            }
        }
        // The end time is logged as epoch milliseconds on every call, whether or not the fallback
        // ran.
        log.info("end time {}", System.currentTimeMillis());
        return resultList;
    }
}
