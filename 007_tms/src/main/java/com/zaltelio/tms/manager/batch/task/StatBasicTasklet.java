/*
 * Moves per-recipient send results held in Redis hashes into the send list table for one schedule,
 * and does so only when applyMgFlag is "Y". For each target seq from monitorSendDao it reads the
 * hash TLIST:schdId:targetSeq, parses each field's JSON, and turns every entry with a non-empty
 * status into a SendListModel stamped with the current time. Models are written in pages of
 * pageSize by flushSendList, which tries a bulk insert and falls back to single inserts. Fields of
 * rows that were stored are removed from the hash; failed rows keep theirs. When every field in
 * the hash was stored, the whole key is deleted.
 */
package com.zaltelio.tms.manager.batch.task;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.repository.dao.MonitorSendDao;
import com.zaltelio.tms.manager.repository.dao.ResultDao;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.stat.Stat;
import com.zaltelio.tms.manager.util.ManagerUtil;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent("statTasklet")
@StepScope
public class StatBasicTasklet implements Tasklet {

    private static final Logger log = LoggerFactory.getLogger(StatBasicTasklet.class);

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    Stat statService;

    @Autowired
    StatDao statDao;

    @Autowired
    ResultDao resultDao;

    @Autowired
    MonitorSendDao monitorSendDao;

    @Autowired
    BatchSqlExecutor<SendListModel> sqlExecutor;

    /**
     * schdId and sendId fall back to 0 when the job parameter is absent; both are used in the
     * Redis key and copied into every model.
     */
    @Value("#{jobParameters['schdId'] ?: 0L}")
    private long schdId;

    @Value("#{jobParameters['sendId'] ?: 0L}")
    private long sendId;

    /**
     * channelType and workday are copied as-is into each SendListModel.
     */
    @Value("#{jobParameters['channelType']}")
    private String channelType;

    @Value("#{jobParameters['workday']}")
    private String workday;

    @Value("#{jobParameters['applyMgFlag']}")
    private String applyMgFlag;

    /**
     * Number of models collected before a page is flushed to the database.
     */
    @Value("${tms.manager.proc-stat.reader-page-size}")
    private int pageSize;

    /**
     * <pre>
     * 1. MethodName : execute
     * 2. ClassName  : StatBasicTasklet.java
     * 3. Comment    : REDIS 통계 내역(TLIST)을 RDBMS로 저장
     * </pre>
     *
     * @param stepContribution
     * @param chunkContext
     * @return
     * @throws Exception
     */
    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
        log.info("[StatBasicTasklet] applyMgFlag {} schdId {} sendId {} channelType {} workday {}", applyMgFlag, schdId, sendId, channelType, workday);

        // 관리대상
        if("Y".equals(applyMgFlag)) {
            // Arguments go in the order sendId, schdId.
            List<String> targetSeqs = monitorSendDao.selectTargetSeqBySchdId(sendId, schdId);
            // One timestamp is taken per run and used as END_TIME for every row written.
            String nowDate = DateUtil.getFullDateDefaultFormat(); //현재일시 기본 포맷

            String tlistKey;

            for(String targetSeq : targetSeqs) {
                tlistKey = "TLIST:" + schdId + ":" + targetSeq;

                log.info("[StatBasicTasklet] tlistKey {}", tlistKey);
                Map<String, String> tlistMap = wrapperRedisTemplate.hgetAllString(tlistKey);

                // A missing hash and an empty hash are handled the same way: logged and skipped.
                if (tlistMap != null && tlistMap.size() > 0) {
                    log.info("[StatBasicTasklet] TLIST size {} ", tlistMap.size());

                    // filterCnt counts fields with a status, minus those whose insert failed; for
                    // a hash of 5 fields with 4 statuses and 1 failed insert it ends at 3, so the
                    // key is kept.
                    int filterCnt = 0;
                    List<SendListModel> sendList = new ArrayList<>();
                    List<String> sendFields = new ArrayList<>();
                    for (String tlistField : tlistMap.keySet()) {
                        String tlistValue = tlistMap.get(tlistField);
                        Map<String, String> tlistValueMap = JsonUtil.getMapFromJson(tlistValue);
                        String tlistStatus = tlistValueMap.get(Column.STATUS);

                        // Fields without a status are neither written nor removed, which also
                        // keeps the key from being deleted below.
                        if (tlistStatus != null && !"".equals(tlistStatus)) {
                            log.info("tlist {} {} {}", tlistKey, tlistField, tlistStatus);

                            // END_TIME is overwritten with the run timestamp before the model is
                            // built from the map.
                            tlistValueMap.put(Column.STATUS, tlistStatus);
                            tlistValueMap.put(Column.END_TIME, nowDate);
                            sendList.add(settingResultModel(tlistValueMap));
                            // The field is removed from Redis only after the insert for its
                            // model has succeeded.
                            sendFields.add(tlistField);

                            filterCnt++;
                        }
                        // Checked after every field, so a page never exceeds pageSize; both lists
                        // are cleared together so their indexes stay aligned for the next page.
                        if (sendList != null && sendList.size() >= pageSize) {
                            filterCnt -= flushSendList(tlistKey, sendList, sendFields);
                            sendList.clear();
                            sendFields.clear();
                        }
                    }

                    if (sendList != null && sendList.size() >= 0) {
                        // Writes whatever is left after the loop, the partial last page.
                        filterCnt -= flushSendList(tlistKey, sendList, sendFields);
                    }

                    // The key is deleted only when every field had a status and every insert
                    // succeeded.
                    if(filterCnt == tlistMap.size()) {
                        wrapperRedisTemplate.del(tlistKey);
                        log.warn("[REDIS_DELETE] {}", tlistKey);
                    }

                } else {
                    log.info("[StatBasicTasklet] {} is empty", tlistKey);
                }
            }

        } //end if applyMgFlag

