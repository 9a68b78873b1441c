/*
 * Validates and fills in target member records for a Spring Batch step before they are written,
 * and counts the records it rejects. beforeStep must run first: it reads job parameters and
 * execution-context values into fields, gets the DB encryption flag, and loads the message's
 * channel list. process then calls checkValidation, which looks up missing push, email or SMS data
 * depending on the first channel type, rejects members who refused marketing, and runs each
 * channel's check, which decrypts and re-encrypts contact fields. Rejected items are written with
 * insertTargetErrorList and counted in filterMap, and afterStep saves those counts through
 * updateFilterCount.
 */
package com.zaltelio.tms.batch.item.database;

import com.zaltelio.tms.batch.lotteDuty.model.LotteTargetData;
import com.zaltelio.tms.batch.lotteDuty.util.LotteCryptoUtil;
import com.zaltelio.tms.batch.service.SystemCodeService;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.service.MemberFieldSecurityService;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The fields hold state for one step and are reset by beforeStep, so an instance serves one step
 * execution at a time; its SQL strings must be injected through the setters before that step runs.
 */
public class TargetProcessor implements ItemProcessor<LotteTargetData, LotteTargetData>, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(TargetProcessor.class);

    // 발송하는 모든 채널 중에서 최초 한번이라도 타게팅 될 채널 타입
    protected String firstChnType;

    protected String chnType; // job parameter
    protected String msgId;  // job parameter
    protected String postId;  // job parameter
    protected String targetType;
    protected String idTargetYn;
    protected String abTestYn;
    protected Long targetCount;
    protected int abTestCount;
    protected String abTestRate;
    protected String sourceTargetEncryptYn; // 타겟테이블 암호화 여부
    /**
     * Filled from systemCodeServiceImpl in beforeStep; when "Y", the channel checks store phone
     * and email re-encrypted with encKey instead of in plain text.
     */
    protected String dbEncryptFlag;
    /**
     * Channel codes that selectChnList returns for msgId; each code present adds its own check in
     * checkValidation.
     */
    protected List<String> channelList;
    protected String mktYn;
    /**
     * When "Y", a failed site-user lookup on the email or SMS first channel is ignored and the
     * item goes on to the remaining checks.
     */
    private String addSiteUserYn;
    protected String deduplicationYn;
    protected String seqNo;

    //////////////////////////////// preparedStatement

    private String updateFilterCount;
    private String selectAbTestInfo;
    private String selectChnList;
    private String selectAppDevice;
    private String selectUnLoginAppDevice;
    private String selectSiteUser;
    private String insertTargetErrorList;

    //////////////////////////////////////////

    ////////////////////// services ////////////////////////
    @Autowired
    protected SystemCodeService systemCodeServiceImpl;

    @Autowired
    protected MemberFieldSecurityService memberFieldSecurityServiceImpl;

    ///////////////////////////////////////////////////////
    @Autowired
    protected JdbcTemplate jdbcTemplate;
    @Value("#{config['tms.db.enc.key']}")
    protected String encKey;

    /**
     * Rejected-item counts keyed by the chnType job parameter; readerMap and writerMap are also
     * recreated in beforeStep.
     */
    protected Map<String, Integer> filterMap;
    protected Map<String, Integer> readerMap;
    protected Map<String, Integer> writerMap;
    protected int siteId;
    protected int appGrpId;
    /**
     * Incremented once for each item that passes validation; errorCount only for items with no
     * member id.
     */
    protected AtomicInteger readerCount = new AtomicInteger();
    protected AtomicInteger errorCount = new AtomicInteger();
    /**
     * Upper bound (exclusive) for the random chunk id set in process, so ids run from "0" to "9".
     */
    protected int maxChunkSize = 10;

    /**
     * -1 marks the ids as not yet loaded; beforeStep replaces them from the execution context.
     */
    public TargetProcessor() {
        this.siteId = -1;
        this.appGrpId = -1;
    }

    @Value("#{config['tms.use.lotte.whitelist']}")
    protected String isUsingLotteWhiteList;

    @Value("#{config['tms.db.enc.lotte.yn']}")
    protected String isUsingLotteEncryption;


    /**
     * Returns false to reject an item. It first fills blank fields from the site-user or
     * app-device tables according to firstChnType, then rejects a marketing refusal, then runs
     * every channel check in channelList and needs all of them to pass.
     */
    protected boolean checkValidation(LotteTargetData item) throws Exception {
        boolean isValidation = true;

        // A missing member id rejects at once, before any lookup that would need it as a key.
        if (StringUtils.isNull(item.getMemberId())) {
            errorCount.incrementAndGet();
            log.info("TMS_M_ID is null [{}]", item.toString());
            return false;
        }

        if (ChannelType.PUSH.getCode().equals(firstChnType)) { // PUSH 체널1st
            // Push first: a lookup runs when a marketing-consent job lacks the item's flag, or
            // when the token or device id is blank.
            if ((("Y".equals(mktYn) && StringUtils.isNull(item.getMktYn())) || StringUtils.isNull(item.getMemberToken())
                    || StringUtils.isNull(item.getDeviceId()))) {
                try {
                    Map<String, Object> map;

                    // Member ids starting with "TMS-" use the unlogged-device query; both queries
                    // take siteId, memberId and appGrpId in that order.
                    if (item.getMemberId().startsWith("TMS-")) {
                        map = jdbcTemplate.queryForMap(selectUnLoginAppDevice,
                                siteId,
                                item.getMemberId(),
                                appGrpId);
                    } else {
                        map = jdbcTemplate.queryForMap(selectAppDevice,
                                siteId,
                                item.getMemberId(),
                                appGrpId);
                    }

                    // Only blank fields are overwritten, so values supplied by the reader win over
                    // the lookup.
                    if (StringUtils.isNull(item.getMemberToken())) {
                        item.setMemberToken(map.get("TMS_M_TOKEN").toString());
                    }
                    if (StringUtils.isNull(item.getDeviceId())) {
                        item.setDeviceId(map.get("DEVICE_ID").toString());
                    }
                    if (StringUtils.isNull(item.getMktYn())) {
                        item.setMktYn(map.get("MKT_YN").toString());
                    }
                } catch (Exception e) {
                    log.debug("no exists appDevice [memberId:{}], error:{}", item.getMemberId(), e.getMessage());
                    return false;
                }
            }
        } else if (ChannelType.EMAIL.getCode().equals(firstChnType)) { // 체널1st
            // Unlike push, a marketing-consent job always looks up the site user here, even when
            // the item already has an email.
            if ((("Y".equals(mktYn)) || StringUtils.isNull(item.getMemberEmail()))) {

                try {
                    Map<String, Object> map = jdbcTemplate.queryForMap(selectSiteUser, siteId, item.getMemberId());

                    if (StringUtils.isNull(item.getMktYn())) {
                        item.setMktYn(map.get("MKT_YN").toString());
                    }

                    if (StringUtils.isNull(item.getMemberName())) {
                        item.setMemberName(map.get("TMS_M_NAME").toString());
                    }

                    if (StringUtils.isNull(item.getMemberEmail())) {
                        item.setMemberEmail(map.get("TMS_M_EMAIL").toString());
                    }
                } catch (Exception e) {
                    // With addSiteUserYn "Y", a member missing from the site-user table is kept
                    // with whatever fields it already has.
                    if ("Y".equals(addSiteUserYn)) {
                        // no-action
                        ;
                    } else {
                        log.error("no exists siteUser [siteId:{}, memberId:{}], error:{}]", siteId, item.getMemberId(), e.getMessage());
                        return false;
                    }
                }
            }

        } else if (ChannelType.SMS.getCode().equals(firstChnType)) { // 체널1st
            // Same lookup and fallback as the email branch, but the phone is filled instead of the
            // email.
            if ((("Y".equals(mktYn)) || StringUtils.isNull(item.getMemberPhone()))) {
                try {
                    Map<String, Object> map = jdbcTemplate.queryForMap(selectSiteUser, siteId, item.getMemberId());
                    if (StringUtils.isNull(item.getMktYn())) {
                        item.setMktYn(map.get("MKT_YN").toString());
                    }

                    if (StringUtils.isNull(item.getMemberName())) {
                        item.setMemberName(map.get("TMS_M_NAME").toString());
                    }
                    if (StringUtils.isNull(item.getMemberPhone())) {
                        item.setMemberPhone(map.get("TMS_M_PHONE").toString());
                    }
                } catch (Exception e) {
                    if ("Y".equals(addSiteUserYn)) {
                        // no-action
                        ;
                    } else {
                        log.error("no exists siteUser [siteId:{}, memberId:{}], error:{}]", siteId, item.getMemberId(), e.getMessage());
                        return false;
                    }
                }
            }
        }

        // 거부여부 체크........
        if ("Y".equals(mktYn) && "N".equals(item.getMktYn())) {
            // Reached when the job requires consent and the item's flag, from the source or the
            // lookup, is "N"; a flag still null does not reject here.
            log.error("mkt flag 'N' [tms_m_id:{}, tms_m_name:{}]", item.getMemberId(), item.getMemberName());
            return false;
        }

        // 발송 채널별 유효성 체크 (모든 채널의 체크를 통과해야 true 반환됨)
        if (this.channelList.contains(ChannelType.EMAIL.getCode())) {
            // The channel check is evaluated before the && so every listed check runs, and changes
            // its item, even after an earlier one has failed.
            isValidation = checkValidationEmailChannel(item) && isValidation;
        }

        if (this.channelList.contains(ChannelType.SMS.getCode())) {
            isValidation = checkValidationSmsChannel(item) && isValidation;
        }

        if (this.channelList.contains(ChannelType.PUSH.getCode())) {
            isValidation = checkValidationPushChannel(item) && isValidation;
        }

        return isValidation;
    }

    /**
     * Rejects a null phone, decrypts it when the source table is encrypted, removes dashes,
     * validates it only when SMS is the first channel, then stores the telecom code and the phone,
     * encrypted again if dbEncryptFlag is "Y".
     */
    private boolean checkValidationSmsChannel(LotteTargetData item) {
        String phone = item.getMemberPhone();
        if(phone == null) {
            return false;
        }

        if ("Y".equals(sourceTargetEncryptYn)) {// 암호화 되어있을때
            try {
                phone = LotteCryptoUtil.decrypt(isUsingLotteEncryption, item.getMemberPhone(), encKey, false);
            } catch (Exception e) {
                // On a decrypt failure the error is only logged and the still-encrypted value
                // continues through the check.
                log.error("sms decrypt error [{}] msg:{}", phone, e.getMessage());
            }
        }

        // phone 에 - 들어오는 처리
        phone = phone.replaceAll("-", "");

        // For other first channels an invalid number is not rejected; it is still normalised and
        // stored.
        if (ChannelType.SMS.getCode().equals(firstChnType)) {
            // SMS 1st 채널일 때 번호 유효성 체크
            if (StringUtils.isSmsError(phone)) {
                return false;
            }
        }

        // The telecom code is derived from the plain number before it is re-encrypted; for example
        // "12-345" becomes "12345" before both steps.
        item.setTelCode(StringUtils.getTeleCom(phone));
        if ("Y".equals(dbEncryptFlag)) {
            item.setMemberPhone(LotteCryptoUtil.encrypt(isUsingLotteEncryption, phone, encKey, false));
        } else {
            item.setMemberPhone(phone);
        }
        return true;
    }

    /**
     * Does real work only when push is the first channel and the token or device id is still blank
     * after checkValidation's lookup; it always uses selectAppDevice.
     */
    private boolean checkValidationPushChannel(LotteTargetData item) {
        if (ChannelType.PUSH.getCode().equals(firstChnType)) {
            if (StringUtils.isNull(item.getDeviceId()) || StringUtils.isNull(item.getMemberToken())) {
                try {
                    Map<String, Object> map = jdbcTemplate.queryForMap(selectAppDevice, siteId, item.getMemberId(), appGrpId);
                    if (StringUtils.isNull(item.getMemberToken())) {
                        item.setMemberToken(map.get("TMS_M_TOKEN").toString());
                    }
                    if (StringUtils.isNull(item.getDeviceId())) {
                        item.setDeviceId(map.get("DEVICE_ID").toString());
                    }
                    if (StringUtils.isNull(item.getMktYn())) {
                        item.setMktYn(map.get("MKT_YN").toString());
                    }
                } catch (Exception e) {
                    log.error("no exists appDevice [memberId:{}], error:{}", item.getMemberId(), e.getMessage());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A value without '@' is treated as encrypted and decrypted even when the source table is
     * marked unencrypted; a decrypt failure is only logged.
     */
    private boolean checkValidationEmailChannel(LotteTargetData item) {
        String email = item.getMemberEmail();

        if ("Y".equals(sourceTargetEncryptYn) ||
                email.indexOf('@') < 0) {// 암호화 되어있을때
            try {
                email = LotteCryptoUtil.decrypt(isUsingLotteEncryption, item.getMemberEmail(), encKey, false);
            } catch (Exception e) {
                log.error("email decrypt error [{}] msg:{}", email, e.getMessage());
            }
        }


        // WhiteList 도메인 체크
        String domain = StringUtils.getDomain(email);

        // When the whitelist config is "Y", the domain is compared case-insensitively against a
        // fixed list, and any address containing the test-user string also passes.
        if ("Y".equalsIgnoreCase(isUsingLotteWhiteList)) {// Domain 체크.
            if (!domain.equalsIgnoreCase("retail-group.example") &&
                    !domain.equalsIgnoreCase("dutyfree-shop.example") &&
                    !domain.equalsIgnoreCase("retail-mall.example") &&
                    !domain.equalsIgnoreCase("vendor-corp.example") &&
                    !domain.equalsIgnoreCase("partner-tech.example") &&
                    !domain.equalsIgnoreCase("partner-global.example") &&
                    !email.contains("testuser01")) {
                log.error("BATCH TargetProgress 297  is not ACME's domain.. so skip.{} ", domain);
                return false;
            }
        }

        // EMAIL 1st 채널일 때 주소 유효성 체크
        if (ChannelType.EMAIL.getCode().equals(firstChnType)) {
            // Address format is enforced only when email is the first channel.
            if (StringUtils.isEmailError(email)) {
                return false;
            }
        }

        // The domain is stored from the decrypted address, so it stays readable even when the
        // email field is re-encrypted.
        item.setDomain(StringUtils.getDomain(email));
        if ("Y".equals(dbEncryptFlag)) {
            item.setMemberEmail(LotteCryptoUtil.encrypt(isUsingLotteEncryption, email, encKey, false));
        } else {
            item.setMemberEmail(email);
        }
        return true;
    }

    /**
     * Returning null drops the item from the chunk in Spring Batch. A failed validation writes an
     * error row with reason "IE" and bumps the filter count; an exception from validation is only
     * logged, with no error row and no count.
     */
    @Override
    public LotteTargetData process(LotteTargetData item) throws Exception {
        try {
            if (checkValidation(item) == false) {
                jdbcTemplate.update(insertTargetErrorList,
                        firstChnType, msgId, seqNo, item.getMemberId(),
                        firstChnType.equals("EM") ? item.getMemberEmail() : firstChnType.equals("SM") ? item.getMemberPhone() : item.getDeviceId(),
                        "IE");
                increamentFilterCnt();
                return null;
            }
        } catch (Exception e) {
            log.error("CheckValidation error [item:{}], msg:{}", item.toString(), e.getMessage());
            return null;
        }

        readerCount.incrementAndGet();
        // Accepted items are stamped with step-level values; the chunk id is a random value in
        // 0..maxChunkSize-1, e.g. "7".
        item.setChannelType(firstChnType);
        item.setSiteId(siteId);
        item.setChunkId(String.valueOf(rnd.nextInt(maxChunkSize)));
        item.setMsgId(msgId);
        item.setSeqNo(seqNo);

        // With deduplication on, the duplicate key is the contact field of the first channel; for
        // any other channel type no key is set.
        if ("Y".equals(deduplicationYn)) {
            if (ChannelType.EMAIL.getCode().equals(firstChnType)) {
                item.setDuplicateKey(item.getMemberEmail());
            } else if (ChannelType.SMS.getCode().equals(firstChnType)) {
                item.setDuplicateKey(item.getMemberPhone());
            } else if (ChannelType.PUSH.getCode().equals(firstChnType)) {
                item.setDuplicateKey(item.getDeviceId());
            }
        }
        return item;
    }

    /**
     * One generator shared by every call to process on this instance.
     */
    private Random rnd = new Random();

    // add filter count by chnType
    protected synchronized void increamentFilterCnt() {
        // synchronized keeps the read-then-put atomic across threads: a null count becomes 1, then
        // 1 becomes 2, and so on.
        Integer filterCnt = filterMap.get(chnType);
        if (filterCnt == null) {
            filterCnt = 0;
        }
        filterMap.put(chnType, ++filterCnt);
    }

    @Override
    public void beforeStep(StepExecution stepExecution) {
        // New maps for each step, so counts never carry over from an earlier execution.
        filterMap = new ConcurrentHashMap<String, Integer>();
        readerMap = new ConcurrentHashMap<String, Integer>();
        writerMap = new ConcurrentHashMap<String, Integer>();

        // for processor
        this.chnType = stepExecution.getJobParameters().getString("chn.type");
        this.msgId = stepExecution.getJobParameters().getString("msg.id");
        this.postId = stepExecution.getJobParameters().getString("post.id");
        this.targetType = stepExecution.getJobParameters().getString("target.type");
        this.idTargetYn = stepExecution.getJobExecution().getExecutionContext().getString("id.target.yn", "N");
        this.sourceTargetEncryptYn = stepExecution.getJobExecution().getExecutionContext().getString("encrypt.yn", "N");
        // siteId defaults to 0 here, and mktYn below defaults to "N", which turns off the consent
        // lookups and refusal check.
        this.siteId = stepExecution.getJobExecution().getExecutionContext().getInt("site.id", 0);

        // 대표 체널타입 (발송 채널 중 최초에 한번 타게팅 될 채널)
        this.firstChnType = stepExecution.getJobExecution().getExecutionContext().getString("1st.chn.type");
        this.mktYn = stepExecution.getJobExecution().getExecutionContext().getString("mkt.yn", "N");

        // System Service에서 DB ENCRYPT여부를 가져와서 첨가해 놓는다.
        this.dbEncryptFlag = systemCodeServiceImpl.getDbEncryptYn();
        this.addSiteUserYn = stepExecution.getJobExecution().getExecutionContext().getString("add.site.user.yn", "N");
        this.deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");

        // The channel list below is queried with msgId, so msg.id must be among the job
        // parameters.
        this.seqNo = stepExecution.getJobExecution().getExecutionContext().getString("seq.no");

        // 발송 채널 목록 조회
        channelList = jdbcTemplate.queryForList(selectChnList, new Object[]{msgId}, String.class);

        // appDevice 추가 조건
        this.appGrpId = stepExecution.getJobExecution().getExecutionContext().getInt("app.grp.id");

        log.info("siteId :{}, msgId:{} targetType:{}, idTargetYn:{}, dbEncryptFlag:{}, sourceEncryptYn:{}, deduplicationYn:{}, appGrpId:{}", siteId, msgId, targetType, idTargetYn, dbEncryptFlag, sourceTargetEncryptYn, deduplicationYn, appGrpId);
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {

        // Writes one update per channel key in filterMap, passing that count, two literal zeros
        // and msgId; postId appears only in the log.
        if (log.isDebugEnabled()) {
            log.debug("target filter [{}]", this.filterMap.toString());
        }
        Set<String> channelCodeSet = filterMap.keySet();
        for (String channelCode : channelCodeSet) {
            log.info("update FilterCount [channelCode:{}, msgId:{}, postId:{}, filterCnt:{}]", channelCode, msgId, postId, filterMap.get(channelCode));
            jdbcTemplate.update(this.updateFilterCount,
                    filterMap.get(channelCode),
                    0,
                    0,
                    msgId);
        }
        // The step's exit status is returned unchanged; the count updates do not affect it.
        return stepExecution.getExitStatus();
    }

    /**
     * Each setter stores SQL text for the step; its placeholders must match the argument order
     * used where it is run.
     */
    public void setUpdateFilterCount(String updateFilterCount) {
        this.updateFilterCount = updateFilterCount;
    }

    public void setSelectAbTestInfo(String selectAbTestInfo) {
        this.selectAbTestInfo = selectAbTestInfo;
    }

    public void setSelectChnList(String selectChnList) {
        this.selectChnList = selectChnList;
    }

    public void setSelectAppDevice(String selectAppDevice) {
        this.selectAppDevice = selectAppDevice;
    }

    public void setSelectUnLoginAppDevice(String selectUnLoginAppDevice) {
        this.selectUnLoginAppDevice = selectUnLoginAppDevice;
    }

    public void setSelectSiteUser(String selectSiteUser) {
        this.selectSiteUser = selectSiteUser;
    }

    public void setInsertTargetErrorList(String insertTargetErrorList) {
        this.insertTargetErrorList = insertTargetErrorList;
    }
}
