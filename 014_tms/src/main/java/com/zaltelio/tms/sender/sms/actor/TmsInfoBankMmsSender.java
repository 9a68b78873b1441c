/*
 * Writes MMS send requests into the Infobank MMS table named in TmsSenderCommonConfig, one target
 * at a time or all targets in one batch, and reports a TmsResponse per target. Each target's JSON
 * becomes a column map. Fixed values come from the column enums, message fields come from the
 * JSON, and the sender number and workday come from TMSCommonPInfo. The single-target path maps
 * through InfobankColumn. The batch path maps through InfobankLmsColumn, whose rows also carry
 * SUBJECT and ATTACH_FILE_GROUP_KEY. The table name and JdbcTemplate are read again on every call.
 */
package com.zaltelio.tms.sender.sms.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;
import com.zaltelio.tms.sender.sms.model.InfobankColumn;
import com.zaltelio.tms.sender.sms.model.InfobankLmsColumn;
import com.zaltelio.tms.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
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
public class TmsInfoBankMmsSender implements SenderActor {

    private static final Logger log = LoggerFactory.getLogger(TmsInfoBankMmsSender.class);

    /**
     * Supplies the SMS settings used here: the MMS table name, the attachment table name and the
     * JdbcTemplate that runs the inserts.
     */
    @Autowired
    TmsSenderCommonConfig tmsCommonConfig;


    /**
     * 인포뱅크 MMS target data insert 방식
     */
    @Override
    public TmsResponse targetDataSendToServer(JSONObject targetJson, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        // Builds one row for a single target and inserts it with a SimpleJdbcInsert limited to
        // InfobankColumn.getColumnList(), so map entries outside that list are not written. No
        // transaction is opened for this single insert, unlike the batch path.
        String mmsTable = tmsCommonConfig.getTmsSmsConfig().getMmsTableName();
        JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
        // If anything before the SUCCESS response throws, a TMS9 response with the exception text
        // is returned instead.
        TmsResponse result = null;
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // REQ_DATE takes the enum's fixed value, not anything from the target. CONTENT is
            // required, because get throws JSONException when the key is absent.
            map.put(InfobankColumn.REQ_DATE.getColumn(), InfobankColumn.REQ_DATE.getValue());
            map.put(InfobankColumn.CONTENT.getColumn(), targetJson.get(InfobankColumn.CONTENT.getKey()));
            // The target's own sender number is used only when the key exists and
            // StringUtils.isNull is false for its value. An absent key, or a value isNull accepts,
            // falls back to pinfo.getFromNumber(). A non-string value fails the cast, and the
            // catch below turns that into a TMS9 response.
            if (targetJson.has(InfobankColumn.FROM_NUMBER.getKey())) {
                if (!StringUtils
                        .isNull((String) targetJson.get(InfobankColumn.FROM_NUMBER.getKey()))) {
                    map.put(InfobankColumn.FROM_NUMBER.getColumn(),
                            targetJson.get(InfobankColumn.FROM_NUMBER.getKey()));
                } else {
                    map.put(InfobankColumn.FROM_NUMBER.getColumn(), pinfo.getFromNumber());
                }
            } else {
                map.put(InfobankColumn.FROM_NUMBER.getColumn(), pinfo.getFromNumber());
            }
            // Broadcast, status, service-type and SMS flag columns are fixed enum values. Target,
            // schedule, domain and member id come from the JSON, and each of those keys must be
            // present.
            map.put(InfobankColumn.BROADCAST_YN.getColumn(), InfobankColumn.BROADCAST_YN.getValue());
            map.put(InfobankColumn.MSG_STATUS.getColumn(), InfobankColumn.MSG_STATUS.getValue());
            map.put(InfobankColumn.SERVICE_TYPE.getColumn(), InfobankColumn.SERVICE_TYPE.getValue());
            map.put(InfobankColumn.TMS_M_TARGET.getColumn(), targetJson.get(InfobankColumn.TMS_M_TARGET.getKey()));
            map.put(InfobankColumn.SCHD_ID.getColumn(), targetJson.get(InfobankColumn.SCHD_ID.getKey()));
            map.put(InfobankColumn.DOMAIN.getColumn(), targetJson.get(InfobankColumn.DOMAIN.getKey()));
            map.put(InfobankColumn.TMS_M_ID.getColumn(), targetJson.get(InfobankColumn.TMS_M_ID.getKey()));
            // WORKDAY comes from pinfo, so every target sent with the same pinfo shares it.
            map.put(InfobankColumn.WORKDAY.getColumn(), pinfo.getWorkday());
            map.put(InfobankColumn.SMS_YN.getColumn(), InfobankColumn.SMS_YN.getValue());
            // The start and end timestamps bracket the insert, and the end log also runs after a
            // failure.
            log.info("start time {}",System.currentTimeMillis());
            SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(
                    smsJdbcTemplate).withTableName(mmsTable).usingColumns(
                    InfobankColumn.getColumnList());
            smsTableInsert.execute(map);
            // The SUCCESS response is built only after the insert has run.
            result = new TmsResponse("0000", "", "SUCCESS", null, targetJson.get("TMS_M_ID").toString(),
                    targetJson.getString("UNIQUE_SEQ"));

        } catch (Exception e) {
            log.error("print stack trace", e);
            // optString lets this response be built even when TMS_M_ID or UNIQUE_SEQ is itself the
            // missing key; those ids are then null.
            result = new TmsResponse("TMS9", "", e.toString(), null, targetJson.optString("TMS_M_ID", null), targetJson.optString("UNIQUE_SEQ", null));
        }

