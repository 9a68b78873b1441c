/*
 * Turns one campaign interface row, found by the job parameter camp.if.info.id, into campaign,
 * message and channel records for later batch steps. The CHANNEL_TYPE string decides the work:
 * each character is one channel, processed in order with its own post id. For each channel a
 * content file is written, attachments may be copied and recorded, and channel rows are inserted
 * through SQL supplied by the setters and bound from CampIfInfo.toMap(). Only the first channel
 * also inserts the campaign and message rows and publishes the ids to the job execution context.
 * afterStep records a failure through CampIfListService unless execute marked the failure as a
 * null-check stop with NULL_CHECK set to F.
 */
package com.zaltelio.tms.batch.custom.tasklet;

import com.zaltelio.tms.batch.custom.domain.CampIfInfo;
import com.zaltelio.tms.batch.custom.service.CampIfListService;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.vdurmont.emoji.EmojiParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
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
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Camp Tasklet
 */

public class CampIfTasklet implements Tasklet, StepExecutionListener {
    private static final Logger log = LoggerFactory.getLogger(CampIfTasklet.class);

    /**
     * Used for the id and count queries and for selectCampInfo, which takes the interface id as
     * its single positional argument.
     */
    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * Every insert and delete here binds its named parameters from campIfInfo.toMap(), so a field
     * must be set on campIfInfo before the statement that needs it runs.
     */
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Supplies updateErr for failed steps, updateTargetFlag once the row is read, and nullCheck,
     * which decides whether each channel may be stored.
     */
    @Autowired
    private CampIfListService campIfListService;

    /**
     * SQL text injected through the setters at the end of the class; execute assumes each
     * statement it runs has been set before the step starts.
     */
    protected String selectCampId;
    protected String selectCountMsgId;
    protected String selectCountChnId;
    protected String selectMsgId;
    protected String selectPostId;
    protected String selectCampInfo;

    protected String insertCampInfo;
    protected String insertCampMsgInfo;
    protected String insertCampChnInfo;
    protected String insertCampAttachInfo;
    protected String insertCampSendSchd;
    protected String insertCampTargetInfo;
    protected String insertOptmzCampChnInfo;
    protected String deleteCampAttachInfo;

    /**
     * Directory for every generated content file (postId plus .email, .push, .sms or .kakao), and
     * also the copy target for MMS and friend-talk images.
     */
    @Value("#{config['camp.content.file.path']}")
    private String fileUploadPath;
    /**
     * Copy target for email attachments only; MMS and friend-talk images go to fileUploadPath
     * instead.
     */
    @Value("#{config['attach.content.file.path']}")
    private String attachFileUploadPath;
    /**
     * Prefix for contentUrl; the copied file name is appended after a slash.
     */
    @Value("#{config['attach.content.url']}")
    private String attachContentBaseUrl;

    @Override
    public void beforeStep(StepExecution stepExecution) {
    }

