package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtertarget.TmsMarketingAgreeFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.util.RedisUtil;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 발송 대상 회원에 대한 수신 동의 여부 필터. <br>
 * 채널의 수신 동의 여부 필터는 Default로 활성화 상태. (Optional로 비활성화 가능) <br>
 * KEY : "MMKT:" < SITE_ID > <br>
 * field : <TMS_M_ID> <br>
 * value: < 채널별 Y,N (받기동의 받지않기) JSON >
 *
 */
@TmsComponent
public class MarketingAgreeFilter implements TmsMarketingAgreeFilter {
    private final static Logger log = LoggerFactory.getLogger(MarketingAgreeFilter.class);

    @Autowired
    FilterLogger filterLog;

    @Autowired
    RedisUtil redisUtil;

    @Autowired
    StringUtil stringUtil;
    
    /**
     * Defaults to true: members with no stored consent data are blocked as CT505 unless this is
     * set to false.
     */
    @Value("${tms.controller.noUserMktFiltering:true}")
    public boolean noUserMktFiltering;

    @Override
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        try {

            // KA targets pass without any consent check.
            if (stringUtil.isEqual(mapPINFO, Column.CHANNEL_TYPE, Constants.ChannelType.KA.name())) {
                // 카카오 채널연동의 발송대상자는 카카오톡 수신동의 여부를 판단하지 않음.
                return mapTLIST;
            } else if (stringUtil.isEqual(mapPINFO, Column.CHANNEL_TYPE, Constants.ChannelType.PU.name())
                    && mapTLIST.get(Column.TMS_M_ID).startsWith("TMS-")) {

                /**
                 * 채널이 푸시이고 TMS_M_ID가 TMS-로 시작할 경우는 Bmarketing 필터 로직을 진행
                 */
                return doBmktFilter(mapPINFO, mapTLIST);

            } else {
                // Every other channel, and PU targets whose TMS_M_ID does not start with "TMS-",
                // use the per-channel MKT flags.
                return doMktFilter(mapPINFO, mapTLIST);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }

        return mapTLIST;
    }

