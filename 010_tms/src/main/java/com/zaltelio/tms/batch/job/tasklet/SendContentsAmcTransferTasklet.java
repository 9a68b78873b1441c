/*
 * Finds pending messages and registers each of their channel contents with AMC through
 * `amcClient.content.regist`. For every message row it loads the channel rows, then looks up AMC
 * keys by channel type. It builds a `ContentRequest` that points at the content URL and, on each
 * successful registration, runs the update statement for that message. All five SQL statements
 * come from setters and must be set before `execute` runs; each goes through the shared
 * `JdbcTemplate` with positional parameters. A failure inside one message is logged and the loop
 * moves on, and the step always ends with `FINISHED`.
 */
package com.zaltelio.tms.batch.job.tasklet;

import com.zaltelio.amc.client.AmcClient;
import com.zaltelio.amc.client.constant.ContentType;
import com.zaltelio.amc.client.model.Response;
import com.zaltelio.amc.client.model.request.ContentRequest;
import com.zaltelio.amc.client.model.response.Result;
import com.zaltelio.tms.amc.AmcClientConfig;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.model.AmcInfo;
import com.zaltelio.tms.model.TmsCampChnInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class SendContentsAmcTransferTasklet implements Tasklet, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(SendContentsAmcTransferTasklet.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    AmcClient amcClient;

    @Autowired
    AmcClientConfig amcClientConfig;

    /**
     * Base URL read from the `config` map under `camp.content.url`; `getContentUrl` puts it in
     * front of every channel's template path.
     */
    @Value("#{config['camp.content.url']}")
    String campContentUrl;

    private StepExecution stepExecution;

    /**
     * Parameters each statement is run with: the message list takes none, the channel list takes
     * msgId, the push key lookup takes postId then siteId, the web key lookup takes siteId, and
     * the update takes msgId.
     */
    private String selectMsgInfoList;
    private String selectChnInfoList;
    private String selectAmcKeyInfo;
    private String selectAmcWebKeyInfo;
    private String updateMsgInfo;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        log.info("[SendContentsAmcTransferTasklet]  Start....");

        // Each row comes back as a column-name map and must carry `MSG_ID`, `SITE_ID` and
        // `MSG_NAME`, which are read with `toString` below.
        List<Map<String, Object>> list = jdbcTemplate.queryForList(selectMsgInfoList);

        if (list.size() > 0) {

            String msgId = "";
            String siteId = "";
            String msgName = "";

            for (Map<String, Object> msgInfo : list) {
                // This try wraps a single message, so an exception anywhere in its channel loop is
                // logged by the catch below and the remaining messages still run.
                try {
                    msgId = msgInfo.get("MSG_ID").toString();
                    siteId = msgInfo.get("SITE_ID").toString();
                    msgName = msgInfo.get("MSG_NAME").toString();

                    // Maps each channel row by its column aliases. `contentHtml` holds a relative
                    // template path that is later joined to the base URL.
                    List<TmsCampChnInfo> chnList = jdbcTemplate.query(selectChnInfoList, new RowMapper<TmsCampChnInfo>() {
                        public TmsCampChnInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
                            TmsCampChnInfo tmsCampChnInfo = new TmsCampChnInfo();
                            tmsCampChnInfo.setContentHtml(rs.getString("contentHtml")); //template path
                            tmsCampChnInfo.setSubject(rs.getString("subject"));
                            tmsCampChnInfo.setPostId(rs.getString("postId"));
                            tmsCampChnInfo.setChannelType(rs.getString("channelType"));
                            tmsCampChnInfo.setPushTitle(rs.getString("pushTitle"));
                            tmsCampChnInfo.setPushMsg(rs.getString("pushMsg"));
                            return tmsCampChnInfo;
                        }
                    }, new Object[]{msgId
                    });

                    if (chnList.size() > 0) {

                        // Counts successful registrations for this message only, since it is reset
                        // for each message; it is used just in the log line.
                        int successCnt = 0;

                        for (TmsCampChnInfo tmsCampChnInfo : chnList) {
                            String path = tmsCampChnInfo.getContentHtml();
                            String postId = tmsCampChnInfo.getPostId();
                            String contentUrl = "";
                            // A channel with a null or empty template path is skipped whole: no
                            // key lookup, no request and no update.
                            if (path != null && !"".equals(path)) {
                                contentUrl = getContentUrl(path);
                            } else {
                                log.info("[SendContentsAmcTransferTasklet] Content Path Null..... [{}]", tmsCampChnInfo.getPostId());
                                continue;
                            }

                            ContentRequest req = new ContentRequest();

                            List<AmcInfo> tempReqList = null;

                            String channelType = tmsCampChnInfo.getChannelType();
                            log.info("contentUrl :{},   channelType:{}", contentUrl, channelType);

                            // Push channels need two device keys looked up by postId and siteId;
                            // the email, SMS, LMS and KAKAO channels share one web key looked up
                            // by siteId alone.
                            if (ChannelType.PUSH.same(channelType)) {

                                tempReqList = jdbcTemplate.query(selectAmcKeyInfo, new RowMapper<AmcInfo>() {
                                    public AmcInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
                                        AmcInfo amcInfo = new AmcInfo();
                                        amcInfo.setIosKey(rs.getString("iosKey"));
                                        amcInfo.setAndroidKey(rs.getString("androidKey"));
                                        return amcInfo;
                                    }
                                }, new Object[]{postId, siteId
                                });

                            } else if (ChannelType.EMAIL.same(channelType) || ChannelType.SMS.same(channelType)
                                    || ChannelType.LMS.same(channelType) || ChannelType.KAKAO.same(channelType)) {

                                tempReqList = jdbcTemplate.query(selectAmcWebKeyInfo, new RowMapper<AmcInfo>() {
                                    public AmcInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
                                        AmcInfo amcInfo = new AmcInfo();
                                        amcInfo.setWebKey(rs.getString("webKey"));
                                        return amcInfo;
                                    }
                                }, new Object[]{siteId
                                });

                            }

                            // Only the first key row is used and any further rows are ignored. If
                            // no key row is found, the channel is logged and skipped without
                            // calling AMC.
                            if (tempReqList.size() > 0) {

                                AmcInfo tempReq = tempReqList.get(0);

                                if (ChannelType.PUSH.same(channelType)) {

                                    req.setContentType(ContentType.PUSH);
                                    // The push title and body are joined with a pipe. For example,
                                    // title "Sale" and message "Today only" become "Sale|Today
                                    // only".
                                    req.setTitle(tmsCampChnInfo.getPushTitle() + "|" + tmsCampChnInfo.getPushMsg());
                                    // Both the iOS and the Android key are added, so one push
                                    // content registration carries two channel keys.
                                    req.addChannelKey(tempReq.getIosKey());
                                    req.addChannelKey(tempReq.getAndroidKey());

                                } else if (ChannelType.EMAIL.same(channelType)) {

                                    req.setContentType(ContentType.EMAIL);
                                    req.setTitle(tmsCampChnInfo.getSubject());
                                    req.addChannelKey(tempReq.getWebKey());

                                } else if (ChannelType.SMS.same(channelType) || ChannelType.LMS.same(channelType)) {

                                    // SMS and LMS both register as `ContentType.SMS`, while KAKAO
                                    // registers as `ALLIMTALK`; all three use the subject as the
                                    // title.
                                    req.setContentType(ContentType.SMS);
                                    req.setTitle(tmsCampChnInfo.getSubject());
                                    req.addChannelKey(tempReq.getWebKey());

                                } else if (ChannelType.KAKAO.same(channelType)) {

                                    req.setContentType(ContentType.ALLIMTALK);
                                    req.setTitle(tmsCampChnInfo.getSubject());
                                    req.addChannelKey(tempReq.getWebKey());

                                }

                                //request
                                req.setUrl(contentUrl);
                                // The message key is the channel's postId, so AMC sees one content
                                // entry per channel post rather than per message.
                                req.setMsgKey(tmsCampChnInfo.getPostId());

                                log.info("[SendContentsAmcTransferTasklet] REQ :{} ", req.toString());

                                Response<Result> contentResponse = amcClient.content.regist(req);

                                log.info("[SendContentsAmcTransferTasklet]: {}", contentResponse.toString());
                                log.info("[SendContentsAmcTransferTasklet]: {}", contentResponse.isSucccess());


                                // The update is keyed by msgId only. A message whose two channels
                                // both register successfully therefore runs the same update twice,
                                // and a failed response leaves the message untouched.
                                if (contentResponse.isSucccess()) {

                                    //update 처리
                                    jdbcTemplate.update(updateMsgInfo,new Object[]{msgId
                                    });

                                    successCnt++;
                                    log.info("[SendContentsAmcTransferTasklet] updateMsgInfo [SUCCESS][{}]...msgId:{} postId:{}", successCnt, msgId, postId);
                                }

                            } else {
                                log.info("[SendContentsAmcTransferTasklet] AmcInfo Data Zero...\tChannelType:{},PostId:{}", channelType, postId);
                            }
                        }


                        log.info("msgId:{}\n siteId:{}\n msgName:{}", msgId, siteId, msgName);

                    } else {
                        log.info("chnList.size() Zero ...");
                    }
                } catch (Exception e) {
                    log.error("SendContentsAmcTransferTasklet Error:{}", e);
                }
            }

            log.info("[SendContentsAmcTransferTasklet]  End.....");


        } else {
            log.info("[SendContentsAmcTransferTasklet]  Regist Msg Size Zero..... End");

        }

        // Returning `FINISHED` makes the tasklet run once per step execution instead of being
        // repeated.
        return RepeatStatus.FINISHED;
    }

    /**
     * Joins the base URL and the path with one slash. For example, base "/camp" and path
     * "2024/a.html" give "/camp/2024/a.html"; no slashes are trimmed, so a trailing or leading
     * slash doubles.
     */
    public String getContentUrl(String contentHtmlPath) {
        return new StringBuilder().append(campContentUrl).append("/").append(contentHtmlPath).toString();
    }


    @Override
    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {

        // Hands back the step's own exit status unchanged, so this listener never alters the step
        // outcome.
        return stepExecution.getExitStatus();
    }

    /**
     * The setters supply the SQL text that `execute` runs.
     */
    public void setSelectMsgInfoList(String selectMsgInfoList) {
        this.selectMsgInfoList = selectMsgInfoList;
    }

    public void setSelectChnInfoList(String selectChnInfoList) {
        this.selectChnInfoList = selectChnInfoList;
    }

    public void setSelectAmcKeyInfo(String selectAmcKeyInfo) {
        this.selectAmcKeyInfo = selectAmcKeyInfo;
    }

    public void setSelectAmcWebKeyInfo(String selectAmcWebKeyInfo) {
        this.selectAmcWebKeyInfo = selectAmcWebKeyInfo;
    }

    public void setUpdateMsgInfo(String updateMsgInfo) {
        this.updateMsgInfo = updateMsgInfo;
    }
}
