/*
 * Turns a batch of target rows for one schedule into tlist entries and writes them as a single
 * Redis hash. Each row is validated and converted to a TlistVo, or a PuTlistVo for push rows. It
 * then gets its channel-specific target address and is serialized to JSON under its own field.
 * Rows that fail validation or throw are collected in a per-instance error list, which callers
 * read through getErrorList after the upload. A fatigue path checks per-member Redis counters for
 * hour, day, week and month limits and marks rows that exceed them with error codes.
 */
package com.zaltelio.tms.trans.module;

import com.zaltelio.tms.trans.module.util.EmailUtil;
import com.zaltelio.tms.trans.repository.model.TmsPuTargetTemp;
import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;
import com.zaltelio.tms.trans.repository.model.redis.MfatiVo;
import com.zaltelio.tms.trans.repository.model.redis.PinfoVo;
import com.zaltelio.tms.trans.repository.model.redis.PuTlistVo;
import com.zaltelio.tms.trans.repository.model.redis.TlistVo;
import com.zaltelio.tms.util.Cal;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.json.JsonConvertUtil;
import com.zaltelio.tms.util.validator.TmsValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
@Scope("prototype")
@Slf4j
public class TmsRedisTlistProvider extends TmsRedisVoProvider {

    /**
     * State of the last upload: a prototype, so that each targeting writer (each job) has its own
     * and concurrent jobs do not mix their errors and channel types.
     */
    List<TmsTargetTemp> errors = new ArrayList<>();
    /**
     * Channel type of the batch in progress. It is set at the start of uploadTlistVos and read by
     * setChannelTypeDomain while each vo is built.
     */
    String channelType ;

    /**
     * tlist redis 업로드 보조 메소드
     * @param basicPinfoVo
     * @param basicTlistVo
     * @param targetTemp
     * @return 업로드한 tlist key
     * @throws Exception
     */
    public String uploadTlistVos(PinfoVo basicPinfoVo, TlistVo basicTlistVo, List<? extends Object> targetTemp) throws Exception {
        // Clearing here means getErrorList reflects only the latest call, so callers read it
        // before the next batch.
        errors.clear();
        TmsValidator<TmsTargetTemp> validator = new TmsValidator<>();
        channelType = basicTlistVo.getChannel_type();
        // Holds the last row built; its key() names the Redis hash for the whole batch, so every
        // field is written under the key of the last successful row.
        TlistVo vo = new TlistVo();

        try {
            // init is paired with close in the finally block, which runs on success and on every
            // thrown exception.
            validator.init();
            Map<Object, Object> fieldValues = new HashMap<>();

            for(Object target : targetTemp) {
                try {
                    TmsTargetTemp tmsTargetTemp = (TmsTargetTemp) target;
                    // Validation results are recorded on the row itself through errCode and
                    // errMsg, which the check below and the error log read back.
                    validate(validator, tmsTargetTemp);
                    if (tmsTargetTemp.isSuccessValidate()) {
                        vo = createTlistVo(basicTlistVo, tmsTargetTemp);
                        setTMS_M_TARGET(basicTlistVo.getChannel_type(), vo, tmsTargetTemp);
                        // Each row becomes one hash field, named by vo.field() and holding the
                        // JSON of vo.value(); a repeated field name overwrites the earlier row in
                        // the map.
                        fieldValues.put(vo.field(), JsonConvertUtil.objectToJsonString(vo.value()));
                    } else {
                        log.error("this target[schd_id={}/tms_m_id={}] filtered. error code[{}], msg[{}]",
                                tmsTargetTemp.getSCHD_ID(), tmsTargetTemp.getTMS_M_ID(), tmsTargetTemp.getErrCode(), tmsTargetTemp.getErrMsg());
                        errors.add((TmsTargetTemp) target);
                    }
                } catch(NullPointerException ne) {
                    log.error("[TLIST] vo create is null, param[basicTlistvo={}], tmsTargetTemp={}", basicTlistVo, target, ne);
                    errors.add((TmsTargetTemp) target);
                } catch(Exception e) {
                    log.error("this targetTemp is failed upload to redis [TLIST]. TmsTargetTemp=[{}]", target, e);
                    errors.add((TmsTargetTemp) target);
                }
            }
            // The upload is aborted only when every row failed. For example, 3 errors out of 3
            // rows throws AllTlistUploadException, while 2 out of 3 still writes the one good row.
            // With an empty list the check is 0 == 0, and errors.get(0) then throws
            // IndexOutOfBoundsException.
            if (errors.size() == targetTemp.size()) {
                log.error("all target data[count={}] is error for tlist uploading. schd_id[{}]. basicTlistVo={} ", errors.size(), errors.get(0).getSCHD_ID(), basicTlistVo);
                throw new AllTlistUploadException("TLIST uploading all error. check validator schd_id["
                        + errors.get(0).getSCHD_ID() + "]");
            }

            // All collected fields are written in one hash call through the inherited map
            // overload.
            uploadListSameKeyRedis(vo.key(), fieldValues);
            return vo.key();
        } catch(Exception e) {
            // Logs the failed and total counts and rethrows; rows collected into errors before the
            // failure stay readable through getErrorList.
            log.error("error creating tlist TmsTargetTemp size[err={}/all={}]", errors.size(), targetTemp.size(), e);
            throw e;
        } finally {
            validator.close();
        }
    }

