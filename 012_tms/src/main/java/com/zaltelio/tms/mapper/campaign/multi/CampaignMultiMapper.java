/*
 * Binds the multi-channel campaign list and its upkeep: paged campaign and message lists with
 * totals, and the register, modify and delete of campaigns and messages. It also covers the
 * updates that mark the schedule and plan rows of a deleted campaign or message, and the preview
 * statements that pick targets and content.
 */
package com.zaltelio.tms.mapper.campaign.multi;

import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.MultiCampListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TmsCampInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface CampaignMultiMapper {

    int deleteMsg(Map<String,String> param);

    /**
     * Each delete-side statement here takes a string map, so the caller sets the keys the
     * statement reads; no type fixes them.
     */
    int deletedCampOptmzChnUpdate(Map<String,String> param);

    int deletedCampSchdUpdate(Map<String,String> param);

    int deletedMsgOptmzChnUpdate(Map<String,String> param);

    int deletedMsgSchdUpdate(Map<String,String> param);

    TmsCampInfo getCampInfo(Map<String,String> param);

    MassSendListInfo getPreviewContent(MassSendListInfo ms);

    int multiCampDelete(Map<String,String> param);

    List<MultiCampListInfo> multiCampList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    int multiCampModify(Map<String,String> param);

    int multiCampRegist(Map<String,String> param);

    int multiCampTotal(@Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    List<MessageInfo> multiMsgChnList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    int multiMsgChnTotal(@Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    List<MessageInfo> multiMsgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Unlike the other totals, this one binds the map alone, so the statement reads its keys
     * without the param. prefix and gets no session.
     */
    int multiMsgTotal(Map<String,String> param);

    List<MessageInfo> multiPageingMsgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    List<MassSendListInfo> previewSearch(@Param("ms") MassSendListInfo ms, @Param("searchType") String searchType, @Param("searchValue") String searchValue);

    /**
     * Returns a random sample of preview targets; randomTargetListByMemberId takes the same bean.
     */
    List<MassSendListInfo> randomTargetList(MassSendListInfo ms);

    List<MassSendListInfo> randomTargetListByMemberId(MassSendListInfo ms);
}
