/*
 * Loads one chunk of target records for a message into its send list, spreading the records over
 * A/B-test post ids and target servers. Before each chunk, write checks whether the schedule has
 * been cancelled. If it has, write stops the job, marks the schedule CANCEL_COMPLETE and clears
 * the temp send list. Otherwise, write optionally deduplicates through a temp-list insert, assigns
 * each record a post id and a server id from rate-based KeyDividers, and batch-inserts the
 * records. It then writes the totals back to the schedule and the per post/server counts back to
 * the target servers. beforeStep must run first, because it loads the message and post ids, the
 * server list and the post id list. The SQL texts come in through the setters.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.TargetSchedule;
import com.zaltelio.tms.batch.job.partition.KeyDivider;
import com.zaltelio.tms.batch.lotteDuty.model.LotteTargetData;
import com.zaltelio.tms.batch.service.PostIdDevideService;
import com.zaltelio.tms.batch.service.ScheduleService;
import com.zaltelio.tms.batch.service.SendListService;
import com.zaltelio.tms.batch.service.TargetServerService;
import com.zaltelio.tms.constrants.TargetStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.launch.JobOperator;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class JdbcTargetRawDataWriter implements ItemWriter<LotteTargetData>, StepExecutionListener{

    private static final Logger log = LoggerFactory.getLogger(JdbcTargetRawDataWriter.class);

    @Autowired private JdbcTemplate jdbcTemplate;
    @Autowired private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired PostIdDevideService postIdDevideService;
    @Autowired TargetServerService targetServerService;
    @Autowired SendListService sendListServiceImpl;
    @Autowired ScheduleService<TargetSchedule> targetScheduleService;
    @Autowired JobOperator jobOperator;


    /**
     * The SQL text for each statement is injected through the matching setter below.
     */
    private String updateScheduleInfo;
    private String updateDeduplicationInfo;
    private String insertSiteUser;
    private String insertTempSendList;
    private String updateStatusStopInfo;
    private String deleteTempSendListWriter;
    private String insertTargetErrorList;

    private String postId;
    private String msgId;
    private String addSiteUserYn;
    private String deduplicationYn;

    private List<Properties> targetServerList;
    private List<Properties> postIdList;

    private StepExecution stepExecution;

    @Override
    public void write(List<? extends LotteTargetData> rawData) throws Exception {

        // Checked once per chunk, so a cancellation takes effect at the next chunk boundary.
        if(targetScheduleService.isCanceled(msgId) ) {

            log.info("stepExecution.getJobExecutionId() : {}", stepExecution.getJobExecutionId());

            boolean isStoped = false;

            try {

                // The schedule status and the temp list are only touched when stop reports
                // success. Any exception is logged and swallowed, so write returns normally.
                isStoped = jobOperator.stop(stepExecution.getJobExecutionId());

                if(isStoped) {

                    targetScheduleService.updateScheduleStatus(msgId, TargetStatus.CANCEL_COMPLETE.getCode());

                    jdbcTemplate.update( deleteTempSendListWriter, msgId);

                }

                log.info("[JdbcTargetRawDataWriter] Target Stop Success ...");

            } catch (Exception e) {

                log.error("[JdbcTargetRawDataWriter] updateScheduleStatus ERROR : " + e.getMessage());

            }

        } else {

            List<LotteTargetData> targetDataList = new ArrayList<LotteTargetData>();

            targetDataList.addAll(rawData);

            // 중복 체크 추가
            int duplicateCount = 0;

            // Deduplication runs by inserting into the temp send list. If the batch insert fails,
            // each row is retried on its own, and the rows that fail are logged with "DE" and
            // dropped.
            if ("Y".equals(deduplicationYn)) {
                // Built from targetDataList, so dupInsertParam[i] and targetDataList.get(i) refer
                // to the same record.
                SqlParameterSource[] dupInsertParam = SqlParameterSourceUtils.createBatch(targetDataList.toArray());

                try {
                    sendListServiceImpl.insertSendTempList(dupInsertParam);
                } catch (Exception e) {

                    log.error("[JdbcTargetRawDataWriter][Exception] : " + e.getMessage());

                    int size = targetDataList.size();
                    // Walks backwards so that remove(i) only shifts elements already visited. For
                    // example, with size 3, removing index 1 leaves index 0 still matching
                    // dupInsertParam[0].
                    for (int i = (size - 1); i >= 0; i--) {

                        SqlParameterSource param = dupInsertParam[i];

                        try {

                            sendListServiceImpl.insertSendTempList(param);

                        } catch (Exception ee) {
                            jdbcTemplate.update( insertTargetErrorList, param.getValue("channelType")
                                , param.getValue("msgId")
                                , param.getValue("seqNo")
                                , param.getValue("memberId")
                                , param.getValue("duplicateKey") // dup_key 를 추가해준다.
                                , "DE");

                            targetDataList.remove(i);
                            duplicateCount++;
                        }
                    }
                }
            }

            log.info("[JdbcTargetRawDataWriter] targetDataList.size : {} duplicateCount : {}", targetDataList.size(), duplicateCount);

            // If deduplication removed every record, nothing is inserted and only the duplicate
            // count is saved.
            if(!targetDataList.isEmpty()) {

                long startTime = System.currentTimeMillis();

                int targetSize = targetDataList.size();

                // Each divider is sized to the chunk count and hands out an id per position i
                // through getId(i). One weighs post ids by their A/B-test rate, the other weighs
                // servers by their participation rate.
                KeyDivider abTestPartitioner = new KeyDivider("POST_ID", "AB_TEST_RATE");
                abTestPartitioner.divisionId(targetDataList.size(), postIdList);

                KeyDivider serverIdPartitioner = new KeyDivider("SERVER_ID", "PARTICIPATION_RATE");
                // Shuffles the shared server list in place before dividing, so the order in which
                // servers are handed out differs between chunks.
                Collections.shuffle(targetServerList);
                serverIdPartitioner.divisionId(targetDataList.size(), targetServerList);


                log.info("targetDataList size :{}, serverIdPartitioner : {}", targetSize, serverIdPartitioner.toString());

                Map<String, Integer> serverIdTargetCntMap = new HashMap<String, Integer>();

                LotteTargetData targetData;
                String serverIdKey = null;
                Integer serverIdTargetCnt = null;

                int filterErrorCount = 0;
                List<LotteTargetData> newTargetData = new ArrayList<LotteTargetData>();

                for(int i=0; i< targetSize; i++) {

                    targetData = targetDataList.get(i);

                    targetData.setPostId(abTestPartitioner.getId(i));
                    targetData.setServerId(serverIdPartitioner.getId(i));

                    // The count key is "postId_serverId"; it is split on "_" again when the counts
                    // are written back.
                    serverIdKey = targetData.getPostId() + "_" + targetData.getServerId();

                    log.isDebugEnabled();

                    serverIdTargetCnt	= serverIdTargetCntMap.get(serverIdKey);

                    if( serverIdTargetCnt == null ) {
                        serverIdTargetCnt = 0;
                    }

                    newTargetData.add(targetData);

                    log.isDebugEnabled();

                    // Stores the incremented value, so the first record for a key stores 1.
                    serverIdTargetCntMap.put(serverIdKey, ++serverIdTargetCnt);
                }

                log.info("newTargetData.size :{}", newTargetData.size());

                int insertCount = 0;
                // Records whether the batch send-list insert succeeded. If only the site-user
                // insert then fails, the fallback redoes just the site-user rows and does not
                // insert send-list rows twice.
                boolean sendListInserted = false;

                // params[i] lines up with newTargetData.get(i) and with the divider ids for
                // position i.
                SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(newTargetData.toArray());

                try {

                    insertCount = sendListServiceImpl.insertSendList(params);
                    sendListInserted = true;

                    if( "Y".equals(addSiteUserYn) ){
                        namedParameterJdbcTemplate.batchUpdate(insertSiteUser, params);
                    }

                } catch (Exception ie) {
                    log.error("insert error", ie);
                    int size = newTargetData.size();
                    // Row-by-row fallback, walking backwards by index.
                    for (int i = (size - 1); i >= 0; i--) {

                        SqlParameterSource param = params[i];

                        try {

                            if (!sendListInserted) {
                                insertCount += sendListServiceImpl.insertSendList(param);
                            }

                            if( "Y".equals(addSiteUserYn) ){
                                namedParameterJdbcTemplate.update(insertSiteUser, param);
                            }

                        } catch (Exception ee) {
                            log.error("duplicate skip [m_id:{}, m_name:{}, m_email:{}, m_phone:{}, deviceId:{}]"
                                , param.getValue("memberId")
                                , param.getValue("memberName")
                                , param.getValue("memberEmail")
                                , param.getValue("memberPhone")
                                , param.getValue("deviceId")
                                , ee);

                            // A failure after the send list was already inserted is a site-user
                            // failure, so it is only logged and not counted.
                            if (sendListInserted) {
                                continue;
                            }

                            // Logs the failed row with "OE" and a contact value chosen by channel:
                            // "EM" gives the email, "SM" gives the phone, and any other channel
                            // gives the device id.
                            jdbcTemplate.update( insertTargetErrorList, param.getValue("channelType")
                                , param.getValue("msgId")
                                , param.getValue("seqNo")
                                , param.getValue("memberId")
                                , param.getValue("channelType").equals("EM")
                                    ? param.getValue("memberEmail")
                                    : param.getValue("channelType").equals("SM")
                                    ? param.getValue("memberPhone")
                                    : param.getValue("deviceId")
                                , "OE");

                            filterErrorCount++;

                            // Rebuilds this row's key from the dividers at index i, the same key
                            // the loop used, and lowers its count so the server totals exclude the
                            // failed row.
                            serverIdKey = abTestPartitioner.getId(i) + "_" + serverIdPartitioner.getId(i);

                            serverIdTargetCnt	= serverIdTargetCntMap.get(serverIdKey);

                            serverIdTargetCntMap.put(serverIdKey, --serverIdTargetCnt );
                        }
                    }

                } finally {
                    log.info("insert send list [size : {}, elapseTime:{}, duplicateCnt : {}]"
                        , insertCount, (System.currentTimeMillis() - startTime), duplicateCount);
                }

                // Saves the inserted, failed and duplicate counts against the message.
                jdbcTemplate.update( updateScheduleInfo, insertCount, filterErrorCount, duplicateCount, msgId);

                Set<String> serverIdByPostId = serverIdTargetCntMap.keySet();

                String[] keys = null;

                for( String key : serverIdByPostId ) {

                    // keys[0] is the post id and keys[1] is the server id; the value is the number
                    // of records assigned to that pair in this chunk.
                    keys = key.split("_");

                    targetServerService.updateTargetServerInfo(keys[0], keys[1], serverIdTargetCntMap.get(key));

                }
            } else {

                if (duplicateCount > 0) {
                    jdbcTemplate.update(updateDeduplicationInfo, duplicateCount, msgId);
                }
            }
        }
    }

    @Override
    public void beforeStep(StepExecution stepExecution) {

        this.stepExecution = stepExecution;

        postId  = stepExecution.getJobParameters().getString("post.id");
        msgId 	= stepExecution.getJobParameters().getString("msg.id");

        // The site-user flag comes from the job execution context and defaults to "N" when absent.
        addSiteUserYn = stepExecution.getJobExecution().getExecutionContext().getString("add.site.user.yn", "N");

        deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");

        // These lists are loaded once per step and reused by every chunk; the server list is also
        // reordered by the shuffle in write.
        targetServerList = targetServerService.getTargetServerList(postId);

        postIdList = postIdDevideService.getAbTestPostIds(msgId, postId);

        log.info("postIdList : {}, deduplicationYn : {} ", postIdList.toString(), deduplicationYn);
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        return stepExecution.getExitStatus();
    }

    /**
     * Prints the length of a fixed string; nothing in the writer calls it.
     */
    public static void main(String[] args) {
        String text = "lBME72nnpBRKBnzm/oph9+5eo8opEDDZIat9OtjK4l4=";

        System.out.println(text.length());
    }

    public void setUpdateScheduleInfo(String updateScheduleInfo) {
        this.updateScheduleInfo = updateScheduleInfo;
    }

    public void setUpdateDeduplicationInfo(String updateDeduplicationInfo) {
        this.updateDeduplicationInfo = updateDeduplicationInfo;
    }

    public void setInsertSiteUser(String insertSiteUser) {
        this.insertSiteUser = insertSiteUser;
    }

    public void setInsertTempSendList(String insertTempSendList) {
        this.insertTempSendList = insertTempSendList;
    }

    public void setUpdateStatusStopInfo(String updateStatusStopInfo) {
        this.updateStatusStopInfo = updateStatusStopInfo;
    }

    public void setDeleteTempSendListWriter(String deleteTempSendListWriter) {
        this.deleteTempSendListWriter = deleteTempSendListWriter;
    }

    public void setInsertTargetErrorList(String insertTargetErrorList) {
        this.insertTargetErrorList = insertTargetErrorList;
    }
}
