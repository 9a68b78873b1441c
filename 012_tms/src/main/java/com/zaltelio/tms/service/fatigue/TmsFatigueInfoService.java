/*
 * Declares reads and writes of a site's daily and monthly limit counts per channel; insert and
 * merge take a registering id, update does not.
 */
package com.zaltelio.tms.service.fatigue;

import com.zaltelio.tms.model.FatigueInfo;
import java.util.List;

public interface TmsFatigueInfoService {

    List<FatigueInfo> selectFatigueInfo(int siteId);

    int insertFatigue(int siteId, String channelType, int dayLimitCnt, int monthLimitCnt, String regId);

    int updateFatigue(int siteId, String channelType, int dayLimitCnt, int monthLimitCnt);

    int mergeFatigue(int siteId, String channelType, int dayLimitCnt, int monthLimitCnt, String regId);

}
