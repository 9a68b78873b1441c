package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtertarget.TmsBasicFilter;
import com.zaltelio.tms.controller.filtertarget.TmsDuplicateFilter;
import com.zaltelio.tms.controller.filtertarget.TmsFatigueFilter;
import com.zaltelio.tms.controller.filtertarget.TmsFilterChain;
import com.zaltelio.tms.controller.filtertarget.TmsHardBounceFilter;
import com.zaltelio.tms.controller.filtertarget.TmsMarketingAgreeFilter;
import com.zaltelio.tms.controller.filtertarget.TmsMeaninglessColumnRemover;
import com.zaltelio.tms.controller.filtertarget.TmsPhoneNumberFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * 필터(Tms~Filter) 을 체계적으로 호출해주는 중앙관리 클래스
 * <br>
 * 각 필터의 doFilter,doSetter 등을 TRIGGER_METHOD O8 여부에 따라 순서대로 호출해 준다.<br>
 * 필터 추가 또는 호출순서 변경은 이곳에서 한다.<br>
 */
@TmsComponent
@Scope("prototype")
public class FilterChainExecutor implements TmsFilterChain {

    private final static Logger log = LoggerFactory.getLogger(FilterChainExecutor.class);

    @Autowired
    FilterLogger filterLog;

    @Autowired
    DomainSetter domainSetter;

    @Autowired
    TmsMeaninglessColumnRemover meaninglessColumnRemover;

    @Autowired
    TmsBasicFilter basicFilter;

    @Autowired
    TmsDuplicateFilter duplicateFilter;

    @Autowired
    TmsFatigueFilter fatigueFilter;

    @Autowired
    TmsHardBounceFilter hardBounceFilter;

    @Autowired
    TmsMarketingAgreeFilter marketingAgreeFilter;

    @Autowired
    TmsPhoneNumberFilter phoneNumberFilter;

    @Autowired
    StringUtil stringUtil;

    /**
     * 각종필터 실행
     * Map<STATUS> 이 값이 "" 이면 "발송"
     * Map<STATUS> 이 값이 "" 이 아니면, STATUS에 명시된 사유로 필터이므로 "미발송"
     */
    @Override
    public HashMap<String, String> doFilterChain(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        try {
            // Read once as text; a missing value becomes "null" and neither the EM nor the SM
            // branch runs.
            String channel = String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE));

            // Runs first so literal "null" values are blanked before any filter reads them.
            mapTLIST = meaninglessColumnRemover.doFilter(mapTLIST);

            // Basic Filter
            mapTLIST = basicFilter.doFilter(mapPINFO, mapTLIST);

            // Email,SMS,KA..가 리스팅되어있는지 체크하고 없으면 알아서 붙이는 필터
            mapTLIST = domainSetter.doSetter(mapPINFO, mapTLIST);

            // [필터중단]상태값이 들어있는 경우,여기서 리턴
            if (stringUtil.hasKey(mapTLIST, Column.STATUS)) {
                // A non-empty STATUS means the target is filtered out, so each check ends the
                // chain at the first failure and later filters never overwrite its reason.
                return mapTLIST;
            }

            // TRIGGER_METHOD가 O8이 아닐 때만 수신동의/피로도/중복 필터 적용
            if (!stringUtil.isEqual(mapPINFO, Column.TRIGGER_METHOD, Constants.TriggerMethod.O8.name())) {
                // Marketing Agreement Filter
                if (stringUtil.isEqual(mapPINFO, Column.MKT_YN, "Y")) {
                    // Only when MKT_YN is "Y"; otherwise the marketing consent check is skipped
                    // entirely.
                    mapTLIST = marketingAgreeFilter.doFilter(mapPINFO, mapTLIST);
                }

                // [필터중단]상태값이 들어있는 경우,여기서 리턴
                if (stringUtil.hasKey(mapTLIST, Column.STATUS)) {
                    return mapTLIST;
                }

                // Fatigue Filter
                if (stringUtil.isEqual(mapPINFO, Column.FATIGUE_YN, "Y")) {
                    // The fatigue limit applies only after consent has passed, so a refused member
                    // is reported as CT501, not CT502.
                    mapTLIST = fatigueFilter.doFilter(mapPINFO, mapTLIST);
                }

                // [필터중단]상태값이 들어있는 경우,여기서 리턴
                if (stringUtil.hasKey(mapTLIST, Column.STATUS)) {
                    return mapTLIST;
                }

                // Duplication Filter
                if (stringUtil.isEqual(mapPINFO, Column.DUPLICATION_YN, "Y")) {
                    // Runs last among the consent, fatigue and duplicate group, so it sees only
                    // targets those filters kept.
                    mapTLIST = duplicateFilter.doFilter(mapPINFO, mapTLIST);
                }

                // [필터중단]상태값이 들어있는 경우,여기서 리턴
                if (stringUtil.hasKey(mapTLIST, Column.STATUS)) {
                    return mapTLIST;
                }
            }

            // 하드바운스 필터 (이메일일때만 동작)
            if (channel.equalsIgnoreCase(Constants.ChannelType.EM.name())) {
                // HardBounce Filter
                mapTLIST = hardBounceFilter.doFilter(mapPINFO, mapTLIST);

                // [필터중단]상태값이 들어있는 경우,여기서 리턴
                if (stringUtil.hasKey(mapTLIST, Column.STATUS)) {
                    // The bounce check runs for EM sends whether or not TRIGGER_METHOD is O8.
                    return mapTLIST;
                }
            }

            // 유효한 휴대폰 번호 체크 (SMS 채널일때만 동작)
            if (channel.equalsIgnoreCase(Constants.ChannelType.SM.name())) {
                // No STATUS check follows because this is the last filter in the chain.
                mapTLIST = phoneNumberFilter.doFilter(mapPINFO, mapTLIST);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from a filter call ends the target as CT103, which counts as not sent.
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }

        return mapTLIST;
    }
}
