/*
 * Binds the fatigue-limit statements of a site and channel: insert, merge and update of the day
 * and month limits, and a read that returns every limit row of a site as FatigueInfo.
 */
package com.zaltelio.tms.mapper;

import com.zaltelio.tms.model.FatigueInfo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsFatigueInfoMapper {

    int insertFatigue(@Param("siteId") int siteId, @Param("channelType") String channelType, @Param("dayLimitCnt") int dayLimitCnt, @Param("monthLimitCnt") int monthLimitCnt, @Param("regId") String regId);

    /**
     * Takes the same arguments as insertFatigue and returns the affected row count, as each int
     * statement here does.
     */
    int mergeFatigue(@Param("siteId") int siteId, @Param("channelType") String channelType, @Param("dayLimitCnt") int dayLimitCnt, @Param("monthLimitCnt") int monthLimitCnt, @Param("regId") String regId);

    List<FatigueInfo> selectFatigueInfo(int siteId);

    int updateFatigue(@Param("siteId") int siteId, @Param("channelType") String channelType, @Param("dayLimitCnt") int dayLimitCnt, @Param("monthLimitCnt") int monthLimitCnt);
}