    /*
     * 기존의 Mktyn 로직
     * */
    public HashMap<String, String> doMktFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        // 알고있는키값들이 너무 길어서, 지역변수로 만들어두고 사용하여 개발의 양을 줄임.
        String channelType = null;
        // Both are read as text, so missing values become "null" rather than null.
        String memberId = null;
        try {
            channelType = String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE));
            memberId = String.valueOf(mapTLIST.get(Column.TMS_M_ID));


            // 채널정보에 맞는 MKT_YN 값이 Person에 있을 경우,
            // 채널 컬럼값이 null이 아니면서 발송채널이 EMAIL이면서 MARKETING 필터인 경우 (=MKT_EMAIL_YN만 지원되면서 채널이 EM인 경우 위조건문 통과)
            // 채널 컬럼값이 null이 아니면서 발송채널이 푸시이면서 MARKETING 필터인 경우 (=MKT_PUSH_YN만 지원되면서 채널이 Push인 경우 위조건문 통과)
            // 채널 컬럼값이 null이 아니면서 발송채널이 SM이면서 MARKETING 필터인 경우 (=MKT_SMS_YN만 지원되면서 채널이 SMS인 경우 위조건문 통과)
            if ((stringUtil.hasKey(mapTLIST, Column.MKT_EMAIL_YN) && channelType.equalsIgnoreCase(Constants.ChannelType.EM.name()))
                    || (stringUtil.hasKey(mapTLIST, Column.MKT_PUSH_YN) && channelType.equalsIgnoreCase(Constants.ChannelType.PU.name()))
                    || (stringUtil.hasKey(mapTLIST, Column.MKT_SMS_YN) && channelType.equalsIgnoreCase((Constants.ChannelType.SM.name())))) {
                // Starts as "Y" so only an explicit "N" blocks; any other value, including blank,
                // lets the target send.
                String mktFlag = "Y";

                if (channelType.equalsIgnoreCase(Constants.ChannelType.EM.name())) {
                    mktFlag = String.valueOf(mapTLIST.get(Column.MKT_EMAIL_YN));
                }
                if (channelType.equalsIgnoreCase(Constants.ChannelType.PU.name())) {
                    mktFlag = String.valueOf(mapTLIST.get(Column.MKT_PUSH_YN));
                }
                if (channelType.equalsIgnoreCase(Constants.ChannelType.SM.name())) {
                    mktFlag = String.valueOf(mapTLIST.get(Column.MKT_SMS_YN));
                }

                // "N" 일 경우 미발송 처리
                if (mktFlag.trim().equalsIgnoreCase("N")) {
                    // CT501 is the status for a member who refused marketing on this channel.
                    mapTLIST.put(Column.STATUS, "CT501");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + memberId + ", MarketingYN filtering target's MarketingYN : N ");
                    filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, MarketingYN filtering target's MarketingYN : N ", memberId);
                }
            } else {
                // MMKT KEY 생성 ( SITE_ID 단위 )
                String redisKey = "MMKT:" + String.valueOf(mapPINFO.get(Column.SITE_ID));
                String hashKey = memberId;
                // The Redis fallback is used only when the target row has no flag column for its
                // own channel.
                if (!redisUtil.hmHasKey(redisKey, hashKey)) {
                	if (noUserMktFiltering) {
                		// Redis에 수신동의 정보가 없을 경우, 미발송 처리
                		mapTLIST.put(Column.STATUS, "CT505");
                		mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + memberId + ", Marketing data is not exist. Maybe No User");
                		filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, Marketing filtering data is not exist ", memberId);
                		// Returns early because there is no JSON to read below.
                		return mapTLIST;
                	} else {
                		return mapTLIST;
                	}
                }
                
                // Redis 에서 회원 마케팅 수신 동의 정보 가져오기
                JSONObject mmktJson = StringUtil.jsonFromJsonString(redisUtil.hmget(redisKey, hashKey));

                // getString throws when the stored JSON has no entry for this channel, which ends
                // in CT103, not a send.
                if (mmktJson.getString(channelType).trim().equalsIgnoreCase("N")) {
                    mapTLIST.put(Column.STATUS, "CT501");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + memberId + ", Marketing filtering target's MarketingYN : N ");

                    filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, Marketing filtering target's MarketingYN : N ", memberId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }

        return mapTLIST;
    }

    /**
     * Bmarketing 필터
     *
     * @param mapPINFO
     * @param mapTLIST
     */
    public HashMap<String, String> doBmktFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        try {
            // BMKT_FLAG on the row takes precedence; a blank or whitespace value falls back to
            // Redis.
            String memberId = String.valueOf(mapTLIST.get(Column.TMS_M_ID));

            // BMKT_FLAG 값이 있으면 Redis 조회 없이 그 값으로 판단한다
            if (stringUtil.hasKey(mapTLIST, Column.BMKT_FLAG) && (mapTLIST.get(Column.BMKT_FLAG).trim().length() > 0)) {

                if (mapTLIST.get(Column.BMKT_FLAG).trim().equalsIgnoreCase("N")) {
                    mapTLIST.put(Column.STATUS, "CT501");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + memberId + ", BMarketing filtering target's BMarketingYN : N ");
                    filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, BMarketing filtering target's BMarketingYN : N ", memberId);
                }

            } else {

                // BMKT KEY 생성 ( SITE_ID 단위 )
                String redisKey = "BMKT:" + String.valueOf(mapPINFO.get(Column.SITE_ID));

                // Looked up by DEVICE_ID, not by member, in the SITE_ID-scoped BMKT hash.
                String hashKey = mapTLIST.get(Column.DEVICE_ID);

                // 해당 디바이스 아이디에 대한 정보가 없을경우
                if (!redisUtil.hmHasKey(redisKey, hashKey)) {
                	if (noUserMktFiltering) {
                        // Redis에 정보가 없을 경우, 미발송 처리
                        mapTLIST.put(Column.STATUS, "CT505");
                        mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + memberId + ", BMarketing filtering data is not exist. ");
    
                        filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, BMarketing filtering data is not exist. ", memberId);
                        return mapTLIST;
                	} else {
                		return mapTLIST;
                	}
                }

                // The stored value is a plain flag, not JSON; only "N" blocks, without trimming.
                if (redisUtil.hmget(redisKey, hashKey).equalsIgnoreCase("N")) {
                    mapTLIST.put(Column.STATUS, "CT501");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + memberId + ", BMarketing filtering target's BMarketingYN : N ");

                    filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, BMarketing filtering target's BMarketingYN : N ", memberId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }
        return mapTLIST;
    }
}
