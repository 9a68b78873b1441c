/*
 * Spring Batch writer that turns each chunk of TargetData into send-list rows for one message.
 * beforeStep reads msgId, postId and the flags, and loads the AB-test post id list and the target
 * server list that every chunk then uses. For each chunk, write first checks whether the message
 * was canceled; if so, it stops the job and clears temporary rows. Otherwise it can drop
 * duplicates through a temporary send list, then gives each item a post id and a server id from
 * KeyDivider. It inserts the send list and, optionally, site users, records rejected rows in an
 * error list, and updates the schedule counts and per post and server target counts.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.TargetSchedule;
import com.zaltelio.tms.batch.job.partition.KeyDivider;
import com.zaltelio.tms.batch.service.PostIdDevideService;
import com.zaltelio.tms.batch.service.ScheduleService;
import com.zaltelio.tms.batch.service.SendListService;
import com.zaltelio.tms.batch.service.TargetServerService;
import com.zaltelio.tms.common.model.target.TargetData;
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

public class JdbcTargetRawDataWriter implements ItemWriter<TargetData>, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(JdbcTargetRawDataWriter.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    PostIdDevideService postIdDevideService;

    @Autowired
    TargetServerService targetServerService;

    @Autowired
    SendListService sendListServiceImpl;

    @Autowired
    ScheduleService<TargetSchedule> targetScheduleService;

    @Autowired
    JobOperator jobOperator;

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
    public void write(List<? extends TargetData> rawData) throws Exception {

        // Checked once per chunk, so a cancel takes effect at the next chunk, and that chunk's
        // items are not written.
        if (targetScheduleService.isCanceled(msgId)) {
            log.info("stepExecution.getJobExecutionId() : {}", stepExecution.getJobExecutionId());
            boolean isStoped = false;
            try {
                // JobOperator.stop only sends the stop request. The schedule is marked
                // CANCEL_COMPLETE and the temporary rows for msgId are deleted only when it
                // returns true, and the success line below is logged either way. Any exception is
                // logged, and the chunk ends without rethrowing.
                isStoped = jobOperator.stop(stepExecution.getJobExecutionId());
                if (isStoped) {
                    targetScheduleService.updateScheduleStatus(msgId, TargetStatus.CANCEL_COMPLETE.getCode());
                    jdbcTemplate.update(deleteTempSendListWriter, new Object[] {msgId});
                }
                log.info("[JdbcTargetRawDataWriter] Target Stop Success ...");
            } catch (Exception e) {
                log.error("[JdbcTargetRawDataWriter] updateScheduleStatus ERROR : " + e.getMessage());
            }
        } else {

            // Mutable copy, because the dedup fallback below removes rejected rows from it.
            List<TargetData> targetDataList = new ArrayList<TargetData>();
            targetDataList.addAll(rawData);

            int duplicateCount = 0;
            int size = 0;

            // deduplication insert
            if ("Y".equals(deduplicationYn)) {

                // The whole chunk is tried first as one batch; the row-by-row path runs only if
                // that batch throws.
                SqlParameterSource[] dupInsertParam = SqlParameterSourceUtils.createBatch(targetDataList.toArray());

                try {
                    sendListServiceImpl.insertSendTempList(dupInsertParam);

                } catch (Exception e) {
                    log.error("[JdbcTargetRawDataWriter][Exception] : " + e.getMessage());
                    size = targetDataList.size();

                    // retry row by row; rows that still fail are duplicates and get dropped
                    for (int i = size - 1; i >= 0; i--) {

                        // Walking from the end means targetDataList.remove(i) never shifts rows
                        // not yet visited, so dupInsertParam[i] stays matched to
                        // targetDataList[i]. E.g. with three rows where row 1 fails: i=2 passes,
                        // i=1 is removed, i=0 passes, leaving two rows and duplicateCount 1.
                        SqlParameterSource param = dupInsertParam[i];

                        try {

                            sendListServiceImpl.insertSendTempList(param);

                        } catch (Exception ee) {

                            // Each rejected row is stored with its duplicateKey and the code DE,
                            // then dropped from the send list.
                            jdbcTemplate.update(insertTargetErrorList, new Object[] {param.getValue("channelType"),
                                    param.getValue("msgId"), param.getValue("seqNo"), param.getValue("memberId"),
                                    param.getValue("duplicateKey"), "DE"});

                            targetDataList.remove(i);

                            duplicateCount++;
                        }
                    }
                }
            }

            long startTime = 0;
            log.info("[JdbcTargetRawDataWriter] targetDataList.size : {} duplicateCount : {}", targetDataList.size(),
                    duplicateCount);
            // When every row was rejected as a duplicate, only the duplicate count is written, in
            // the else branch.
            if (!targetDataList.isEmpty()) {
                startTime = System.currentTimeMillis();
                int targetSize = targetDataList.size();

                // Built from the POST_ID and AB_TEST_RATE columns of postIdList and sized to this
                // chunk; getId(i) below supplies the post id for item i.
                KeyDivider abTestPartitioner = new KeyDivider("POST_ID", "AB_TEST_RATE");
                abTestPartitioner.divisionId(targetDataList.size(), postIdList);

                KeyDivider serverIdPartitioner = new KeyDivider("SERVER_ID", "PARTICIPATION_RATE");
                // Shuffles the list shared by the whole step in place before it is divided, so
                // server order can differ from chunk to chunk.
                Collections.shuffle(targetServerList);
                serverIdPartitioner.divisionId(targetDataList.size(), targetServerList);

                log.info("targetDataList size :{}, serverIdPartitioner : {}", targetSize,
                        serverIdPartitioner.toString());
                // Counts items per postId_serverId key. These counts are decremented for rows that
                // fail to insert and finally sent to updateTargetServerInfo.
                Map<String, Integer> serverIdTargetCntMap = new HashMap<String, Integer>();
                String serverIdKey = null;
                Integer serverIdTargetCnt = null;

                int filterErrorCount = 0;

                List<TargetData> newTargetData = new ArrayList<>();
                for (int i = 0; i < targetSize; i++) {
                    TargetData targetData = targetDataList.get(i);
                    targetData.setPostId(abTestPartitioner.getId(i));
                    targetData.setServerId(serverIdPartitioner.getId(i));

                    // target count per postId_serverId
                    serverIdKey = targetData.getPostId() + "_" + targetData.getServerId();
                    serverIdTargetCnt = serverIdTargetCntMap.get(serverIdKey);

                    if (serverIdTargetCnt == null) {
                        serverIdTargetCnt = 0;
                    }

                    newTargetData.add(targetData);

                    if (log.isDebugEnabled()) {
                    }

                    // Pre-increment stores the new count, e.g. a key seen for the third time maps
                    // to 3.
                    serverIdTargetCntMap.put(serverIdKey, ++serverIdTargetCnt);
                }

                log.info("newTargetData.size :{}", newTargetData.size());
                int insertCount = 0;

                // newTargetData keeps the order of targetDataList, so params[i] and both dividers'
                // getId(i) describe the same item.
                SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(newTargetData.toArray());
                // Set after the send-list batch succeeds. The fallback then retries only site
                // users and keeps insertCount from the batch, instead of adding per-row counts.
                boolean sendListInserted = false;

                try {

                    // If either insert throws, every row is retried on its own below. When the send
                    // list batch already succeeded, only the site-user insert is retried per row.
                    insertCount = sendListServiceImpl.insertSendList(params);
                    sendListInserted = true;
                    if ("Y".equals(addSiteUserYn)) {
                        namedParameterJdbcTemplate.batchUpdate(insertSiteUser, params);
                    }


                } catch (Exception e) {
                    log.error("insert error", e);

                    // retry row by row; failed rows are recorded as errors and uncounted
                    size = newTargetData.size();
                    // Walks every row from the end. Each row whose retry throws is logged, stored
                    // in the error list, counted in filterErrorCount and taken out of its key's
                    // count.
                    for (int i = size - 1; i >= 0; i--) {
                        SqlParameterSource param = params[i];
                        try {
                            if (!sendListInserted) {
                                insertCount += sendListServiceImpl.insertSendList(param);
                            }
                            if ("Y".equals(addSiteUserYn)) {
                                namedParameterJdbcTemplate.update(insertSiteUser, param);
                            }
                        } catch (Exception e2) {
                            log.error("duplicate skip [m_id:{}, m_name:{}, m_email:{}, m_phone:{}, deviceId:{}]",
                                    param.getValue("memberId"), param.getValue("memberName"),
                                    param.getValue("memberEmail"), param.getValue("memberPhone"),
                                    param.getValue("deviceId"));

                            // The recorded address depends on the channel: memberEmail for EM,
                            // memberPhone for SM, otherwise deviceId, with the code OE.
                            // channelType must be non-null for the equals calls.
                            jdbcTemplate.update(insertTargetErrorList,
                                    new Object[] {param.getValue("channelType"), param.getValue("msgId"),
                                            param.getValue("seqNo"), param.getValue("memberId"),
                                            param.getValue("channelType").equals("EM") ? param.getValue("memberEmail")
                                                    : param.getValue("channelType").equals("SM")
                                                            ? param.getValue("memberPhone")
                                                            : param.getValue("deviceId"),
                                            "OE"});
                            filterErrorCount++;

                            // Rebuilds the same postId_serverId key used in the counting loop, so
                            // the failed row leaves its group's count; e.g. 10 items under one key
                            // with one failure leave 9.
                            long position = (long) i;
                            serverIdKey =
                                    abTestPartitioner.getId(position).concat("_").concat(serverIdPartitioner.getId(position));
                            serverIdTargetCnt = serverIdTargetCntMap.get(serverIdKey);
                            serverIdTargetCntMap.put(serverIdKey, --serverIdTargetCnt);

                        }
                    }
                } finally {
                    // Runs even when the fallback itself throws, for example from the error-list
                    // insert.
                    log.info("insert send list [size : {}, elapseTime:{}, duplicateCnt : {}]", insertCount,
                            (System.currentTimeMillis() - startTime), duplicateCount);
                }

                // Arguments in order: inserted rows, rows that failed to insert, duplicates,
                // msgId. updateScheduleInfo's placeholders must follow this order.
                jdbcTemplate.update(updateScheduleInfo,
                        new Object[] {insertCount, filterErrorCount, duplicateCount, msgId});


                Set<String> serverIdByPostId = serverIdTargetCntMap.keySet();

                String[] keys = null;

                for (String key : serverIdByPostId) {
                    // keys[0] is the post id and keys[1] the server id, which requires that
                    // neither id contains an underscore.
                    keys = key.split("_");
                    targetServerService.updateTargetServerInfo(keys[0], keys[1], serverIdTargetCntMap.get(key));
                }


            } else {
                if (duplicateCount > 0) {
                    jdbcTemplate.update(updateDeduplicationInfo, new Object[] {duplicateCount, msgId});
                }
            }
        }
    }

    /**
     * Runs before any write. add.site.user.yn comes from the job execution context and defaults to
     * N; post.id, msg.id and deduplication.yn are job parameters and can be null if they were not
     * passed.
     */
    @Override
    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
        postId = stepExecution.getJobParameters().getString("post.id");
        msgId = stepExecution.getJobParameters().getString("msg.id");
        addSiteUserYn = stepExecution.getJobExecution().getExecutionContext().getString("add.site.user.yn", "N");
        deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");
        // Both lists are loaded once per step and reused by every chunk; a null postIdList would
        // fail at the log call below.
        targetServerList = targetServerService.getTargetServerList(postId);
        postIdList = postIdDevideService.getAbTestPostIds(msgId, postId);

        log.info("postIdList : {}, deduplicationYn : {} ", postIdList.toString(), deduplicationYn);

    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        return stepExecution.getExitStatus();
    }

    public static void main(String[] args) {
        String text = "lBME72nnpBRKBnzm/oph9+5eo8opEDDZIat9OtjK4l4=";

        System.out.println(text.length());
    }

    /**
     * SQL text injected before the step: updateScheduleInfo takes the three counts and then msgId.
     */
    public void setUpdateScheduleInfo(String updateScheduleInfo) {
        this.updateScheduleInfo = updateScheduleInfo;
    }

    /**
     * SQL run only when all rows of a chunk were duplicates; its parameters are the duplicate
     * count and msgId.
     */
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

    /**
     * Error-list insert shared by the dedup and insert fallbacks. It takes six positional values:
     * channel, msgId, seqNo, memberId, a key or address, and a reason code.
     */
    public void setInsertTargetErrorList(String insertTargetErrorList) {
        this.insertTargetErrorList = insertTargetErrorList;
    }

}