    /**
     * Runs after execute. Only a step that did not end COMPLETED is handled, and the returned null
     * leaves the step's own exit status as it is.
     */
    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        if (!stepExecution.getExitStatus().equals(ExitStatus.COMPLETED)) {
            log.info("NULL_CHECK : {} ", stepExecution.getJobExecution().getExecutionContext().getString("NULL_CHECK"));
            String nullCheck = stepExecution.getJobExecution().getExecutionContext().getString("NULL_CHECK");

            // F is written by execute when nullCheck rejects a channel; in that case no error is
            // recorded here. Any other failure, including an exception thrown from execute, falls
            // through to updateErr.
            if (nullCheck != null && nullCheck.equals("F")) {
                return null;
            }

            Map<String, String> map = new HashMap<>();

            // Descriptions over 50 characters are cut to the first 46 plus three dots, so a
            // 60-character description becomes 49 characters; 50 or fewer are kept whole.
            String exitDescription = stepExecution.getExitStatus().getExitDescription().toString();
            String errMsg;
            if (exitDescription.length() > 50) {
                errMsg = exitDescription.substring(0, 46) + "...";
            } else {
                errMsg = exitDescription;
            }

            String id = stepExecution.getJobParameters().getString("camp.if.info.id");

            // Marks the interface row with target flag F and the shortened message, keyed by the
            // same job parameter execute reads.
            map.put("targetFlag", "F");
            map.put("errMsg", errMsg);
            map.put("campIfInfoId", id);

            campIfListService.updateErr(map);
        }
        return null;
    }

    @Override
    public synchronized RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {

        String campIfInfoId = chunkContext.getStepContext().getStepExecution().getJobParameters().getString("camp.if.info.id");
        // Cleared at the start of each run, so afterStep sees F only when this run's null check
        // failed.
        chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("NULL_CHECK", "");

        String campId = jdbcTemplate.queryForObject(selectCampId, String.class);

        log.info("IF_ID/CAMP_ID : {} / {} ", campIfInfoId, campId);

        // Fresh ids are the yyyyMMdd date followed by 00001, thirteen digits in all; when today
        // already has ids, the next one comes from selectMsgId or selectPostId instead.
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = java.util.Calendar.getInstance();
        String today = fm.format(cal.getTime());
        String msgId;
        String postId;
        int todayMsgCnt = jdbcTemplate.queryForObject(selectCountMsgId, Integer.class);
        int todayChnCnt = jdbcTemplate.queryForObject(selectCountChnId, Integer.class);

        if (todayMsgCnt == 0) {
            msgId = today + "00001";
        } else {
            msgId = jdbcTemplate.queryForObject(selectMsgId, String.class);
        }

        if (todayChnCnt == 0) {
            postId = today + "00001";
        } else {
            postId = jdbcTemplate.queryForObject(selectPostId, String.class);
        }

        log.info("IF_ID/CAMP_ID/MSG_ID/POST_ID : {} / {} / {} / {}", campIfInfoId, campId, msgId, postId);

        // queryForMap needs exactly one row for this id; no row or several rows throw, and the
        // step then fails into afterStep.
        Map<String, Object> campInfoMap = jdbcTemplate.queryForMap(selectCampInfo, campIfInfoId);

        // Called before any record is built, so the row's target flag is updated even if a later
        // channel fails.
        campIfListService.updateTargetFlag(campIfInfoId);

        CampIfInfo campIfInfo = new CampIfInfo();
        // ID, CAMP_NAME and MSG_NAME are read without a null check and must be present; the
        // optional columns below become null, or N for PAYMENT_TYPE.
        campIfInfo.setId(campInfoMap.get("ID").toString());//camp if info id
        campIfInfo.setCampName(campInfoMap.get("CAMP_NAME").toString());//camp name
        campIfInfo.setCampDesc(campInfoMap.get("CAMP_DESC") == null ? null : campInfoMap.get("CAMP_DESC").toString());//camp desc
        campIfInfo.setMsgName(campInfoMap.get("MSG_NAME").toString());//message name
        campIfInfo.setMsgDesc(campInfoMap.get("MSG_DESC") == null ? null : campInfoMap.get("MSG_DESC").toString());//message desc
        campIfInfo.setPaymentType(campInfoMap.get("PAYMENT_TYPE") == null ? "N" : campInfoMap.get("PAYMENT_TYPE").toString());//payment flag
        campIfInfo.setPaymentId(campInfoMap.get("PAYMENT_ID") == null ? null : campInfoMap.get("PAYMENT_ID").toString());//payment id
        campIfInfo.setCjSubId(campInfoMap.get("CJ_SUB_ID") == null ? null : campInfoMap.get("CJ_SUB_ID").toString());//cj sub id

        // hasSwitch stays false until the first channel is done and guards the once-only campaign
        // inserts. isMkt is set only by the push branch.
        String channelType = campInfoMap.get("CHANNEL_TYPE").toString();
        boolean hasSwitch = false;
        boolean isMkt = false;

        // The position idx gives each channel its degree and depth. A character that matches no
        // branch below still goes through the null check and the inserts with its reset fields.
        for (int idx = 0; idx < channelType.length(); idx++) {
            char channel = channelType.charAt(idx);

            // The same CampIfInfo is reused for every channel, so the channel-specific fields are
            // cleared first to keep one channel's values out of the next channel's toMap().
            resetSpecificParameter(campIfInfo);
            campIfInfo.setPostId(postId);

            //Email
            if ('E' == channel) {

                campIfInfo.setSubject(campInfoMap.get("SUBJECT") == null ? null : campInfoMap.get("SUBJECT").toString());//subject
                campIfInfo.setFromName(campInfoMap.get("FROM_NAME")==null?null:campInfoMap.get("FROM_NAME").toString());//from name
                campIfInfo.setFromEmail(campInfoMap.get("FROM_EMAIL")==null?null:campInfoMap.get("FROM_EMAIL").toString());//from email
                campIfInfo.setReturnPath(campInfoMap.get("RETURN_PATH")==null?null:campInfoMap.get("RETURN_PATH").toString());//return path
                campIfInfo.setContentHtml(campInfoMap.get("CONTENT_HTML")==null?null:campInfoMap.get("CONTENT_HTML").toString());//content html file
                campIfInfo.setAttachName(campInfoMap.get("ATTACH_NAME")==null?null:campInfoMap.get("ATTACH_NAME").toString());//attach name
                campIfInfo.setAttachPath(campInfoMap.get("ATTACH_PATH")==null?null:campInfoMap.get("ATTACH_PATH").toString());//attach path
                campIfInfo.setAppGrpId("0");//app grp id
                campIfInfo.setChannelType("EM");//channel type

                // Failures while writing the file are only logged. The loop goes on to the null
                // check, and contentHtmlPath is then left unset for this channel.
                try {
                    FileUtil.makeUrl(fileUploadPath);
                    String emailContentPath = fileUploadPath + "/" + postId + ".email";

                    String content = campIfInfo.getContentHtml();
                    // Turns ${MAPn} placeholders into ${FIELDn} before the HTML is parsed and
                    // saved.
                    content = replaceMappingSign(content);

                    Document htmlContent = Jsoup.parse(content);
                    htmlContent.getElementsByTag("script").remove(); // remove a script tags from html files

                    FileUtil.writeLocal(emailContentPath, StringUtils.validString((htmlContent.toString())), false);
                    campIfInfo.setContentHtmlPath(postId + ".email");
                } catch (IOException ioe) {
                    log.error("makeUrl error : {}", ioe.getMessage());
                } catch (Exception e) {
                    log.error("Email content writeLocal error : {}", e.getMessage());
                } finally {
                    // Logged in finally, so this line appears even when writing failed and does
                    // not prove the file exists.
                    log.info("Created email content file : {}/{}.email", fileUploadPath, postId);
                }

                // Runs only when both the attachment name and directory are non-empty. The file at
                // ATTACH_PATH/ATTACH_NAME is copied under a new name returned by uploadNew, and
                // one attachment row is inserted. A missing source file throws out of execute and
                // fails the step.
                if (!StringUtils.isNull(campIfInfo.getAttachName()) && !StringUtils.isNull(campIfInfo.getAttachPath())) {
                    FileInputStream fis = new FileInputStream(campIfInfo.getAttachPath() + "/" + campIfInfo.getAttachName());
                    String newFileName = FileUtil.uploadNew(fis, campIfInfo.getAttachName(), attachFileUploadPath + "/");

                    campIfInfo.setContentPath(attachFileUploadPath + "/" + newFileName);
                    campIfInfo.setContentUrl(attachContentBaseUrl + "/" + newFileName);
                    campIfInfo.setFileId(newFileName);

                    namedParameterJdbcTemplate.update(insertCampAttachInfo, campIfInfo.toMap());
                }

            }
            //Push
            else if ('P' == channel) {
                campIfInfo.setAppGrpId(campInfoMap.get("APP_GRP_ID")==null?null:campInfoMap.get("APP_GRP_ID").toString());//app grp id
                campIfInfo.setPushType(campInfoMap.get("PUSH_TYPE")==null?null:campInfoMap.get("PUSH_TYPE").toString());//push type
                // Missing title and message become empty strings, and emoji are stored as HTML
                // decimal entities.
                String oriPushTitle = campInfoMap.get("PUSH_TITLE")==null?"":campInfoMap.get("PUSH_TITLE").toString();
                campIfInfo.setPushTitle(EmojiParser.parseToHtmlDecimal(oriPushTitle));//push title
                String oriPushMsg = campInfoMap.get("PUSH_MSG")==null?"":campInfoMap.get("PUSH_MSG").toString();
                campIfInfo.setPushMsg(EmojiParser.parseToHtmlDecimal(oriPushMsg));//push message
                campIfInfo.setPushKey(campInfoMap.get("PUSH_KEY")==null?null:campInfoMap.get("PUSH_KEY").toString());//push key
                campIfInfo.setPushValue(campInfoMap.get("PUSH_VALUE")==null?null:campInfoMap.get("PUSH_VALUE").toString());//push value
                campIfInfo.setPushImg(campInfoMap.get("PUSH_IMG")==null?null:campInfoMap.get("PUSH_IMG").toString());//push img
                String pushInappMsg = campInfoMap.get("PUSH_INAPP_MSG") == null ? "" : campInfoMap.get("PUSH_INAPP_MSG").toString();
                campIfInfo.setPushInappMsg(pushInappMsg);//push inapp msg
                campIfInfo.setPushPopupMsg(campInfoMap.get("PUSH_POPUP_MSG")==null?"":campInfoMap.get("PUSH_POPUP_MSG").toString());//push popup msg
                campIfInfo.setChannelType("PU");//channel type

                // The marketing flag is true when the title, message or in-app text starts with
                // the literal prefix (광고) after trimming. It reaches the context only while the
                // first channel is processed, so only a push channel in first position can set
                // mkt.yn to Y.
                isMkt = oriPushTitle.trim().startsWith("(광고)") || oriPushMsg.trim().startsWith("(광고)")
                        || pushInappMsg.trim().startsWith("(광고)");

                try {
                    FileUtil.makeUrl(fileUploadPath);
                    String pushContentPath = fileUploadPath + "/" + postId + ".push";
                    // The popup and in-app texts come from values defaulted to empty strings, so
                    // addMetaTag never receives null here.
                    StringBuilder stringBuilder = new StringBuilder();

                    String popupMsg = campIfInfo.getPushPopupMsg();
                    popupMsg = addMetaTag(popupMsg);
                    stringBuilder.append(popupMsg);

                    if (!popupMsg.isEmpty()) {
                        stringBuilder.append("/**PUSH_DELIM**/");
                    }

                    String inappMsg = campIfInfo.getPushInappMsg();
                    inappMsg = addMetaTag(inappMsg);
                    stringBuilder.append(inappMsg);

                    String content = replaceMappingSign(stringBuilder.toString());
                    FileUtil.writeLocal(pushContentPath, content, false);
                    campIfInfo.setContentHtmlPath(postId + ".push");
                } catch (IOException ioe) {
                    log.error("makeUrl error : {}", ioe.getMessage());
                } catch (Exception e) {
                    log.error("Push content writeLocal error : {}", e.getMessage());
                } finally {
                    log.info("Created push content file : {}/{}.push", fileUploadPath, postId);
                }

            }
            // LMS
            else if ('S' == channel || 'L' == channel) {
                // These columns are cast straight to String, so they must hold text or null.
                campIfInfo.setSendPhone((String) campInfoMap.get("SEND_PHONE"));//send phone
                campIfInfo.setFromName((String) campInfoMap.get("SEND_NAME"));//from name
                campIfInfo.setMsgBody((String) campInfoMap.get("MSG_BODY"));//message body
                campIfInfo.setSubject((String) campInfoMap.get("MT_SUBJECT"));//message subject
                campIfInfo.setMtAttachName((String) campInfoMap.get("MT_ATTACH_NAME"));//attach name
                campIfInfo.setMtAttachPath((String) campInfoMap.get("MT_ATTACH_PATH"));//attach path
                campIfInfo.setMtBarMergeFile(campInfoMap.get("MT_BAR_MERGE_FILE") != null ? campInfoMap.get("MT_BAR_MERGE_FILE").toString() : null);
                // S gives SMS and L gives LMS; an L channel with a first MMS attachment is changed
                // to MMS below.
                campIfInfo.setSmsType('S' == channel ? "SMS" : "LMS");//sms type
                campIfInfo.setAppGrpId("0");//app grp id
                campIfInfo.setChannelType("SM");//channel type
                try {
                    FileUtil.makeUrl(fileUploadPath);

                    String smsContentPath = fileUploadPath + "/" + postId + ".sms";
                    String content = replaceMappingSign(campIfInfo.getMsgBody());
                    FileUtil.writeLocal(smsContentPath, StringUtils.validString(content), false);
                    campIfInfo.setContentHtmlPath(postId + ".sms");
                } catch (IOException ioe) {
                    log.error("makeUrl error : {}", ioe.getMessage());
                } catch (Exception e) {
                    log.error("SMS/LMS/MMS content writeLocal error : {}", e.getMessage());
                } finally {
                    log.info("Created SMS/LMS/MMS content file : {}/{}.sms", fileUploadPath, postId);
                }

                // MMS handling starts only when MT_ATTACH_PATH1 is set. Then MT_ATTACH_PATH1 to
                // MT_ATTACH_PATH3 are each tried, empty ones are skipped, and each attachment
                // inserts its own row.
                if('L' == channel && !StringUtils.isNull((String) campInfoMap.get("MT_ATTACH_PATH1"))) {
                    campIfInfo.setSmsType("MMS");

                    for (int i = 1; i <= 3; i++) {
                        String attachPath = (String) campInfoMap.get("MT_ATTACH_PATH" + i);

                        if (attachPath == null || "".equals(attachPath)) {
                            continue;
                        }
                        // The file name is the text after the last slash, so /img/a.jpg gives
                        // a.jpg; a path without a slash is used whole.
                        String attachName = attachPath.substring(attachPath.lastIndexOf("/")+1);

                        FileInputStream fis = null;
                        try{
                            // An http path is stored as given for both path and URL with nothing
                            // copied. A local file is copied into fileUploadPath, and its URL uses
                            // attachContentBaseUrl.
                            if(attachPath.startsWith("http")) {
                                campIfInfo.setAttachName(attachName);
                                campIfInfo.setContentPath(attachPath);
                                campIfInfo.setContentUrl(attachPath);
                                campIfInfo.setFileId(attachName);
                            } else {
                                fis = new FileInputStream(attachPath);
                                String newFileName = FileUtil.uploadNew(fis, attachName, fileUploadPath + "/");

                                campIfInfo.setAttachName(attachName);
                                campIfInfo.setContentPath(fileUploadPath + "/" + newFileName);
                                campIfInfo.setContentUrl(attachContentBaseUrl + "/" + newFileName);
                                campIfInfo.setFileId(newFileName);

                                fis.close();
                            }
                            namedParameterJdbcTemplate.update(insertCampAttachInfo, campIfInfo.toMap());
                        } catch (Exception exception){
                            log.error(exception.getMessage());
                            log.error("MMS file upload Fail : " + attachPath);
                            // Rethrown after logging, so one failed attachment ends execute and
                            // afterStep records the error.
                            throw exception;
                        }
                    }
                }
            }
            //KakaoTalk
            else if ('A' == channel || 'F' == channel) {
                campIfInfo.setFromName((String) campInfoMap.get("SEND_NAME"));//from name
                campIfInfo.setChannelType("KA");//channel type
                // A gives kakao type AT and F gives FT. Message, image and button JSON default to
                // empty strings, which the checks below rely on.
                campIfInfo.setKakaoType('A' == channel ? "AT" : "FT");//kakao type
                campIfInfo.setSenderKey((String) campInfoMap.get("SENDER_KEY"));//sender key
                campIfInfo.setTemplateCode((String) campInfoMap.get("TEMPLATE_CODE"));//template code
                campIfInfo.setKakaoMsg(campInfoMap.get("KAKAO_MSG") == null ? "" : campInfoMap.get("KAKAO_MSG").toString());//kakao message
                campIfInfo.setKakaoImg(campInfoMap.get("KAKAO_IMG") == null ? "" : campInfoMap.get("KAKAO_IMG").toString());//kakao image url
                campIfInfo.setKakaoButton(campInfoMap.get("ATTACHMENT_JSON") == null ? "" : campInfoMap.get("ATTACHMENT_JSON").toString());//kakao button
                campIfInfo.setKakaoWiFlag(campInfoMap.get("KAKAO_WI_FLAG")==null?"N":campInfoMap.get("KAKAO_WI_FLAG").toString());//kakao wi flag
                campIfInfo.setAppGrpId("0");//app grp id

                try {
                    FileUtil.makeUrl(fileUploadPath);
                    String kakaoContentPath = fileUploadPath + "/" + postId + ".kakao";
                    StringBuilder stringBuilder = new StringBuilder();

                    stringBuilder.append(StringUtils.validString(campIfInfo.getKakaoMsg()));

                    if (!"".equals(campIfInfo.getKakaoButton())) {
                        String kakaoButton = "/**KAKAO_BUTTON**/";
                        stringBuilder.append(kakaoButton);
                        stringBuilder.append(campIfInfo.getKakaoButton());
                    }

                    String content = replaceMappingSign(stringBuilder.toString());
                    FileUtil.writeLocal(kakaoContentPath, content, false);
                    campIfInfo.setContentHtmlPath(postId + ".kakao");
                } catch (IOException ioe) {
                    log.error("makeUrl error : {}", ioe.getMessage());
                } catch (Exception e) {
                    log.error("KAKAO content writeLocal error : {}", e.getMessage());
                } finally {
                    log.info("Created KAKAO content file : {}/{}.kakao", fileUploadPath, postId);
                }

                //친구톡 이미지 있으면 업로드 처리
                if ('F' == channel && !"".equals(campIfInfo.getKakaoImg())) {
                    // Handled like an MMS attachment: an http image is recorded as given, and a
                    // local file is copied into fileUploadPath and recorded under its new name.
                    String attachPath = campIfInfo.getKakaoImg();

                    try {
                        String attachName = attachPath.substring(attachPath.lastIndexOf('/') + 1);
                        if (attachPath.startsWith("http")) {
                            campIfInfo.setAttachName(attachName);
                            campIfInfo.setContentPath(attachPath);
                            campIfInfo.setContentUrl(attachPath);
                            campIfInfo.setFileId(attachName);
                        } else {
                            FileInputStream fis = new FileInputStream(attachPath);
                            String newFileName = FileUtil.uploadNew(fis, attachName, fileUploadPath + "/");

                            campIfInfo.setAttachName(attachName);
                            campIfInfo.setContentPath(fileUploadPath + "/" + newFileName);
                            campIfInfo.setContentUrl(attachContentBaseUrl + "/" + newFileName);
                            campIfInfo.setFileId(newFileName);

                            fis.close();
                        }
                        namedParameterJdbcTemplate.update(insertCampAttachInfo, campIfInfo.toMap());
                    } catch (Exception exception) {
                        log.error(exception.getMessage());
                        log.error("Friend Talk file upload Fail : " + attachPath);
                        throw exception;
                    }
                }
            }//null check
            // The service's check on the filled fields decides whether this channel may be stored.
            // When it fails, this channel's attachment rows are deleted, the step is marked FAILED
            // with NULL_CHECK F, and the remaining channels are not processed.
            boolean nullCheck = campIfListService.nullCheck(campIfInfo);

            if (!nullCheck) {
                namedParameterJdbcTemplate.update(deleteCampAttachInfo, campIfInfo.toMap());
                stepContribution.setExitStatus(ExitStatus.FAILED);
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("NULL_CHECK", "F");
                return RepeatStatus.FINISHED;
            }

            // DEPT_ID and REG_ID are required columns. Degree and depth are the 1-based channel
            // position, and only the first channel gets target type A. CHANNEL_TYPE PS gives push
            // at depth 1 type A and SMS at depth 2 type F.
            campIfInfo.setDeptId(campInfoMap.get("DEPT_ID").toString());
            campIfInfo.setRegId(campInfoMap.get("REG_ID").toString());
            campIfInfo.setDegree(String.valueOf(idx + 1));
            campIfInfo.setCampId(campId);
            campIfInfo.setMsgId(msgId);
            campIfInfo.setSiteId(1);

            campIfInfo.setChannelDepth(idx + 1);
            campIfInfo.setTargetType(idx == 0 ? "A" : "F");

            namedParameterJdbcTemplate.update(insertCampChnInfo, campIfInfo.toMap());

            // Characters five and six of postId pick the send-list table; for an id that starts
            // with yyyyMMdd these are the two month digits.
            String sendListTable = "TMS_CAMP_SEND_LIST_" + postId.substring(4, 6);

            // Only for the first channel. insertCampInfo runs first, then checkAllChannelList sets
            // channelList, which insertCampMsgInfo needs. The ids, table name and first channel's
            // type and app group go into the job context for later steps.
            if (!hasSwitch) {
                namedParameterJdbcTemplate.update(insertCampInfo, campIfInfo.toMap());
                checkAllChannelList(campIfInfo, channelType);
                namedParameterJdbcTemplate.update(insertCampMsgInfo, campIfInfo.toMap());
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("camp.if.camp.id", campId);
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("camp.if.msg.id", msgId);
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("camp.if.post.id", postId);
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("camp.if.list.table", sendListTable);
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("channel.type", campIfInfo.getChannelType());
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("total.channel.type", channelType);
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("app.grp.id", campIfInfo.getAppGrpId());
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("req.date", campInfoMap.get("REQ_DATE").toString());
                chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("mkt.yn", isMkt? "Y" : "N");
                campIfInfo.setPPostId(postId);
            }
            // Runs for every channel. On the first channel pPostId is its own post id, and later
            // channels carry the one set at the end of the previous pass.
            namedParameterJdbcTemplate.update(insertOptmzCampChnInfo, campIfInfo.toMap());



            // Saved before the increment, so the next channel's rows carry this channel's post id
            // as pPostId; with ids ending 00001 and 00002, the second channel's pPostId ends
            // 00001.
            campIfInfo.setPPostId(postId);
            // Each channel gets the next post id, parsed as a number so the date prefix carries
            // along: 00001 becomes 00002.
            postId = String.valueOf(Long.parseLong(postId) + 1);
            hasSwitch = true;
        }

        return RepeatStatus.FINISHED;
    }

    /**
     * Clears only the listed fields. Content paths, file ids and other fields set per channel are
     * replaced only where a branch sets them again.
     */
    private void resetSpecificParameter(CampIfInfo campIfInfo) {
        //Specific Parameter
        campIfInfo.setSubject(null);
        campIfInfo.setFromName(null);
        campIfInfo.setFromEmail(null);
        campIfInfo.setReturnPath(null);
        campIfInfo.setContentHtml(null);
        campIfInfo.setAttachName(null);
        campIfInfo.setAttachPath(null);
        campIfInfo.setKakaoWiFlag(null);
        campIfInfo.setChannelType(null);
        campIfInfo.setAppGrpId(null);
        campIfInfo.setPushType(null);
        campIfInfo.setPushTitle(null);
        campIfInfo.setPushMsg(null);
        campIfInfo.setPushKey(null);
        campIfInfo.setPushValue(null);
        campIfInfo.setPushImg(null);
        campIfInfo.setPushInappMsg(null);
        campIfInfo.setPushPopupMsg(null);
        campIfInfo.setSendPhone(null);
        campIfInfo.setMsgBody(null);
        campIfInfo.setSmsType(null);
        campIfInfo.setMtAttachName(null);
        campIfInfo.setMtAttachPath(null);
        campIfInfo.setKakaoType(null);
        campIfInfo.setSenderKey(null);
        campIfInfo.setTemplateCode(null);
        campIfInfo.setKakaoMsg(null);
    }

    /**
     * Builds the comma list in the fixed order EM, SM, PU, KA whatever the order of CHANNEL_TYPE,
     * so PSA gives SM,PU,KA. It also sets kakaoType on the shared object, and that later insert
     * sees it.
     */
    private void checkAllChannelList(CampIfInfo campIfInfo, String channelType) {
        String channelList = "";

        if (channelType.contains("E")) {
            channelList += "EM,";
        }

        if (channelType.contains("S") || channelType.contains("L")) {
            channelList += "SM,";
        }

        if (channelType.contains("P")) {
            channelList += "PU,";
        }

        // When both A and F are present, A wins and kakaoType becomes AT.
        if (channelType.contains("A")) {
            channelList += "KA,";
            campIfInfo.setKakaoType("AT");
        } else if (channelType.contains("F")) {
            channelList += "KA,";
            campIfInfo.setKakaoType("FT");
        }

        // Drops the trailing comma. If CHANNEL_TYPE holds none of E, S, L, P, A or F, the list is
        // empty and this substring throws StringIndexOutOfBoundsException.
        channelList = channelList.substring(0, channelList.length() - 1);

        campIfInfo.setChannelList(channelList);
    }


    /**
     * Only text that contains the literal <html> is changed: it is parsed with Jsoup, the viewport
     * meta tag is added to head unless head already has that exact text, and the whole document is
     * serialized again. Any other input, including an empty string, is returned unchanged; null
     * would fail on contains.
     */
    private String addMetaTag(String pushMsg) {
        String metaTag = "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, target-densitydpi=device-dpi\" name=\"viewport\">";

        if (!"".equals(pushMsg) && pushMsg.contains("<html>")) {
            Document parsedHtml = Jsoup.parse(pushMsg);

            if (!parsedHtml.head().html().contains(metaTag)) {
                parsedHtml.head().append(metaTag);
            }

            pushMsg = parsedHtml.toString();
        }

        return pushMsg;
    }

    /**
     * Null gives null. Only ${MAP1} to ${MAP8} are renamed, so Hi ${MAP2} becomes Hi ${FIELD2}
     * while ${MAP9} stays as it is.
     */
    private String replaceMappingSign(String content) {
        if (content == null)
            return null;
        for (int i = 1; i <= 8; i++) {
            content = content.replace("${MAP" + i + "}", "${FIELD" + i + "}");
        }

        return content;
    }

    /**
     * Set from configuration together with the other SQL setters below; each simply stores the
     * statement text in its field.
     */
    public void setSelectCampId(String selectCampId) {
        this.selectCampId = selectCampId;
    }

    public void setSelectCountMsgId(String selectCountMsgId) {
        this.selectCountMsgId = selectCountMsgId;
    }

    public void setSelectCountChnId(String selectCountChnId) {
        this.selectCountChnId = selectCountChnId;
    }

    public void setSelectMsgId(String selectMsgId) {
        this.selectMsgId = selectMsgId;
    }

    public void setSelectPostId(String selectPostId) {
        this.selectPostId = selectPostId;
    }

    public void setSelectCampInfo(String selectCampInfo) {
        this.selectCampInfo = selectCampInfo;
    }

    public void setInsertCampInfo(String insertCampInfo) {
        this.insertCampInfo = insertCampInfo;
    }

    public void setInsertCampMsgInfo(String insertCampMsgInfo) {
        this.insertCampMsgInfo = insertCampMsgInfo;
    }

    public void setInsertCampChnInfo(String insertCampChnInfo) {
        this.insertCampChnInfo = insertCampChnInfo;
    }

    public void setInsertCampAttachInfo(String insertCampAttachInfo) {
        this.insertCampAttachInfo = insertCampAttachInfo;
    }

    public void setInsertCampSendSchd(String insertCampSendSchd) {
        this.insertCampSendSchd = insertCampSendSchd;
    }

    public void setInsertCampTargetInfo(String insertCampTargetInfo) {
        this.insertCampTargetInfo = insertCampTargetInfo;
    }

    public void setInsertOptmzCampChnInfo(String insertOptmzCampChnInfo) {
        this.insertOptmzCampChnInfo = insertOptmzCampChnInfo;
    }

    public void setDeleteCampAttachInfo(String deleteCampAttachInfo) {
        this.deleteCampAttachInfo = deleteCampAttachInfo;
    }
}
