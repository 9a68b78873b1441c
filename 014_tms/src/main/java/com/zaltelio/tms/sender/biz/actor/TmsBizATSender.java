/*
 * Writes message targets as rows into the biz talk table through the JdbcTemplate from
 * TmsSenderCommonConfig. BizUtil.createBizTargetATData turns each JSON target into a column map.
 * When the db type is "oracle", a generated INSERT is used with 19 parameters bound by position.
 * For any other type, SimpleJdbcInsert writes the same column list by name. The list method parses
 * all targets first and inserts the parsed maps as one batch inside a transaction. If the batch
 * fails, it rolls back and re-sends every target through the single-target method, so each target
 * still gets a TmsResponse.
 */
package com.zaltelio.tms.sender.biz.actor;

import com.zaltelio.tms.sender.biz.model.ImcBizATColumn;
import com.zaltelio.tms.sender.biz.util.BizUtil;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.common.util.SenderUtil;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;
import com.zaltelio.tms.util.date.DateUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

/**
 * Keeps no per-call state in fields; every method reads the table name, template and db type from
 * the injected config each time it runs.
 */
@Component
/**
 * 비즈톡 알림톡 Sender
 */
public class TmsBizATSender implements SenderActor{

    private static final Logger log = LoggerFactory.getLogger(TmsBizATSender.class);

    /**
     * Supplies the target table name, JdbcTemplate, db type, generated-key and sequence settings
     * that both send methods read.
     */
    @Autowired
    TmsSenderCommonConfig tmsCommonConfig;

