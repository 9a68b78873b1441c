/*
 * Binds the statements of one multi-channel message from creation to sending. These cover message,
 * channel and schedule rows, target data, conditions and target servers, stored target-DB queries,
 * and the copy list of earlier channels. They also cover previews and the schedule transitions for
 * approval, rejection, resend, stop and request-date change. Most statements key on msgId for the
 * whole message or on postId for one channel post.
 */
package com.zaltelio.tms.mapper.campaign.multi;

import com.zaltelio.tms.model.CampSchdInfo;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.MappingCodeInfo;
import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TargetConditionInfo;
import com.zaltelio.tms.model.TargetServerInfo;
import com.zaltelio.tms.model.TargetTableQueryInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface CampaignMultiMsgMapper {

    List<CampSchdInfo> checkSchdInfo(String msgId);

    List<EntityMap> commonServerList(String msgId);

    int deleteCampaign(String msgId);

    int deleteConditionTarget(String msgId);

    int deleteTargetServer(String msgId);

    List<MappingCodeInfo> fileTargetMappingCode();

    String getFirstChannelType(String postId);

    int insertCampMsg(CampaignMsgInfo campaignMsgInfo);

    int insertSchedule(CampSchdInfo campSchdInfo);

    /**
     * Target data, condition data and target servers are inserted one bean per call;
     * deleteConditionTarget and deleteTargetServer clear them by message id.
     */
    int insertTarget(TmsCampTargetInfo targetDataInfo);

    int insertTargetConditionData(TargetConditionInfo targetConditionInfo);

    int insertTargetServer(TargetServerInfo targetServerInfo);

    CampaignChannelInfo messageChannelInfos(@Param("postId") String postId, @Param("msgId") String msgId, @Param("abTestYn") String abTestYn, @Param("channelType") String channelType);

    List<CampaignMsgInfo> messageInfo(String msgId);

    List<MassSendListInfo> randomTargetList(MassSendListInfo ms);

    List<MassSendListInfo> randomTargetListByMemberId(MassSendListInfo ms);

    int saveCampChannelInfo(CampaignChannelInfo campaignChannelInfo);

    String selectAppImg(String appGrpId);

    List<EntityMap> selectCampMsg(EntityMap entityMap);

    List<EntityMap> selectCampMsgByPostId(EntityMap entityMap);

    List<CampaignMsgInfo> selectCampMsgInfo(String msgId);

    CampaignChannelInfo selectChannelInfo(@Param("postId") String postId, @Param("channelType") String channelType);

    String selectChannelList(String msgId);

    String selectChannelType(String postId);

    String selectChnId();

    List<CampaignChannelInfo> selectChnInfo(String pPostId);

    List<CampaignChannelInfo> selectCopyChnInfo(String postId);

    /**
     * The copy-list statement reads tmsUserSession, pageInfo and each filter by its bound name.
     * selectCountCopyList binds the same filters minus pageInfo, so the total and the page rest on
     * one filter set.
     */
    List<CampaignChannelInfo> selectCopyList(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("pageInfo") PageInfo pageInfo, @Param("channelType") String channelType, @Param("regId") String regId, @Param("siteId") int siteId, @Param("searchValue") String searchValue, @Param("deptId") String deptId);

    /**
     * selectCountChnId and selectCountMsgId take no input and return a count; selectChnId and
     * selectMsgId likewise read their ids from the statement alone.
     */
    int selectCountChnId();

    int selectCountCopyList(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("channelType") String channelType, @Param("regId") String regId, @Param("siteId") int siteId, @Param("searchValue") String searchValue, @Param("deptId") String deptId);

    int selectCountMsgId();

    String selectMaxPostId(String msgId);

    String selectMinPostId(String msgId);

    String selectMsgChnList(String msgId);

    String selectMsgId();

    List<CampaignChannelInfo> selectMultiChnInfo(String msgId);

    List<CampaignChannelInfo> selectPPostId(String msgId);

    List<CampaignChannelInfo> selectPostIdByAbTest(String msgId);

    List<CampaignChannelInfo> selectPushChnInfo(String postId);

    List<CampaignChannelInfo> selectPushChnInfoByPostId(String msgId);

    String selectReqDate(String msgId);

    int selectSchdInfoCnt(EntityMap entityMap);

    List<TargetServerInfo> selectServerInfo(String postId);

    List<TargetConditionInfo> selectTargetClass();

    /**
     * Returns each detail row as a map from column label to value for the given info code.
     */
    List<Map<String, String>> selectTargetClassDetail(String infoCode);

    List<EntityMap> selectTargetInfo(EntityMap entityMap);

    /**
     * The schedule transitions below all key on msgId, postId and serverId. Approval and rejection
     * add userId, and sendSchduleInfoUpdate adds reqDate instead.
     */
    int sendApprovalRejectSchduleInfo(@Param("msgId") String msgId, @Param("postId") String postId, @Param("serverId") String serverId, @Param("userId") String userId);

    int sendApprovalRejectedSchdUpdate(@Param("msgId") String msgId, @Param("postId") String postId, @Param("serverId") String serverId, @Param("userId") String userId);

    int sendApprovalSchduleInfo(@Param("msgId") String msgId, @Param("postId") String postId, @Param("serverId") String serverId, @Param("userId") String userId);

    /**
     * Resend and stop take no user, only the schedule key.
     */
    int sendResendSchduleInfo(@Param("msgId") String msgId, @Param("postId") String postId, @Param("serverId") String serverId);

    int sendSchduleInfoUpdate(@Param("msgId") String msgId, @Param("postId") String postId, @Param("serverId") String serverId, @Param("reqDate") String reqDate);

    int sendStopSchduleInfo(@Param("msgId") String msgId, @Param("postId") String postId, @Param("serverId") String serverId);

    TmsCampTargetInfo targetInfoDetail(String postId);

    List<TmsCampTargetInfo> targetInfoList(String msgId);

    /**
     * Stored target-DB queries are created, saved and deleted through one TargetTableQueryInfo
     * bean, and tgtDBQueryList lists them by target DB id and registering user.
     */
    int tgtDBQueryCreate(TargetTableQueryInfo targetTableQueryInfo);

    int tgtDBQueryDelete(TargetTableQueryInfo targetTableQueryInfo);

    List<TmsCampTargetInfo> tgtDBQueryList(@Param("targetDBId") String targetDBId, @Param("regId") String regId);

    int tgtDBQuerySave(TargetTableQueryInfo targetTableQueryInfo);

    int updateCampChannelInfo(CampaignChannelInfo channelInfo);

    int updateCampMsgInfo(CampaignMsgInfo msgInfo);

    /**
     * Binds the same msgId and pPostId pair as updatePostId in CampaignMultiManagerMapper, though
     * each call runs the statement of its own namespace.
     */
    int updatePostId(@Param("msgId") String msgId, @Param("pPostId") String pPostId);

    int updatePushMsg(CampaignChannelInfo campaignChannelInfo);

    int updateSmsMsg(CampaignChannelInfo campChnInfo);

    int updateTargetingReset(String msgId);

    /**
     * Unlike updateTargetingReset, which takes only msgId, this also binds targetStatus.
     */
    int updateTargetingStop(@Param("msgId") String msgId, @Param("targetStatus") String targetStatus);
}
