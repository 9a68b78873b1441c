/*
 * Builds the per-schedule pinfo value that is stored in Redis. A channel-specific PinfoVo subclass
 * is chosen from the send's channel type and then filled by merging rows read through PinfoDao:
 * site, content, target, addition, control and fatigue rows, app rows for PU and channel rows for
 * SM. The send row is merged last. The id-based overload first resolves the send through
 * SendInfoDao. The separate upload path copies schedule properties onto an already built PinfoVo
 * and hands it to the inherited upload, which reports failure as false rather than throwing.
 */
package com.zaltelio.tms.trans.module;

import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.trans.repository.dao.PinfoDao;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsAdditionInfo;
import com.zaltelio.tms.trans.repository.model.TmsAppInfo;
import com.zaltelio.tms.trans.repository.model.TmsChannelInfo;
import com.zaltelio.tms.trans.repository.model.TmsContentInfo;
import com.zaltelio.tms.trans.repository.model.TmsControlInfo;
import com.zaltelio.tms.trans.repository.model.TmsFatigueInfo;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.trans.repository.model.TmsSiteInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetInfo;
import com.zaltelio.tms.trans.repository.model.redis.EmPinfoVo;
import com.zaltelio.tms.trans.repository.model.redis.KaPinfoVo;
import com.zaltelio.tms.trans.repository.model.redis.PinfoVo;
import com.zaltelio.tms.trans.repository.model.redis.PuPinfoVo;
import com.zaltelio.tms.trans.repository.model.redis.SmPinfoVo;
import com.zaltelio.tms.trans.util.ObjectUtil;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class TmsRedisPinfoProvider extends TmsRedisVoProvider {

    /**
     * Source of every row merged into a pinfo: site, content, target, addition, control, fatigue,
     * app and channel info.
     */
    @Autowired
    private PinfoDao pinfoDao;

    /**
     * Resolves a send id to its TmsSendInfo for the id-based createBasicPinfo overload.
     */
    @Autowired
    private SendInfoDao sendInfoDao;

    /**
     * pinfo redis 업로드 보조 메소드
     * @param basicPinfoVo
     * @param tmsSchdInfo
     * @return 성공,실패
     */
    public boolean upload(PinfoVo basicPinfoVo, TmsSchdInfo tmsSchdInfo) {
        // Spring's BeanUtils.copyProperties copies the schedule's readable properties onto
        // matching writable properties of the pinfo, overwriting values already set there; if the
        // copy fails it is logged and false is returned, so nothing is uploaded.
        try {
            BeanUtils.copyProperties(tmsSchdInfo, basicPinfoVo);
        } catch(Exception e) {
            log.error("object merge fail to pinfoVo. tmsSchdInfo[{}] ", tmsSchdInfo, e);
            return false;
        }
        // Delegates to the inherited upload(RedisUploader), which also returns false instead of
        // throwing when the Redis write fails.
        return upload(basicPinfoVo);
    }

    /**
     * basicPinfoVo 재처리로 객체 생성
     * 공통 속성 merge
     * @param tmsSendInfo
     * @return
     * @throws NotFoundPinfoChannelException
     * @throws Exception
     */
    public PinfoVo createBasicPinfo(TmsSendInfo tmsSendInfo) throws Exception {
        try {
            // The concrete subclass is picked before any DAO call, so an unknown channel type
            // throws NotFoundPinfoChannelException without querying anything.
            PinfoVo pinfoVo = createPinfoOfChannel(tmsSendInfo.getCHANNEL_TYPE());
            pinfoVo.setCHANNEL_TYPE(tmsSendInfo.getCHANNEL_TYPE());

            // Lookups use different keys: site by campaign id, addition and control both by
            // SEND_ADD_ID, and fatigue by site id together with channel type.
            TmsSiteInfo tmsSiteInfo = pinfoDao.selectSiteInfo(tmsSendInfo.getCAMP_ID());

            TmsContentInfo tmsContentInfo = pinfoDao.selectContentInfo(tmsSendInfo.getCONTENT_ID());

            TmsTargetInfo tmsTargetInfo = pinfoDao.selectTargetInfo(tmsSendInfo.getTARGET_ID());

            TmsAdditionInfo tmsAdditionInfo = pinfoDao.selectAdditionInfo(tmsSendInfo.getSEND_ADD_ID());

            TmsControlInfo tmsControlInfo = pinfoDao.selectControlInfo(tmsSendInfo.getSEND_ADD_ID());

            TmsFatigueInfo tmsFatigueInfo = pinfoDao.selectFatigueInfo(tmsSendInfo.getSITE_ID(), tmsSendInfo.getCHANNEL_TYPE());

            if("PU".equals(tmsSendInfo.getCHANNEL_TYPE())) {
                // The app group id comes from the addition row fetched above, so this lookup
                // depends on that row being present.
                TmsAppInfo tmsAppInfo = pinfoDao.selectAppInfo(tmsAdditionInfo.getAPP_GRP_ID());
                ObjectUtil.objectMerge(pinfoVo, tmsAppInfo);
            }
            if("SM".equals(tmsSendInfo.getCHANNEL_TYPE())) {
                // SMS sends also merge the channel row selected by the send's CHANNEL_ID.
                TmsChannelInfo tmsChannelInfo = pinfoDao.selectChannelInfo(tmsSendInfo.getCHANNEL_ID());
                ObjectUtil.objectMerge(pinfoVo, tmsChannelInfo);
            }

            // Sources are merged in a fixed order with the send row last; fatigue alone goes
            // through objectMergeNullIgnore. Any merge failure is logged together with the send
            // info and rethrown to the caller.
            try {
                ObjectUtil.objectMerge(pinfoVo, tmsSiteInfo);
                ObjectUtil.objectMerge(pinfoVo, tmsContentInfo);
                ObjectUtil.objectMerge(pinfoVo, tmsTargetInfo);
                ObjectUtil.objectMerge(pinfoVo, tmsAdditionInfo);
                ObjectUtil.objectMerge(pinfoVo, tmsControlInfo);
                ObjectUtil.objectMergeNullIgnore(pinfoVo, tmsFatigueInfo);
                ObjectUtil.objectMerge(pinfoVo, tmsSendInfo);
            } catch (Exception e) {
                log.error("object merge failed to pinfoVo. sendInfo[{}] ", tmsSendInfo, e);
                throw e;
            }
            return pinfoVo;
        } catch(NotFoundPinfoChannelException e) {
            throw e;
        }
    }

    /**
     * 각 채널에 맞게 pinfo 생성
     * @param cType
     * @return PinfoVo
     * @throws NotFoundPinfoChannelException
     */
    private PinfoVo createPinfoOfChannel(String cType) throws NotFoundPinfoChannelException {
        // The type is trimmed and compared case-insensitively with each ChannelType code, so
        // surrounding spaces or a different letter case still match; a null cType throws
        // NullPointerException at trim.
        if (ChannelType.EMAIL.getCode().equalsIgnoreCase(cType.trim())) {
            return new EmPinfoVo();
        } else if (ChannelType.PUSH.getCode().equalsIgnoreCase(cType.trim())) {
            return new PuPinfoVo();
        } else if (ChannelType.KAKAO.getCode().equalsIgnoreCase(cType.trim())) {
            return new KaPinfoVo();
        } else if (ChannelType.SMS.getCode().equalsIgnoreCase(cType.trim())) {
            return new SmPinfoVo();
        } else {
            throw new NotFoundPinfoChannelException(cType);
        }
    }

    /**
     * basicPinfoVo 재처리로 객체 생성
     * @param sendId
     * @return
     * @throws NotFoundPinfoChannelException
     * @throws Exception
     */
    public PinfoVo createBasicPinfo(long sendId) throws Exception {
        // Loads the send row by id and hands it to the TmsSendInfo overload.
        return createBasicPinfo(sendInfoDao.selectSendInfo(sendId));
    }

    public static void main(String[] args) {
        // Copies a schedule that has only SCHD_ID set onto an email pinfo with preset fields, then
        // prints the result.
        EmPinfoVo p = new EmPinfoVo();
        p.setATTACH_YN("Y");
        p.setFROM_EMAIL("from@sender.example");

        TmsSchdInfo schdInfo = new TmsSchdInfo();
        schdInfo.setSCHD_ID(12345L);

        BeanUtils.copyProperties(schdInfo, p);

        System.out.println(p);
    }

}
