/*
 * Writes the recipients of one Lotte duty campaign message into send tables, acting as both the
 * Spring Batch item writer and its step listener. beforeStep builds one shared TmsSendModel from
 * the job execution context, deletes rows left for that message and inserts a target info record.
 * write then refills that same model for each item, filters it by channel, and inserts it into a
 * temp list and the send list, sending rejects to a target error list. afterStep writes the
 * counters gathered across all chunks to the target info, adds a server record and, when rows were
 * inserted, a schedule record, then flags the master row.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.LotteIndiListInfo;
import com.zaltelio.tms.batch.lotteDuty.model.LotteMasterInfo;
import com.zaltelio.tms.batch.lotteDuty.model.TmsSendModel;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyCampautoSendService;
import com.zaltelio.tms.batch.lotteDuty.util.LotteCryptoUtil;
import com.zaltelio.tms.batch.lotteDuty.util.LotteDutyBatchUtil;
import com.zaltelio.tms.batch.service.SystemCodeService;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * The listener callbacks and write share instance state, so beforeStep must run before the first
 * write and afterStep reads what the writes accumulated.
 */
public class LotteDutySendDbWriter implements ItemWriter<LotteIndiListInfo>, StepExecutionListener {
    private static final Logger log = LoggerFactory.getLogger(LotteDutySendDbWriter.class);

    @Autowired
    protected SystemCodeService systemCodeServiceImpl;

    @Autowired
    protected LotteDutyCampautoSendService lotteDutyCampautoSendService;

    @Autowired
    private LotteDutyBatchUtil lotteDutyBatchUtil;

    /**
     * Upper bound for the random chunk id in write; with 10 the ids run from "0" to "9".
     */
    protected int maxChunkSize = 10;
    private Random rnd = new Random();

    /**
     * One instance is reused for every item of the step. Each item overwrites its fields, but
     * fields set only on some paths, such as device_id, member_token and error_type, keep the
     * value the previous item left.
     */
    TmsSendModel tmsSendModel = null;

    /**
     * Reset in beforeStep, summed over every write call of the step, and reported in afterStep.
     */
    private int totalCount;
    private int filterCount;
    private int insertCount;
    private int dupCount;
    private int failCount;

    /**
     * Read once per step in beforeStep and used in write to decide whether contact values are
     * decrypted on read and encrypted again before insert.
     */
    private String dbEncryptFlag;

    @Value("#{config['tms.db.enc.key']}")
    protected String encKey;

    /**
     * Only the value "Y", in any case, turns on the email domain check in write.
     */
    @Value("#{config['tms.use.lotte.whitelist']}")
    protected String isUsingLotteWhiteList;

    /**
     * Passed as the first argument to every LotteCryptoUtil call in this class.
     */
    @Value("#{config['tms.db.enc.lotte.yn']}")
    protected String isUsingLotteEncryption;