    /**
     * 피로도에 따른 발송 제한 조건 적용
     * @param tmsTargetTemp
     */
    private void filter(PinfoVo basicPinfoVo, TmsTargetTemp tmsTargetTemp) {
        // All fatigue checks are skipped unless the pinfo is flagged for fatigue.
        if (!basicPinfoVo.isFatigue()) {
            return;
        }

        // One MfatiVo keyed by channel, site and member is reused for every period; only its
        // dateTimeKey is changed before each upload.
        MfatiVo fatigue = MfatiVo.builder()
                .CHANNEL_TYPE(basicPinfoVo.getCHANNEL_TYPE())
                .SITE_ID(basicPinfoVo.getSITE_ID())
                .TMS_M_ID(tmsTargetTemp.getTMS_M_ID())
                .build();
        basicPinfoVo.getHOUR_LIMIT();
        String limitTimeTxt = "시간";

        // The hour check runs first, then day, week and month. Each exceeded limit overwrites
        // errCode and errMsg, so if both the day and month limits are exceeded the row ends with
        // 1013.
        filterFatigue(basicPinfoVo, tmsTargetTemp, fatigue);

        // A limit of zero or less turns off that period's check.
        if (basicPinfoVo.getDAY_LIMIT() > 0) {
            fatigue.setDateTimeKey(Cal.getDayDate());
            // upload logs a Redis failure and returns false; isOverSent still runs afterwards and
            // compares the counter's sent count with the limit.
            upload(fatigue);

            if (fatigue.isOverSent(basicPinfoVo.getDAY_LIMIT())) {
                tmsTargetTemp.setErrCode("1011");
                tmsTargetTemp.setErrMsg("일 발송 제한["+basicPinfoVo.getDAY_LIMIT()+"]보다 많은 횟수["
                        + fatigue.getSentCount()+"]로 피로도에 필터링 되었습니다.");
            }
        }

        if (basicPinfoVo.getWEEK_LIMIT() > 0) {
            fatigue.setDateTimeKey(Cal.getMonth() + Cal.getWeekDay());
            upload(fatigue);

            if (fatigue.isOverSent(basicPinfoVo.getWEEK_LIMIT())) {
                tmsTargetTemp.setErrCode("1012");
                tmsTargetTemp.setErrMsg("주 발송 제한["+basicPinfoVo.getWEEK_LIMIT()+"]보다 많은 횟수["
                        + fatigue.getSentCount()+"]로 피로도에 필터링 되었습니다.");
            }
        }

        if (basicPinfoVo.getMON_LIMIT() > 0) {
            fatigue.setDateTimeKey(Cal.getYYYYMM());
            upload(fatigue);

            if (fatigue.isOverSent(basicPinfoVo.getMON_LIMIT())) {
                tmsTargetTemp.setErrCode("1013");
                tmsTargetTemp.setErrMsg("월 발송 제한["+basicPinfoVo.getMON_LIMIT()+"]보다 많은 횟수["
                        + fatigue.getSentCount()+"]로 피로도에 필터링 되었습니다.");
            }
        }
    }

    /**
     * MFATI hour limit 발송 체크
     * @param basicPinfoVo
     * @param tmsTargetTemp
     * @param fatigue
     */
    private void filterFatigue(PinfoVo basicPinfoVo, TmsTargetTemp tmsTargetTemp, MfatiVo fatigue) {
        // Applies the same per-period pattern to the hour window, using the hourly date key and
        // code 1010.
        if (basicPinfoVo.getHOUR_LIMIT() > 0) {
            fatigue.setDateTimeKey(Cal.getHourDate());
            upload(fatigue);

            if (fatigue.isOverSent(basicPinfoVo.getHOUR_LIMIT())) {
                tmsTargetTemp.setErrCode("1010");
                tmsTargetTemp.setErrMsg("시간 발송 제한["+basicPinfoVo.getHOUR_LIMIT()+"]보다 많은 횟수["
                        + fatigue.getSentCount()+"]로 피로도에 필터링 되었습니다.");
            }
        }
    }

