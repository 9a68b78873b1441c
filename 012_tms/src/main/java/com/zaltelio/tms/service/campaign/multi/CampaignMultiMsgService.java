/*
 * Declares the multi-channel campaign message operations behind one msgId: message and channel
 * rows, targets from a file, a database query or conditions, schedules with their approval and
 * stop steps, send requests per channel, previews and copies. Most calls take msgId or postId
 * strings, several take string parameter maps, and most writes return an int.
 */
package com.zaltelio.tms.service.campaign.multi;

import com.zaltelio.tms.model.CampSchdInfo;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.MappingCodeInfo;
import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TargetConditionInfo;
import com.zaltelio.tms.model.TargetServerInfo;
import com.zaltelio.tms.model.TargetTableQueryInfo;
import com.zaltelio.tms.model.TmsCampChnInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONObject;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public interface CampaignMultiMsgService {

    List<CampaignChannelInfo> selectMultiChnInfo(String msgId);

    String getFirstChannelType(String postId);

    String getMktYnByMsgId(String msgId);

    int updateDivideFlagCampMsgInfo(String msgId, String divideSendUseYn);

    /**
     * Returns a net.sf.json JSONObject instead of a model bean.
     */
    JSONObject checkMultiComplete(String msgId, String abTestYn);

    String getFirstPostId(String msgId);

    String selectPPostIdTask(String msgId);

    List<CampaignChannelInfo> selectPPostId(String msgId);

    List<EntityMap> selectCampMsg(Map<String, String> params);

    List<EntityMap> selectCampMsgByPostId(Map<String, String> params);

    String selectChannelType(String postId);

    String selectChannelList(String msgId);

    int updateSmsMsg(Map<String, String> param);

    List<CampaignMsgInfo> selectCampMsgInfo(String msgId);

    int insertCampMsg(CampaignMsgInfo campaignMsgInfo);

    int saveCampChannelInfo(CampaignChannelInfo campaignChannelInfo);

    /**
     * Takes both the message bean and the channel bean and returns a String; updateCampaignMsgChn
     * takes a string map instead.
     */
    String insertCampaignMsgChn(CampaignMsgInfo campaignMsgInfo, CampaignChannelInfo campaignChannelInfo);

    int updateCampaignMsgChn(Map<String, String> params);

    /**
     * The id getters return a String, while the count variants below return an int.
     */
    String selectChnId();

    String selectMsgId();

    int selectCountChnId();

    int selectCountMsgId();

    List<CampaignChannelInfo> selectPushChnInfo(String postId);

    List<CampaignChannelInfo> selectChnInfo(String pPostId);

    int updatePushMsg(CampaignChannelInfo campaignChannelInfo);

    String checkABComplete(String msgId);

    /**
     * Receives the multipart upload request together with the parameter map, and returns a String.
     */
    String targetFileSave(Map<String, String> param, MultipartHttpServletRequest mpRequest);

    int insertTargetServerTask(Map<String, String> param);

    int insertTargetAbTestTask(Map<String, String> param);

    int insertTargetServer(TargetServerInfo targetServerInfo);

    List<MappingCodeInfo> fileTargetMappingCode();

    int insertTargetTask(Map<String, String> param);

    int insertTarget(TmsCampTargetInfo targetDataInfo);

    /**
     * targetInfoList returns a list for a message id, while targetInfoDetail returns one bean for
     * a post id.
     */
    List<TmsCampTargetInfo> targetInfoList(String msgId);

    TmsCampTargetInfo targetInfoDetail(String postId);

    int updateTargetingReset(String msgId);

    /**
     * Besides the message id, it takes the target status as a string.
     */
    int updateTargetingStop(String msgId, String targetStatus);

    int deleteTargetServer(String msgId);

    /**
     * Database queries are listed by target DB id and registering user; create, save and delete
     * each take a TargetTableQueryInfo.
     */
    List<TmsCampTargetInfo> tgtDBQueryList(String targetDBId, String regId);

    int tgtDBQueryCreate(TargetTableQueryInfo targetTableQueryInfo);

    int tgtDBQuerySave(TargetTableQueryInfo targetTableQueryInfo);

    int tgtDBQueryDelete(TargetTableQueryInfo targetTableQueryInfo);

    int insertSchedule(CampSchdInfo campSchdInfo);

    /**
     * Each send request takes a string parameter map and returns an int. This interface has
     * emailSend, smsSend and pushSend, but no kakaoSend.
     */
    int emailSend(Map<String, String> param);

    int smsSend(Map<String, String> param);

    int pushSend(Map<String, String> param);

    String updatePostIdTask(String msgId);

    CampaignChannelInfo selectChannelInfo(String postId, String channelType);

    List<CampSchdInfo> checkSchdInfo(String msgId);

    List<EntityMap> commonServerList(String msgId);

    /**
     * Takes four strings in the order postId, msgId, abTestYn, channelType; since all are the same
     * type, a swapped argument still compiles.
     */
    CampaignChannelInfo messageChannelInfos(String postId, String msgId, String abTestYn, String channelType);

    List<CampaignMsgInfo> messageInfo(String msgId);

    List<CampaignChannelInfo> selectPostIdByAbTest(String msgId);

    List<TargetServerInfo> selectServerInfo(String postId);

    int deleteCampaign(String msgId);

    List<TargetConditionInfo> selectTargetClass();

    List<Map<String, String>> selectTargetClassDetail(String infoCode);

    int insertTargetConditionData(TargetConditionInfo targetConditionInfo);

    String selectMaxPostId(String msgId);

    int updatePostId(String msgId, String pPostId);

    List<EntityMap> selectTargetStatus(Map<String, String> params);

    int selectSchdInfoCnt(Map<String, String> params);

    String selectReqDate(String msgId);

    String selectMinPostId(String msgId);

    String getContentHtml(EntityMap entityMap);

    /**
     * Both take a channel list and return a list of the same element type.
     */
    List<CampaignChannelInfo> getPushContent(List<CampaignChannelInfo> list);

    List<CampaignChannelInfo> getContent(List<CampaignChannelInfo> list);

    String selectAppImg(String appGrpId);

    List<CampaignChannelInfo> selectPushChnInfoByPostId(String msgId);

    List<MassSendListInfo> randomTargetList(String msgId);

    /**
     * The schedule actions take msgId, postId and serverId. The approval steps also take the
     * acting user id, and sendSchduleInfoUpdate takes a request date string.
     */
    int sendResendSchduleInfo(String msgId, String postId, String serverId);

    int sendSchduleInfoUpdate(String msgId, String postId, String serverId, String reqDate);

    int sendApprovalSchduleInfo(String msgId, String postId, String serverId, String userId);

    int sendApprovalRejectSchduleInfo(String msgId, String postId, String serverId, String userId);

    int sendApprovalRejectedSchdUpdate(String msgId, String postId, String serverId, String userId);

    int sendStopSchduleInfo(String msgId, String postId, String serverId);

    String selectMsgChnList(String msgId);

    /**
     * Adds a member id to the message id that randomTargetList takes.
     */
    List<MassSendListInfo> randomTargetListByMemberId(String msgId, String memberId);

    int deleteConditionTarget(String msgId);

    /**
     * selectCountCopyList takes the same filters without PageInfo.
     */
    List<CampaignChannelInfo> selectCopyList(TmsUserSession tmsUserSession, PageInfo pageInfo, String channelType, String regId, int siteId, String searchValue, String deptId);

    int selectCountCopyList(TmsUserSession tmsUserSession, String channelType, String regId, int siteId, String searchValue, String deptId);

    List<CampaignChannelInfo> selectCopyChnInfo(String postId);

    /**
     * Takes the post id and the push content text, and declares Exception.
     */
    void insertPushClickUrl(String postId, String pushContent) throws Exception;

    List<TmsCampChnInfo> selectCampChnInfoByMsgId(String msgId);

    /**
     * The divide settings are a flag string plus the ints divideCnt and divideMinute.
     */
    int updateCampChnInfo(String msgId, String postId, String divideSendUseYn, int divideCnt, int divideMinute);

    int campSchdDivideInfoUpdate(Map<String, String> param);

}