    @Override
    public void beforeStep(StepExecution stepExecution) {
        // Start every step from zero so afterStep reports only this step's items.
        totalCount = 0;
        filterCount = 0;
        insertCount = 0;
        dupCount = 0;
        failCount = 0;

        tmsSendModel = new TmsSendModel();
        // Each of these keys must already hold a String in the job execution context, since every
        // later query is keyed by this model.
        tmsSendModel.setMsg_id(stepExecution.getJobExecution().getExecutionContext().getString("msgId"));
        tmsSendModel.setPost_id(stepExecution.getJobExecution().getExecutionContext().getString("postId"));
        tmsSendModel.setChannel_type(stepExecution.getJobExecution().getExecutionContext().getString("chGubun"));
        tmsSendModel.setUser_id(stepExecution.getJobExecution().getExecutionContext().getString("userId"));
        // The send list table name is derived from the post id, so it is set after post_id.
        tmsSendModel.setList_table(StringUtils.getSendListTable(tmsSendModel.getPost_id()));
        tmsSendModel.setMkt_yn(stepExecution.getJobExecution().getExecutionContext().getString("mktYn"));
        tmsSendModel.setApp_grp_id(stepExecution.getJobExecution().getExecutionContext().getString("appId"));
        tmsSendModel.setSite_id(stepExecution.getJobExecution().getExecutionContext().getString("siteId"));
        tmsSendModel.setServer_id("01");
        tmsSendModel.setReq_date(stepExecution.getJobExecution().getExecutionContext().getString("sendTime"));
        tmsSendModel.setSys_code(stepExecution.getJobExecution().getExecutionContext().getString("sysCode"));
        tmsSendModel.setIf_code(stepExecution.getJobExecution().getExecutionContext().getString("ifCode"));
        tmsSendModel.setSystem(stepExecution.getJobExecution().getExecutionContext().getString("system"));

        log.info("Start msg_id {}", tmsSendModel.getMsg_id());
        log.info("Start req_date {}", tmsSendModel.getReq_date());

        // Clears the send list, temp list, target, server and link rows for this message so that
        // rows from an earlier run of the same message are removed before new ones are written.
        int deleteCount = lotteDutyCampautoSendService.deleteSendList(tmsSendModel);
        if (deleteCount > 0) {
            log.info("SendList deleteCount : {}", deleteCount);
        }

        int deleteTempCount = lotteDutyCampautoSendService.deleteSendTempList(tmsSendModel);
        if (deleteTempCount > 0) {
            log.info("SendList deleteTempCount : {}", deleteTempCount);
        }

        int deleteTargetInfoCount = lotteDutyCampautoSendService.deleteTmsCampTargetInfo(tmsSendModel);
        if (deleteTargetInfoCount > 0) {
            log.info("TmsCampTargetInfo deleteCount : {}", deleteTargetInfoCount);
        }

        int deleteServerInfoCount = lotteDutyCampautoSendService.deleteTmsCampServerInfo(tmsSendModel);
        if (deleteServerInfoCount > 0) {
            log.info("TmsCampServerInfo deleteCount : {}", deleteServerInfoCount);
        }

        int deleteCampLinkInfo = lotteDutyCampautoSendService.deleteTmsCampLinkInfo(tmsSendModel);
        if (deleteCampLinkInfo > 0) {
            log.info("TmsCampLinkInfo deleteCount : {}", deleteCampLinkInfo);
        }
        // The target info row starts with status T1; afterStep updates this same row to TC with
        // the counts.
        tmsSendModel.setTarget_status("T1");
        lotteDutyCampautoSendService.insertTmsCampTargetInfo(tmsSendModel);

        dbEncryptFlag = systemCodeServiceImpl.getDbEncryptYn();
    }