    /**
     * Inserts one target and reports the outcome without throwing. Any exception, whether from a
     * missing TMS_M_ID or UNIQUE_SEQ, from building the map or from SQL, becomes code TMS9 with
     * the exception message as detail. The batch method relies on this as its per-target fallback.
     */
    @Override
    public TmsResponse targetDataSendToServer(JSONObject targetJson, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        String tableName = tmsCommonConfig.getTmsBizTalkConfig().getAtTable();
        JdbcTemplate jdbcTemplate = tmsCommonConfig.getTmsBizTalkConfig().getBizJdbcTemplate();
        // These success values are replaced only in the catch block, so a response with 0000 means
        // the insert call returned without an exception.
        String errorCode = "0000";
        String errorDetail = "SUCCESS";
        // memberId and memberSeq stay null in the response if reading them fails, for example when
        // TMS_M_ID is absent and getString throws before either is set.
        String memberId = null;
        String memberSeq = null;
        String insertBizSql = null; // Biz Insert SQL
        try {

            errorCode = "0000";
            errorDetail = "SUCCESS";
            memberId = targetJson.getString("TMS_M_ID");
            memberSeq = targetJson.getString("UNIQUE_SEQ");

            // The map is keyed by the ImcBizATColumn column names, and both insert branches below
            // read from it.
            Map<String, Object> map = BizUtil.createBizTargetATData(targetJson, pinfo);

            // Oracle: 생성된 INSERT 문에 값을 직접 바인딩하여 처리
            if(tmsCommonConfig.getTmsBizTalkConfig().getDbType().equals("oracle")) {
                // Parameters are bound by index below, so the order of positions 1 to 19 has to
                // match the column order that createInsertString writes into this statement.
                insertBizSql = SenderUtil.createInsertString(ImcBizATColumn.getColumnList(), null, tableName,
                        tmsCommonConfig.getTmsBizTalkConfig().getAtGeneratedKey(), tmsCommonConfig.getTmsBizTalkConfig().getAtSequnce()); // Biz Insert 쿼리 생성

                jdbcTemplate.update(insertBizSql, new PreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps) throws SQLException {
                    	// Positions 1 to 8 and 15 to 19 call toString() directly, so a missing key
                    	// throws NullPointerException and this target ends as TMS9. Positions 9 to
                    	// 14 go through SenderUtil.nullCheck instead.
                    	ps.setString(1, map.get(ImcBizATColumn.STATUS.getColumn()).toString());
                    	ps.setString(2, map.get(ImcBizATColumn.PRIORITY.getColumn()).toString());
                    	ps.setString(3, map.get(ImcBizATColumn.RESERVED_DATE.getColumn()).toString()); 
                    	ps.setString(4, map.get(ImcBizATColumn.SENDER_KEY.getColumn()).toString());
                    	ps.setString(5, map.get(ImcBizATColumn.TMS_M_TARGET.getColumn()).toString());
                    	ps.setString(6, map.get(ImcBizATColumn.TEMPLATE_CODE.getColumn()).toString());
                    	ps.setString(7, map.get(ImcBizATColumn.CONTENT.getColumn()).toString());
                    	ps.setString(8, map.get(ImcBizATColumn.ATTACHMENT_JSON.getColumn()).toString());
                    	ps.setString(9, SenderUtil.nullCheck(map.get(ImcBizATColumn.RESEND_TYPE.getColumn())));
                    	ps.setString(10, SenderUtil.nullCheck(map.get(ImcBizATColumn.RESEND_CALLBACK.getColumn())));
                    	ps.setString(11, SenderUtil.nullCheck(map.get(ImcBizATColumn.TMS_M_PHONE.getColumn())));
                    	ps.setString(12, SenderUtil.nullCheck(map.get(ImcBizATColumn.SUBJECT.getColumn())));
                    	ps.setString(13,  SenderUtil.nullCheck(map.get(ImcBizATColumn.RESEND_MT_MESSAGE_REUSE.getColumn())));
                    	ps.setString(14, SenderUtil.nullCheck(map.get(ImcBizATColumn.RESEND_MT_MESSAGE.getColumn())));
                    	ps.setString(15, map.get(ImcBizATColumn.SCHD_ID.getColumn()).toString());
                    	ps.setString(16, map.get(ImcBizATColumn.DOMAIN.getColumn()).toString());
                    	ps.setString(17, map.get(ImcBizATColumn.TMS_M_ID.getColumn()).toString());
                    	ps.setString(18, map.get(ImcBizATColumn.WORKDAY.getColumn()).toString()); 
                    	ps.setString(19, map.get(ImcBizATColumn.BIZ_YN.getColumn()).toString());
                    }
                });
            } else {
                // SimpleJdbcInsert matches map keys to the listed columns by name, so this branch
                // does not depend on positional order.
                SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(jdbcTemplate).withTableName(tableName).usingColumns(ImcBizATColumn.getColumnList());
                smsTableInsert.execute(map);
            }

        } catch (Exception e) {
        	log.info("target Data error : {}", e);
            if(log.isDebugEnabled()) {
            }
            // TMS9 marks any failure; the detail comes from getMessage(), which can be null for an
            // exception created without a message.
            errorCode = "TMS9";
            errorDetail = e.getMessage();

        }
        return new TmsResponse(errorCode, "", errorDetail, null, memberId, memberSeq);
    }

    @Override
    public void createTargetData(String targetData) {
    }

    /**
     * Returns one response per target, in input order. Targets whose map cannot be built get TMS9
     * at once and are left out of batchValues, so batch row i is not always target i. Example:
     * three targets where the second lacks UNIQUE_SEQ give responses 0000, TMS9, 0000 and a batch
     * of two rows.
     */
    @Override
    public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        String tableName = tmsCommonConfig.getTmsBizTalkConfig().getAtTable();
        JdbcTemplate jdbcTemplate = tmsCommonConfig.getTmsBizTalkConfig().getBizJdbcTemplate();
        String errorCode = "0000";
        String errorDetail = "SUCCESS";
        String memberId = null;
        String memberSeq = null;

        String insertBizSql = null; // Biz Insert SQL

        List<TmsResponse> resultList = new ArrayList<TmsResponse>();
        // The batch runs in one transaction, so a failed batch leaves no row.
        DataSourceTransactionManager txManager = new DataSourceTransactionManager(jdbcTemplate.getDataSource());
        // The manager is built on the template's own DataSource, so statements run through
        // jdbcTemplate join the transaction it opens. tx stays null until that transaction starts,
        // and the rollback check relies on this.
        TransactionStatus tx = null;

        try {
            List<Map<String, Object>> batchValues = new ArrayList<>();

            // 대상전문 파씽 처리
            for (JSONObject targetJson: targetList) {
                try {
                    // The shared variables are reset on every pass, so one target's failure values
                    // never carry into the next target's response.
                    errorCode = "0000";
                    errorDetail = "SUCCESS";
                    memberId = null;
                    memberSeq = null;
                    memberId = targetJson.getString("TMS_M_ID");
                    memberSeq = targetJson.getString("UNIQUE_SEQ");

                    Map<String, Object> map = BizUtil.createBizTargetATData(targetJson, pinfo);
                    batchValues.add(map);
                } catch (Exception e){
                    if(log.isDebugEnabled()) {
                        log.debug("parse target data error {}",e.toString());
                    }
                    errorCode = "TMS9";
                    errorDetail = e.toString();
                }
                resultList.add(new TmsResponse(errorCode, "", errorDetail, null, memberId, memberSeq));
            }

            // The transaction opens only after parsing, so parse errors, which are caught per
            // target, never start a transaction or need a rollback.
            tx = txManager.getTransaction(new DefaultTransactionDefinition());
            // Oracle: 생성된 INSERT 문에 값을 직접 바인딩하여 배치 처리
            if(tmsCommonConfig.getTmsBizTalkConfig().getDbType().equals("oracle")) {
                insertBizSql = SenderUtil.createInsertString(ImcBizATColumn.getColumnList(), null, tableName, tmsCommonConfig.getTmsBizTalkConfig().getAtGeneratedKey(), tmsCommonConfig.getTmsBizTalkConfig().getAtSequnce()); // Biz Insert 쿼리 생성
                jdbcTemplate.batchUpdate(insertBizSql, new BatchPreparedStatementSetter() {
                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                            // getBatchSize returns batchValues.size(), so i covers only the parsed
                            // maps. The same positional layout and toString() rule apply as in the
                            // single insert, but here one null value fails the whole batch.
                            Map<String, Object> batchVal = batchValues.get(i);
                            ps.setString(1, batchVal.get(ImcBizATColumn.STATUS.getColumn()).toString());
                        	ps.setString(2, batchVal.get(ImcBizATColumn.PRIORITY.getColumn()).toString());
                        	ps.setString(3, batchVal.get(ImcBizATColumn.RESERVED_DATE.getColumn()).toString());
                        	ps.setString(4, batchVal.get(ImcBizATColumn.SENDER_KEY.getColumn()).toString());
                        	ps.setString(5, batchVal.get(ImcBizATColumn.TMS_M_TARGET.getColumn()).toString());
                        	ps.setString(6, batchVal.get(ImcBizATColumn.TEMPLATE_CODE.getColumn()).toString());
                        	ps.setString(7, batchVal.get(ImcBizATColumn.CONTENT.getColumn()).toString());
                        	ps.setString(8, batchVal.get(ImcBizATColumn.ATTACHMENT_JSON.getColumn()).toString());
                        	ps.setString(9, SenderUtil.nullCheck(batchVal.get(ImcBizATColumn.RESEND_TYPE.getColumn())));
                        	ps.setString(10, SenderUtil.nullCheck(batchVal.get(ImcBizATColumn.RESEND_CALLBACK.getColumn())));
                        	ps.setString(11, SenderUtil.nullCheck(batchVal.get(ImcBizATColumn.TMS_M_PHONE.getColumn())));
                        	ps.setString(12, SenderUtil.nullCheck(batchVal.get(ImcBizATColumn.SUBJECT.getColumn())));
                        	ps.setString(13, SenderUtil.nullCheck(batchVal.get(ImcBizATColumn.RESEND_MT_MESSAGE_REUSE.getColumn())));
                        	ps.setString(14, SenderUtil.nullCheck(batchVal.get(ImcBizATColumn.RESEND_MT_MESSAGE.getColumn())));
                        	ps.setString(15, batchVal.get(ImcBizATColumn.SCHD_ID.getColumn()).toString());
                        	ps.setString(16, batchVal.get(ImcBizATColumn.DOMAIN.getColumn()).toString());
                        	ps.setString(17, batchVal.get(ImcBizATColumn.TMS_M_ID.getColumn()).toString());
                        	ps.setString(18, batchVal.get(ImcBizATColumn.WORKDAY.getColumn()).toString());
                        	ps.setString(19, batchVal.get(ImcBizATColumn.BIZ_YN.getColumn()).toString());
                    }

                    @Override
                    public int getBatchSize() {
                        return batchValues.size();
                    }
                });
            } else {
                SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(jdbcTemplate).withTableName(tableName).usingColumns(ImcBizATColumn.getColumnList());
                // All parsed rows go to the database in a single batch call under the open
                // transaction.
                smsTableInsert.executeBatch(batchValues.toArray(new Map[batchValues.size()]));
            }
            // After commit, the responses built during parsing are returned unchanged; a parsed
            // target counts as 0000 without any check of the per-row batch counts.
            txManager.commit(tx);
        } catch (Exception e) {
        	log.info("target Data error : {}", e);
            // Rollback is skipped when no transaction was opened, or when a commit attempt has
            // already completed it.
            if (tx != null && !tx.isCompleted()) txManager.rollback(tx);
            if(log.isDebugEnabled()) {
                log.debug("insert target Data Error {}",e);
            }
            //개별 처리 해야 함
            resultList.clear();
            // Every target is re-sent on its own, including those that failed parsing, so the list
            // again holds one fresh response per target in input order. Example: a failed batch of
            // two rows from three targets leads to three single calls and three responses. These
            // inserts run outside the rolled-back transaction.
            for (JSONObject targetJson: targetList) {
                resultList.add(targetDataSendToServer(targetJson, pinfo, chinfo));
            }
        }
        // The end time is formatted as yyyyMMddHHmmss and written only when debug logging is
        // enabled.
        if(log.isDebugEnabled()) {
            log.info("Biz Talk Sender end time : {}", DateUtil.getFullDate("yyyyMMddHHmmss") );
        }
        // An empty targetList gives an empty list on both the commit path and the fallback path.
        return resultList;
    }
}
