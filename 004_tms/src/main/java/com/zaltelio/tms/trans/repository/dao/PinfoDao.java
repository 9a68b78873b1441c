/*
 * Typed lookups that fill the PINFO models straight from result columns. Each returns one object,
 * so MyBatis gives null when no row matches and throws when more than one row comes back.
 */
package com.zaltelio.tms.trans.repository.dao;

import com.zaltelio.tms.trans.repository.model.TmsAdditionInfo;
import com.zaltelio.tms.trans.repository.model.TmsAppInfo;
import com.zaltelio.tms.trans.repository.model.TmsChannelInfo;
import com.zaltelio.tms.trans.repository.model.TmsContentInfo;
import com.zaltelio.tms.trans.repository.model.TmsControlInfo;
import com.zaltelio.tms.trans.repository.model.TmsFatigueInfo;
import com.zaltelio.tms.trans.repository.model.TmsSiteInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetInfo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * PINFO(Redis 발송 정보)를 채우는 조회
 */
@Mapper
public interface PinfoDao {

    TmsSiteInfo selectSiteInfo(@Param("CAMP_ID") String campId);

    TmsContentInfo selectContentInfo(@Param("CONTENT_ID") int contentId);

    TmsTargetInfo selectTargetInfo(@Param("TARGET_ID") long targetId);

    TmsAdditionInfo selectAdditionInfo(@Param("SEND_ADD_ID") int sendAddId);

    TmsControlInfo selectControlInfo(@Param("SEND_ADD_ID") int sendAddId);

    /**
     * Keyed by site and channel type together, so one site has separate fatigue data for each
     * channel type.
     */
    TmsFatigueInfo selectFatigueInfo(@Param("SITE_ID") int siteId, @Param("CHANNEL_TYPE") String channelType);

    TmsAppInfo selectAppInfo(@Param("APP_GRP_ID") int appGrpId);

    TmsChannelInfo selectChannelInfo(@Param("CHANNEL_ID") int channelId);
}