        log.info("end time {}",System.currentTimeMillis());
        return result;
    }

    @Override
    public void createTargetData(String targetData) {

    }

    public void insertMmsFileData( List<JSONObject> targetList ,TMSCommonPInfo pinfo){

        String mmsAttachTable = tmsCommonConfig.getTmsSmsConfig().getMmsAttachTable();
        
        
        
    }
    
    @Override
    public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {

        // Converts every target first, then inserts all converted rows in one batch. The returned
        // list holds one response per target in input order: TMS9 for targets whose JSON lacked a
        // key, and 0000 for queued targets unless the batch fails.
        String mmsTable = tmsCommonConfig.getTmsSmsConfig().getMmsTableName();
        JdbcTemplate smsJdbcTemplate = tmsCommonConfig.getTmsSmsConfig().getSmsJdbcTemplate();
        List<TmsResponse> resultList = new ArrayList<TmsResponse>();

        List<Map<String,Object>> batchValues = new ArrayList<Map<String, Object>>();
        for(JSONObject targetJson : targetList){
            Map<String, Object> map = new HashMap<String, Object>();
            // If a target's JSON is missing a required key, that target gets no row and a TMS9
            // response.
            try {
                // SUBJECT must be present in the JSON, and ATTACH_FILE_GROUP_KEY is a fixed enum
                // value.
                map.put(InfobankLmsColumn.CONTENT.getColumn(), targetJson.get(InfobankLmsColumn.CONTENT.getKey()));
                // Same fallback to pinfo.getFromNumber() as the single-target path.
                if (targetJson.has(InfobankLmsColumn.FROM_NUMBER.getKey())) {
                    if (!StringUtils
                            .isNull((String) targetJson.get(InfobankLmsColumn.FROM_NUMBER.getKey()))) {
                        map.put(InfobankLmsColumn.FROM_NUMBER.getColumn(),
                                targetJson.get(InfobankLmsColumn.FROM_NUMBER.getKey()));
                    } else {
                        map.put(InfobankLmsColumn.FROM_NUMBER.getColumn(), pinfo.getFromNumber());
                    }
                } else {
                    map.put(InfobankLmsColumn.FROM_NUMBER.getColumn(), pinfo.getFromNumber());
                }
                map.put(InfobankLmsColumn.BROADCAST_YN.getColumn(), InfobankLmsColumn.BROADCAST_YN.getValue());
                map.put(InfobankLmsColumn.ATTACH_FILE_GROUP_KEY.getColumn(), InfobankLmsColumn.ATTACH_FILE_GROUP_KEY.getValue());
                map.put(InfobankLmsColumn.SUBJECT.getColumn(), targetJson.get(InfobankLmsColumn.SUBJECT.getKey()));
                map.put(InfobankLmsColumn.BROADCAST_YN.getColumn(), InfobankLmsColumn.BROADCAST_YN.getValue());
                map.put(InfobankLmsColumn.REQ_DATE.getColumn(), InfobankLmsColumn.REQ_DATE.getValue());
                map.put(InfobankLmsColumn.MSG_STATUS.getColumn(), InfobankLmsColumn.MSG_STATUS.getValue());
                map.put(InfobankLmsColumn.SERVICE_TYPE.getColumn(), InfobankLmsColumn.SERVICE_TYPE.getValue());
                map.put(InfobankLmsColumn.TMS_M_TARGET.getColumn(), targetJson.get(InfobankLmsColumn.TMS_M_TARGET.getKey()));
                map.put(InfobankLmsColumn.SCHD_ID.getColumn(), targetJson.get(InfobankLmsColumn.SCHD_ID.getKey()));
                map.put(InfobankLmsColumn.DOMAIN.getColumn(), targetJson.get(InfobankLmsColumn.DOMAIN.getKey()));
                map.put(InfobankLmsColumn.TMS_M_ID.getColumn(), targetJson.get(InfobankLmsColumn.TMS_M_ID.getKey()));
                map.put(InfobankLmsColumn.WORKDAY.getColumn(), pinfo.getWorkday());
                map.put(InfobankLmsColumn.SMS_YN.getColumn(), InfobankLmsColumn.SMS_YN.getValue());
                // The SUCCESS response is added before the row is queued. If reading TMS_M_ID or
                // UNIQUE_SEQ here throws, neither the response nor the row is kept and the catch
                // adds a TMS9 instead, so each target yields exactly one response.
                resultList.add(new TmsResponse("0000", "", "SUCCESS", null, targetJson.get("TMS_M_ID").toString(),
                        targetJson.getString("UNIQUE_SEQ")));

                batchValues.add(map);

            } catch (JSONException e) {
                log.info("setting target Data error : {}",e);
                resultList.add(new TmsResponse("TMS9", "", e.toString(), null, targetJson.optString("TMS_M_ID", null), targetJson.optString("UNIQUE_SEQ", null)));
            }
        }

        // The batch runs in one transaction, so a failed batch leaves no row.
        DataSourceTransactionManager txManager = new DataSourceTransactionManager(smsJdbcTemplate.getDataSource());
        // Declared outside the try so the catch can tell whether a transaction was started and may
        // still need a rollback.
        TransactionStatus tx = null;
        try {
            SimpleJdbcInsert smsTableInsert = new SimpleJdbcInsert(
                    smsJdbcTemplate).withTableName(mmsTable).usingColumns(
                    InfobankLmsColumn.getColumnList());
            // A single batch covers all targets. If it fails, each target queued in it gets a
            // TMS9 response with the error instead of its SUCCESS response.
            tx = txManager.getTransaction(new DefaultTransactionDefinition());
            // For example, with five targets where one lacks CONTENT, four rows go into the batch,
            // and resultList holds four 0000 entries and one TMS9 in input order.
            smsTableInsert.executeBatch(batchValues.toArray(new Map[batchValues.size()]));
            txManager.commit(tx);
        } catch (Exception e) {
           log.error("mms insert failed ",e);
           // Rolls back only when a transaction was opened and not yet completed. A failure while
           // building the insert leaves tx null.
           if (tx != null && !tx.isCompleted()) txManager.rollback(tx);
           for (TmsResponse response : resultList) {
               // Entries already marked TMS9 during conversion keep their own message.
               if ("0000".equals(response.getCode())) response.createErrorData(response.getMemberId(), response.getMemberIdSeq(), e.toString());
           }
        }

        log.info("end time {}",System.currentTimeMillis());



        return resultList;
    }
}