        return RepeatStatus.FINISHED;
    }

    /**
     * Builds one send-list row from a parsed field; logType and eventType are fixed, schedule data
     * comes from job parameters, and the rest comes from the JSON map. A missing or non-numeric
     * DEVICE_ID makes Long.parseLong throw, and nothing in the loop catches it, so execute ends
     * with that exception.
     */
    private SendListModel settingResultModel(Map<String, String> mMap) {
        SendListModel.SendListModelBuilder sendListModelBuilder = SendListModel.builder();
        sendListModelBuilder.logType("TMS_SEND_LIST")
                .channelType(channelType)
                .workday(workday)
                .memberTargetData(mMap.get(Column.TMS_M_TARGET))
                .memberId(mMap.get(Column.MEMBER_ID))
                .memberIdSeq(mMap.get(Column.UNIQUE_SEQ))
                .memberName(mMap.get(Column.TMS_M_NAME))
                .domain(mMap.get(Column.DOMAIN))
                .schdId(schdId)
                .sendId(sendId)
                .eventCode(mMap.get(Column.STATUS))
                .eventType(Constants.EventType.S.toString())
                .codeDetail(mMap.get(Column.ERROR_CODE))
                .eventTime(mMap.get(Column.END_TIME))
                .tmsMEmail(mMap.get(Column.TMS_M_EMAIL))
                .tmsMPhone(mMap.get(Column.TMS_M_PHONE))
                .tmsMToken(mMap.get(Column.TMS_M_TOKEN))
                .deviceId(Long.parseLong(mMap.get(Column.DEVICE_ID)));
        return sendListModelBuilder.build();
    }

    /**
     * Inserts one page, then removes the Redis field for each model still present; index i of
     * sendList matches index i of sendFields. Models nulled by a failed single insert are counted
     * and returned instead, so with 3 models and one failure the result is 1 and two fields are
     * removed.
     */
    private int flushSendList(String tlistKey, List<SendListModel> sendList, List<String> sendFields) {
        insertSendListBulk(sendList);
        int failCnt = 0;
        for (int i = 0; i < sendList.size(); i++) {
            if (sendList.get(i) == null) {
                failCnt++;
                continue;
            }
            wrapperRedisTemplate.hmdel(tlistKey, sendFields.get(i));
            log.warn("[REDIS_DELETE] {} {}", tlistKey, sendFields.get(i));
        }
        return failCnt;
    }

    /**
     * Changes the list in place: after a successful bulk insert it is unchanged, otherwise each
     * entry whose single insert failed is replaced with null for flushSendList to find.
     */
    private void insertSendListBulk(List<SendListModel> sendList) {
        try {
            log.info("[StatBasicTasklet] {} insertSendListBulk sendList size {}", schdId, sendList.size());
            sqlExecutor.batchUpdate("insertSendList", sendList, false);
        } catch (Exception e) {
            log.warn("insertSendList Bulk insert Error schdId {}, start each update. {}", schdId, e.getMessage());
            for (int i = 0; i < sendList.size(); i++) {
                SendListModel result = sendList.get(i);
                try {
                    // Only the single-row retry passes non-null text fields through
                    // ManagerUtil.isSplitListByte with 400, 40 and 4000; the bulk attempt sends
                    // them as built.
                    if (result.getLogDetail() != null) {
                        result.setLogDetail(ManagerUtil.isSplitListByte(result.getLogDetail(), 400));
                    }
                    if (result.getCodeDetail() != null) {
                        result.setCodeDetail(ManagerUtil.isSplitListByte(result.getCodeDetail(), 40));
                    }
                    if (result.getContent() != null) {
                        result.setContent(ManagerUtil.isSplitListByte(result.getContent(), 4000));
                    }
                    resultDao.insertSendList(result);
                } catch (Exception e2) {
                    // A row that fails here is logged and marked, so its Redis field is kept
                    // and a later run picks it up again.
                    log.error("insertSendList Single insert Error : {}, error:{}", result.toLogString(), e2);
                    sendList.set(i, null);
                }
            }
        }
    }

}
