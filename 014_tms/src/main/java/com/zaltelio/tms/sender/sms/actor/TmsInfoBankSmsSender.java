/*
 * Inserts SMS send requests into the Infobank SMS table and reports one TmsResponse per target.
 * Each target's JSON is mapped to a row through SmsUtil.createInfoBankTargetSmsData. The batch
 * path converts every target and inserts all rows in one transaction. If that batch throws, its
 * results are discarded and every target goes through the single-target path instead, each
 * inserted on its own.
 */
package com.zaltelio.tms.sender.sms.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;
import com.zaltelio.tms.sender.sms.model.InfobankColumn;
import com.zaltelio.tms.sender.sms.util.SmsUtil;
import com.zaltelio.tms.util.date.DateUtil;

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
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class TmsInfoBankSmsSender implements SenderActor {

    private static final Logger log = LoggerFactory.getLogger(TmsInfoBankSmsSender.class);

    @Autowired
    TmsSenderCommonConfig tmsCommonConfig;

    /**
     * sms 결과 객체
     */
    @Override
    public TmsResponse targetDataSendToServer(JSONObject targetJson,TMSCommonPInfo pinfo,TmsChannelInfo chinfo)
    {
        // The result starts as success, and only the catch overwrites code and detail, so exactly
        // one response is built on every path.
        String smsTable = tmsCommonConfig.getTmsSmsConfig().getSmsTableName();
        JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
        String errorCode = "0000";
        String errorDetail = "SUCCESS";
        String memberId = null;
        String memberSeq = null;
        try{

            // The ids are read before the row is built, so a later failure still reports them. If
            // TMS_M_ID is missing, both stay null; if only UNIQUE_SEQ is missing, just the
            // sequence is null.
            memberId = targetJson.getString("TMS_M_ID");
            memberSeq = targetJson.getString("UNIQUE_SEQ");

            Map<String, Object> map = SmsUtil.createInfoBankTargetSmsData(targetJson,pinfo);

            // The insert is limited to InfobankColumn.getColumnList(), and no transaction is
            // opened for this single row.
            SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(smsJdbcTemplate).withTableName(smsTable)
                    .usingColumns(InfobankColumn.getColumnList());
            smsTableInsert.execute(map);
        }catch (Exception e){
            log.error("target Data error : {}", e);
            errorCode = "TMS9";
            errorDetail = e.toString();
        }

        return new TmsResponse(errorCode,"",errorDetail, null, memberId, memberSeq);
    }

    @Override
    public void createTargetData(String targetData) {

    }

    @Override
    public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {

        String smsTable = tmsCommonConfig.getTmsSmsConfig().getSmsTableName();
        JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
        // batch insert
        List<TmsResponse> resultList = new ArrayList<TmsResponse>();
        // These are declared outside the loop and reset for each target, so a target that fails
        // on TMS_M_ID or UNIQUE_SEQ is reported with "" ids, not the previous target's.
        String memberId="";
        String memberSeq="";
        try {
            // The outer try covers both conversion and the batch. Conversion errors are caught per
            // target inside the loop, so they do not reach the outer catch.
            List<Map<String, Object>> batchValues = new ArrayList<Map<String, Object>>();
            String errorCode = "0000";
            String errorDetail = "SUCCESS";
            for (JSONObject targetJson : targetList) {
                try{
                    memberId = "";
                    memberSeq = "";
                    memberId = targetJson.getString("TMS_M_ID");
                    memberSeq = targetJson.getString("UNIQUE_SEQ");
                    Map<String, Object> map = SmsUtil.createInfoBankTargetSmsData(targetJson, pinfo);
                    batchValues.add(map);
                }catch (Exception e){
                    log.error("parse target data error {}",e.toString());
                    errorCode = "TMS9";
                    errorDetail = e.toString();
                }finally {
                    // The finally adds one response per target, in input order, whether conversion
                    // worked or not, then resets code and detail for the next target. For example,
                    // target A (complete) and target B (no UNIQUE_SEQ) give 0000 for A, and TMS9
                    // for B with B's TMS_M_ID and an empty sequence.
                    resultList.add(new TmsResponse(
                            errorCode,
                            "",
                            errorDetail,
                            null,
                            memberId,
                            memberSeq));
                    errorCode = "0000";
                    errorDetail = "SUCCESS";
                }
            }

            final SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(
                    smsJdbcTemplate).withTableName(smsTable).usingColumns(
                    InfobankColumn.getColumnList());
            final Map<String, Object>[] batchArray = batchValues.toArray(new Map[batchValues.size()]);
            // TransactionTemplate commits when executeBatch returns and rolls back when it throws
            // a RuntimeException, so a failed batch keeps none of its rows before the fallback
            // resends them.
            new TransactionTemplate(new DataSourceTransactionManager(smsJdbcTemplate.getDataSource()))
                    .execute(new TransactionCallback<int[]>() {
                        @Override
                        public int[] doInTransaction(TransactionStatus status) {
                            return smsTableInsert.executeBatch(batchArray);
                        }
                    });
        }catch (Exception e){
            log.info("insert target Data Error {}", e);
            // batch failed: resend one by one and report those results instead
            resultList.clear();
            // Every target is resent, including those whose conversion failed above. They fail
            // again in targetDataSendToServer and come back as TMS9, which keeps one response per
            // target in input order.
            for(JSONObject targetJson : targetList){
               resultList.add(targetDataSendToServer(targetJson,pinfo,chinfo));
            }
        }

        log.info("end time {}", DateUtil.getFullDateDefaultFormat());

        return resultList;
    }

}