    @Override
    public void write(List<? extends LotteIndiListInfo> items) throws Exception {
        // Counts every item received, including those later filtered, treated as duplicates or
        // failed.
        totalCount += items.size();

        log.debug("LotteIndiListInfo:::::::::::" + items.toString());

        for (LotteIndiListInfo lotteIndiListInfo : items) {

            // With encryption on, the item's phone and email are decrypted so the lookups below
            // see the clear values.
            if ("Y".equalsIgnoreCase(dbEncryptFlag)) {
                tmsSendModel.setMember_phone(LotteCryptoUtil.decrypt(this.isUsingLotteEncryption, lotteIndiListInfo.getToPhone()));
                tmsSendModel.setMember_email(LotteCryptoUtil.decrypt(this.isUsingLotteEncryption, lotteIndiListInfo.getToEmail()));
            } else {
                tmsSendModel.setMember_email(lotteIndiListInfo.getToEmail());
                tmsSendModel.setMember_phone(lotteIndiListInfo.getToPhone());
            }

            // Carrier code and domain are taken from the resolved values; the domain feeds the
            // email whitelist check.
            tmsSendModel.setTele_code(StringUtils.getTeleCom(tmsSendModel.getMember_phone()));
            tmsSendModel.setDomain(StringUtils.getDomain(tmsSendModel.getMember_email()));

            // Spreads rows over chunk ids, e.g. nextInt(10) returning 7 gives chunk id "7".
            tmsSendModel.setChunk_id(String.valueOf(rnd.nextInt(maxChunkSize)));
            tmsSendModel.setMember_id(lotteIndiListInfo.getToId());
            tmsSendModel.setMember_name(lotteIndiListInfo.getToName());
            tmsSendModel.setField1(lotteIndiListInfo.getMap1());
            tmsSendModel.setField2(lotteIndiListInfo.getMap2());
            tmsSendModel.setField3(lotteIndiListInfo.getMap3());
            tmsSendModel.setField4(lotteIndiListInfo.getMap4());
            tmsSendModel.setField5(lotteIndiListInfo.getMap5());
            tmsSendModel.setField6(lotteIndiListInfo.getMap6());
            tmsSendModel.setField7(lotteIndiListInfo.getMap7());
            tmsSendModel.setField8(lotteIndiListInfo.getMap8());
            tmsSendModel.setSeq(lotteIndiListInfo.getSeq());
            tmsSendModel.setReq_uid(lotteIndiListInfo.getReqUid());
            tmsSendModel.setLotte_camp_id(lotteIndiListInfo.getCampId());
            // Cleared per item so a key left by the previous item is not carried over when a
            // channel branch skips it.
            tmsSendModel.setDuplicateKey("");
            tmsSendModel.setCn_domain(lotteIndiListInfo.getCnDomain());
            tmsSendModel.setNa_code(lotteIndiListInfo.getNaCode());

            // Push targets need an app user record; when none is found the item is logged with
            // error type IE, counted in filterCount and skipped.
            if (ChannelType.PUSH.getCode().equals(tmsSendModel.getChannel_type())) {

                TmsSendModel userAppInfo = new TmsSendModel();
                userAppInfo = lotteDutyCampautoSendService.getPushUserInfo(tmsSendModel);

                if (userAppInfo == null) {
                    filterCount++;
                    tmsSendModel.setError_type("IE");
                    lotteDutyCampautoSendService.insertTmsTargetErrorList(tmsSendModel);
                    continue;
                }
                log.debug("userAppInfo:::::::::::::::" + userAppInfo.toString());
                tmsSendModel.setDevice_id(userAppInfo.getDevice_id());
                tmsSendModel.setMember_token(userAppInfo.getMember_token());
            }

            // duplicate_key takes the item's value as read, before any decryption in this method.
            if (ChannelType.SMS.getCode().equals(tmsSendModel.getChannel_type())) {
                tmsSendModel.setDuplicate_key(lotteIndiListInfo.getToPhone());
            } else if (ChannelType.PUSH.getCode().equals(tmsSendModel.getChannel_type())) {
                tmsSendModel.setDuplicate_key(tmsSendModel.getDevice_id());
            } else if (ChannelType.EMAIL.getCode().equals(tmsSendModel.getChannel_type())) {
                tmsSendModel.setDuplicate_key(lotteIndiListInfo.getToEmail());
            }

            if (ChannelType.SMS.getCode().equals(tmsSendModel.getChannel_type())) {

                // An SMS target without a phone is rejected as IE and skipped.
                if (StringUtils.isNull(tmsSendModel.getMember_phone())) {
                    filterCount++;
                    tmsSendModel.setError_type("IE");

                    lotteDutyCampautoSendService.insertTmsTargetErrorList(tmsSendModel);
                    continue;
                }

                // The phone is encrypted again before storage, so the stored phone and its
                // duplicate key are both encrypted when the flag is "Y".
                if ("Y".equals(dbEncryptFlag)) {
                    tmsSendModel.setMember_phone(LotteCryptoUtil.encrypt(this.isUsingLotteEncryption, tmsSendModel.getMember_phone(), encKey, false));
                }
                tmsSendModel.setDuplicateKey(tmsSendModel.getMember_phone());
            } else if (ChannelType.PUSH.getCode().equals(tmsSendModel.getChannel_type())) {

                // A push target whose user record has no device id is rejected as IE and skipped.
                if (StringUtils.isNull(tmsSendModel.getDevice_id())) {
                    filterCount++;
                    tmsSendModel.setError_type("IE");

                    lotteDutyCampautoSendService.insertTmsTargetErrorList(tmsSendModel);
                    continue;
                }

                if ("Y".equals(dbEncryptFlag)) {
                    tmsSendModel.setDuplicateKey(LotteCryptoUtil.encrypt(this.isUsingLotteEncryption, tmsSendModel.getDevice_id(), encKey, false));
                }
                tmsSendModel.setDuplicateKey(tmsSendModel.getDevice_id());

            } else if (ChannelType.EMAIL.getCode().equals(tmsSendModel.getChannel_type())) {

                // With the whitelist on, only addresses in the allowed domains (or the test account) pass
                if (StringUtils.isNull(tmsSendModel.getMember_email()) ||
                        ((("Y").equalsIgnoreCase(this.isUsingLotteWhiteList) &&
                                (!tmsSendModel.getDomain().equalsIgnoreCase("corp-a.example")
                                        && !tmsSendModel.getDomain().equalsIgnoreCase("corp-b.example")
                                        && !tmsSendModel.getDomain().equalsIgnoreCase("corp-c.example")
                                        && !tmsSendModel.getDomain().equalsIgnoreCase("vendor-a.example")
                                        && !tmsSendModel.getDomain().equalsIgnoreCase("partner-a.example")
                                        && !tmsSendModel.getDomain().equalsIgnoreCase("partner-b.example")
                                        && !tmsSendModel.getMember_email().contains("testuser01")))
                        )) {

                    // Example: with the whitelist flag "Y", an address ending in "@other.example"
                    // that lacks "testuser01" is rejected; with the flag off, only an empty email
                    // is rejected.
                    log.debug("BATCH LotteDutySendDbWriter 214 => is not a whitelisted domain  {}", tmsSendModel.getDomain());
                    filterCount++;
                    tmsSendModel.setError_type("IE");
                    lotteDutyCampautoSendService.insertTmsTargetErrorList(tmsSendModel);

                    continue;
                }

                // Like the SMS branch, the email is stored and used as the duplicate key in
                // encrypted form when the flag is "Y".
                if ("Y".equals(dbEncryptFlag)) {
                    tmsSendModel.setMember_email(LotteCryptoUtil.encrypt(this.isUsingLotteEncryption, tmsSendModel.getMember_email(), encKey, false));
                }
                tmsSendModel.setDuplicateKey(tmsSendModel.getMember_email());

            }

            // Any exception from the temp list insert is counted as a duplicate with error type
            // DE, and the item never reaches the send list.
            try {
                lotteDutyCampautoSendService.insertSendTempList(tmsSendModel);
            } catch (Exception e) {
                dupCount++;
                tmsSendModel.setError_type("DE");
                lotteDutyCampautoSendService.insertTmsTargetErrorList(tmsSendModel);
                continue;
            }

            try {
                // The counter rises before the insert runs, so an item whose insert then throws is
                // counted both here and in failCount.
                insertCount++;
                lotteDutyCampautoSendService.insertSendList(tmsSendModel);
            } catch (Exception e) {
                e.printStackTrace();
                failCount++;
                // A failed send list insert is logged as OE and the loop goes on to the next item
                // instead of failing the chunk.
                tmsSendModel.setError_type("OE");
                lotteDutyCampautoSendService.insertTmsTargetErrorList(tmsSendModel);
            }
        }
        // Totals are cumulative for the step, not per chunk.
        log.info("SendList totalCount:{}, filterCount:{}, dupCount:{}, failCount:{}, insertCount:{}", totalCount, filterCount, dupCount, failCount, insertCount);
    }

