/*
 * A Spring Batch step processor that prepares each campaign recipient row for one send channel.
 * beforeStep loads the post id, current channel, full channel list, app group, marketing flag and
 * DB encryption setting, and process depends on all of these. For each item, process checks the
 * email and phone for the channels in channelList and encrypts them when encryption is on. It also
 * looks up the push token and device. It then sets sendState "00" with errCode "--", or "41" with
 * a channel error code, chosen by channelType.
 */
package com.zaltelio.tms.batch.custom.processor;

import com.zaltelio.tms.batch.custom.domain.CampIfList;
import com.zaltelio.tms.batch.custom.service.CampIfListService;
import com.zaltelio.tms.batch.service.SystemCodeService;
import com.zaltelio.tms.common.security.ZaltelioEncryptor;
import com.zaltelio.tms.common.util.StringUtils;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class CampIfSendProcessor implements ItemProcessor<CampIfList, CampIfList>, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(CampIfSendProcessor.class);

    /**
     * Holds "Y" when stored contact data must be encrypted. It is loaded once per step in
     * beforeStep.
     */
    protected String dbEncryptFlag;
    protected String postId;
    protected String channelType;
    /**
     * Holds single-letter channel codes that are tested with contains, so one job can validate
     * several channels at once, for example "EP".
     */
    protected String channelList;
    protected String appGrpId;
    /**
     * True only when the context value mkt.yn is exactly "Y". Push then also requires the member's
     * marketing consent.
     */
    protected boolean isMkt;

    @Value("#{config['tms.db.enc.key']}")
    protected String  encKey;

    @Value("#{config['email.add.err.code']}")
    protected String emailErrCode;
    @Value("#{config['sms.num.err.code']}")
    protected String smsErrCode;
    @Value("#{config['kakao.num.err.code']}")
    protected String kakaoErrCode;
    @Value("#{config['push.token.err.code']}")
    protected String pushErrCode;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    protected SystemCodeService systemCodeServiceImpl;

    @Autowired
    private CampIfListService campIfListService;

    /**
     * Holds the SQL passed to getAppInfo. It must be injected through the setter before any item
     * is processed.
     */
    private String selectAppDevice;

    @Override
    public CampIfList process(CampIfList campIfList) throws Exception {
        boolean isMailError = false;
        // The email is checked whenever "E" is in the full channel list, not only when channelType
        // is EM.
        if (channelList.contains("E")) {
            if (StringUtils.isEmailError(campIfList.getMemberEmail())) {
                isMailError = true;
                log.error("Email Address Error, POST_ID : {}, MEMBER_ID : {}, MEMBER_EMAIL : {}",
                        postId, campIfList.getMemberId(), campIfList.getMemberEmail());
            } else {
                if ("Y".equals(dbEncryptFlag)) {
                    // The plain address is replaced by its encrypted form, and deviceId is set to
                    // "-1".
                    campIfList.setMemberEmail(ZaltelioEncryptor.encrypt(campIfList.getMemberEmail(), encKey, false));
                    campIfList.setDeviceId("-1");
                }
            }
        }

        boolean isPhoneError = false;
        // One phone check serves all four letters A, F, S and L.
        if (channelList.contains("A") || channelList.contains("F") || channelList.contains("S") || channelList.contains("L")) {
            if (StringUtils.isSmsError(campIfList.getMemberPhone())) {
                // For an empty phone on KA or SM, code 17 or 08 is set here. isPhoneError is also
                // true, so the channel block below sets errCode again from kakaoErrCode or
                // smsErrCode.
                if (campIfList.getMemberPhone().equals("") && "KA".equals(channelType)) {
                    campIfList.setSendState("41");
                    campIfList.setErrCode("17");
                    isPhoneError = true;
                } else if (campIfList.getMemberPhone().equals("") && "SM".equals(channelType)) {
                    campIfList.setSendState("41");
                    campIfList.setErrCode("08");
                    isPhoneError = true;
                } else {
                    // Other invalid numbers are only logged; the final channel block assigns their
                    // state and code.
                    isPhoneError = true;
                    log.error("Phone Number Error, POST_ID : {}, MEMBER_ID : {}, MEMBER_PHONE : {}",
                            postId, campIfList.getMemberId(), campIfList.getMemberPhone());
                }
            } else {
                if ("Y".equals(dbEncryptFlag)) {
                    if (campIfList.getMemberPhone() == null && "KA".equals(channelType)) {
                        campIfList.setSendState("41");
                        campIfList.setErrCode("17");
                        isPhoneError = true;
                    } else if (campIfList.getMemberPhone() == null && "SM".equals(channelType)) {
                        campIfList.setSendState("41");
                        campIfList.setErrCode("08");
                        isPhoneError = true;
                    } else if ((campIfList.getMemberPhone() == null && "PU".equals(channelType)) || (campIfList.getMemberPhone() == null && "EM".equals(channelType))) {
                        // no phone needed for push or email, nothing to encrypt
                    } else {
                        // The first three digits are saved as teleCode before encryption hides
                        // them, for example "01012345678" gives "010". The phone must have at
                        // least three characters, or substring throws.
                        campIfList.setTeleCode(campIfList.getMemberPhone().substring(0, 3));
                        campIfList.setMemberPhone(ZaltelioEncryptor.encrypt(campIfList.getMemberPhone(), encKey, false));
                        campIfList.setDeviceId("-1");
                    }
                }
            }
        }

        boolean isTokenError = false;
        boolean isMktPushTarget = true;
        if (channelList.contains("P")) {
            try {
                // queryForMap fails unless exactly one app row matches. Any failure lands in the
                // catch below and is treated as a token error.
                Map<String, Object> appInfo = campIfListService.getAppInfo(selectAppDevice, campIfList.getMemberId(), appGrpId);
                campIfList.setToken(appInfo.get("TOKEN") == null ? "NO-TOKEN" : appInfo.get("TOKEN").toString());
                campIfList.setDeviceId(appInfo.get("DEVICE_ID") == null ? "-1" : appInfo.get("DEVICE_ID").toString());
                if (isMkt) {
                    // Marketing consent counts only when MKT_PUSH_YN is exactly "Y". A null or any
                    // other value excludes the member.
                    isMktPushTarget = "Y".equals(appInfo.get("MKT_PUSH_YN"));
                }
            } catch (Exception e) {
                // The fallback values let the row still be written with a failure state rather
                // than stopping the step.
                isTokenError = true;
                campIfList.setDeviceId("-1");
                campIfList.setToken("NO-TOKEN");
                log.error("Can not find app user(CampIfList),\tPOST_ID : {} MEMBER_ID : {} APP_GRP_ID : {}",
                        postId, campIfList.getMemberId(), appGrpId);
            }
        }

        // The final state depends only on channelType and the flags set above. A channelType
        // outside these four leaves sendState and errCode as set earlier.
        if ("EM".equals(channelType)) {
            log.debug("processor : channelType : {} / memberEmail : {} / dbEncryptFlag : {}", channelType, campIfList.getMemberEmail(), dbEncryptFlag);
            if (!isMailError) {
                campIfList.setSendState("00");
                campIfList.setErrCode("--");
            } else {
                campIfList.setSendState("41");
                campIfList.setErrCode(emailErrCode);
            }
        } else if ("PU".equals(channelType)) {
            // A missing marketing consent takes precedence over a token error and yields code 44.
            if (isMkt && !isMktPushTarget) {
                campIfList.setSendState("41");
                campIfList.setErrCode("44");
            } else {
                if (!isTokenError) {
                    campIfList.setSendState("00");
                    campIfList.setErrCode("--");
                } else {
                    campIfList.setSendState("41");
                    campIfList.setErrCode(pushErrCode);
                }
            }
        } else if ("SM".equals(channelType)) {
            if (!isPhoneError) {
                campIfList.setSendState("00");
                campIfList.setErrCode("--");
            } else {
                campIfList.setSendState("41");
                campIfList.setErrCode(smsErrCode);
            }
        } else if ("KA".equals(channelType)) {
            if (!isPhoneError) {
                campIfList.setSendState("00");
                campIfList.setErrCode("--");
            } else {
                campIfList.setSendState("41");
                campIfList.setErrCode(kakaoErrCode);
            }
        }

        // Every item is stamped with the step's post id and channel, whether it passed or failed.
        campIfList.setPostId(postId);
        campIfList.setChannelType(channelType);

        return campIfList;
    }

    @Override
    public void beforeStep(StepExecution stepExecution) {
        // These keys must already be in the job execution context, put there by an earlier step.
        postId = stepExecution.getJobExecution().getExecutionContext().getString("camp.if.post.id");
        channelType = stepExecution.getJobExecution().getExecutionContext().getString("channel.type");
        channelList = stepExecution.getJobExecution().getExecutionContext().getString("total.channel.type");
        appGrpId = stepExecution.getJobExecution().getExecutionContext().getString("app.grp.id");
        // The encryption setting is read once per step, not once per item.
        dbEncryptFlag = systemCodeServiceImpl.getDbEncryptYn();

        isMkt = "Y".equals(stepExecution.getJobExecution().getExecutionContext().getString("mkt.yn"));
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        return stepExecution.getExitStatus();
    }

    /**
     * Called from configuration to supply the app lookup SQL used in process.
     */
    public void setSelectAppDevice(String selectAppDevice) {
        this.selectAppDevice = selectAppDevice;
    }
}