    /**
     * 채널별로 TMS_M_TARGET 데이터 속성에 세팅
     * @param channelType
     * @param vo
     * @param targetTemp
     */
    private void setTMS_M_TARGET(String channelType, TlistVo vo, TmsTargetTemp targetTemp) {
        // The target address is copied from the vo: email for EM, phone for SM and KA, and token
        // for PU, where the vo must be a PuTlistVo. Any other type leaves tms_m_target unset.
        if("EM".equals(channelType)) {
            vo.setTms_m_target(vo.getTms_m_email());
        } else if ("SM".equals(channelType) || "KA".equals(channelType)) {
            vo.setTms_m_target(vo.getTms_m_phone());
        } else if ("PU".equals(channelType)) {
            vo.setTms_m_target(((PuTlistVo)vo).getTms_m_token());
        }
    }

    /**
     * targetTemp 데이터 값 체크
     * 실패시 errCode, errMsg 세팅 됨 (1009)
     * @param validator
     * @param temp
     */
    public void validate(TmsValidator<TmsTargetTemp> validator, TmsTargetTemp temp) {
        String errMessage = validator.validating(temp);
        // Spring's ObjectUtils.isEmpty treats both null and "" as a pass; otherwise code 1009 and
        // the validator's message are set on the row.
        if (!ObjectUtils.isEmpty(errMessage)) {
            temp.setErrCode("1009");
            temp.setErrMsg(errMessage);
        }
    }

    /**
     * 에러발생한 데이터 수집
     * @return
     */
    public List<TmsTargetTemp> getErrorList() {
        // Returns the live field rather than a copy; its contents are cleared by the next
        // uploadTlistVos call.
        return errors;
    }

    /**
     * TlistVo 객체 생성
     * @param basicTlistVo
     * @param target
     * @return
     */
    private TlistVo createTlistVo(TlistVo basicTlistVo, TmsTargetTemp target) {
        // Push rows take their push-only fields and domain from TmsPuTargetTemp. Every other row
        // becomes a plain TlistVo whose domain depends on the batch channelType.
        if(target instanceof TmsPuTargetTemp) {
            TmsPuTargetTemp puTarget = (TmsPuTargetTemp) target;
            PuTlistVo vo = PuTlistVo.builder()
                    .app_grp_id(puTarget.getAPP_GRP_ID())
                    .app_id(puTarget.getAPP_ID())
                    .device(puTarget.getDEVICE())
                    .device_id(puTarget.getDEVICE_ID())
                    .noti_flag(puTarget.getNOTI_FLAG())
                    .bmkt_flag(puTarget.getBMKT_FLAG())
                    .tms_m_token(puTarget.getTMS_M_TOKEN())
                    .uuid(puTarget.getUUID())
                    .build();

            vo.setDomain(puTarget.getDOMAIN());
            vo.setSchd_id(target.getSCHD_ID());
            vo.setWorkday(target.getWORKDAY());
            vo.setMember_id(target.getTMS_M_ID());
            vo.setTms_m_id(target.getTMS_M_ID());
            vo.setCamp_type(basicTlistVo.getCamp_type());
            vo.setMember_id_seq(target.getTARGET_TEMP_ID());
            vo.setTms_m_email(target.getTMS_M_EMAIL());
            vo.setTms_m_name(target.getTMS_M_NAME());
            vo.setTms_m_phone(target.getTMS_M_PHONE());
            // start_time is stamped when each row is built, so rows within one batch can carry
            // different times.
            vo.setStart_time(DateUtil.getFullDateDefaultFormat());
            vo.setServer_id(basicTlistVo.getServer_id());
            vo.setTarget_seq(basicTlistVo.getTarget_seq());
            return vo;
        }

        TlistVo vo = new TlistVo();
        vo.setSchd_id(target.getSCHD_ID());
        vo.setWorkday(target.getWORKDAY());
        vo.setMember_id(target.getTMS_M_ID());
        vo.setTms_m_id(target.getTMS_M_ID());
        vo.setCamp_type(basicTlistVo.getCamp_type());
        vo.setMember_id_seq(target.getTARGET_TEMP_ID());
        vo.setTms_m_email(target.getTMS_M_EMAIL());
        vo.setTms_m_name(target.getTMS_M_NAME());
        vo.setTms_m_phone(target.getTMS_M_PHONE());
        vo.setStart_time(DateUtil.getFullDateDefaultFormat());
        vo.setDomain(setChannelTypeDomain(target));
        vo.setServer_id(basicTlistVo.getServer_id());
        vo.setTarget_seq(basicTlistVo.getTarget_seq());

        return vo;
    }

    private String setChannelTypeDomain(TmsTargetTemp target) {
        // Domain per channel: the OS of a push row, the fixed text SMS for SM, and the email
        // domain from EmailUtil for EM. Any other channel, KA included, gets null.
        if("PU".equals(channelType)) {
            return ((TmsPuTargetTemp) target).getOS();
        } else if("SM".equals(channelType)) {
            return "SMS";
        } else if("EM".equals(channelType)) {
            return EmailUtil.getDomain(target.getTMS_M_EMAIL());
        }
        return null;
    }

    public static void main(String[] args) {
        String email = "sampleusernaver.com";
        String email1 = null;

        System.out.println(EmailUtil.getDomain(email));
    }

}