    /**
     * Runs after the step and, unless the step failed, writes the step totals to the target info.
     */
    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        // On a failed step no counts are written and the master row is not flagged, so the target
        // info keeps status T1.
        if (stepExecution.getStatus() == BatchStatus.FAILED) {
            log.info("Step failed, msg_id {} left unflagged", tmsSendModel.getMsg_id());
            return stepExecution.getExitStatus();
        }
        tmsSendModel.setTarget_status("TC");
        // Counts are stored as strings: e.g. 100 received, 5 filtered, 3 duplicates and 92
        // inserted give "100", "92", "5", "0", "3".
        tmsSendModel.setTarget_total_cnt(totalCount + "");
        tmsSendModel.setTarget_cnt(insertCount + "");
        tmsSendModel.setFilter_invalid_cnt(filterCount + "");
        tmsSendModel.setFilter_error_cnt(failCount + "");
        tmsSendModel.setFilter_deduplication_cnt(dupCount + "");
        lotteDutyCampautoSendService.updateTmsCampTargetInfo(tmsSendModel);

        lotteDutyCampautoSendService.insertTmsTargetServer(tmsSendModel);

        // The schedule row is added only when at least one item reached the insert step; if every
        // item was filtered or duplicated, none is created.
        if (insertCount > 0) {
            // 스케쥴
            tmsSendModel.setJob_status("00");
            lotteDutyCampautoSendService.insertScheduleInfo(tmsSendModel);

        }

        LotteMasterInfo lotteMasterInfo = new LotteMasterInfo();

        // The master row is found by the seq job parameter, not by a value from the execution
        // context.
        lotteMasterInfo.setSeq(stepExecution.getJobParameters().getString("seq"));
        lotteMasterInfo.setTargetFlag("Y");

        lotteDutyCampautoSendService.updateMasterInfo(lotteMasterInfo);

        log.info("SendList totalCount:{}, filte  rCount:{}, dupCount:{}, failCount:{}, insertCount:{}", totalCount, filterCount, dupCount, failCount, insertCount);
        // The step's own exit status is returned unchanged; this listener never alters the
        // outcome.
        return stepExecution.getExitStatus();
    }
}
