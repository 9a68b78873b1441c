/*
 * Declares single-channel campaign management: message and channel rows, targets from a file,
 * database queries or conditions, registration and counts of single targets, and schedules through
 * approval, resend and stop. It also declares the send requests emailSend, smsSend, kakaoSend and
 * pushSend, member lookups and copies. Ids such as msgId, postId and serverId travel as strings,
 * while site, app group and device ids appear as int, String or long depending on the call.
 */
package com.zaltelio.tms.service.campaign.single;

import com.zaltelio.tms.convert.bind.Encrypt;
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
import com.zaltelio.tms.model.system.TmsTargetTableConditionInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetTableInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsMemberInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public interface CampaignSingleManagerService {

    List<CampaignMsgInfo> selectCampMsgInfo(String msgId);

    int insertCampMsg(CampaignMsgInfo campaignMsgInfo);

    int saveCampChannelInfo(CampaignChannelInfo campaignChannelInfo);

    String getMktYnByMsgId(String msgId);

    String insertCampaignMsgChn(CampaignMsgInfo campaignMsgInfo, CampaignChannelInfo campaignChannelInfo);

    int updateCampaignMsgChn(Map<String, String> params);

    String selectChnId();

    String selectMsgId();

    int selectCountChnId();

    int selectCountMsgId();

    List<CampaignChannelInfo> selectChnInfo(String msgId);

    List<CampaignChannelInfo> getContent(List<CampaignChannelInfo> list);

    int updatePushMsg(CampaignChannelInfo campaignChannelInfo);

    String checkABComplete(String msgId);

    String targetFileSave(Map<String, String> param, MultipartHttpServletRequest mpRequest);

    int insertTargetServerTask(Map<String, String> param);

    int insertTargetAbTestTask(Map<String, String> param);

    int insertTargetServer(TargetServerInfo targetServerInfo);

    /**
     * Unlike the multi-channel version, mapping codes are looked up for a channel type.
     */
    List<MappingCodeInfo> fileTargetMappingCode(String channelType);

    int insertTargetTask(Map<String, String> param);

    int insertTarget(TmsCampTargetInfo targetDataInfo);

    List<TmsCampTargetInfo> targetInfoList(String msgId);

    /**
     * The parameter here is msgId, while the multi-channel targetInfoDetail takes a postId.
     */
    TmsCampTargetInfo targetInfoDetail(String msgId);

    int updateTargetingReset(String msgId);

    int updateTargetingStop(String msgId, String targetStatus);

    int deleteTargetServer(String msgId);

    List<TmsCampTargetInfo> tgtDBQueryList(String targetDBId, String regId);

    List<TmsCampTargetTableInfo> selectTargetTableInfo(@Param("targetId") String targetDBId);

    List<TmsTargetTableConditionInfo> tgtDBConditionCheckbox(@Param("targetId") String targetDBId);

    List<TmsTargetTableConditionInfo> tgtDBConditionTextbox(@Param("targetId") String targetDBId);

    int tgtDBQueryCreate(TargetTableQueryInfo targetTableQueryInfo);

    int tgtDBQuerySave(TargetTableQueryInfo targetTableQueryInfo);

    int tgtDBQueryDelete(TargetTableQueryInfo targetTableQueryInfo);

    int insertSchedule(CampSchdInfo campSchdInfo);

    int emailSend(Map<String, String> param);

    int smsSend(Map<String, String> param);

    /**
     * kakaoSend has no counterpart in CampaignMultiMsgService.
     */
    int kakaoSend(Map<String, String> param);

    int pushSend(Map<String, String> param);

    /**
     * The argument order is abTestYn then msgId, the reverse of
     * CampaignMultiManagerService.updatePostIdTask; both are strings, so a swap compiles silently.
     */
    String updatePostIdTask(String abTestYn, String msgId);

    CampaignChannelInfo selectChannelInfo(String postId, String channelType);

    List<CampSchdInfo> checkSchdInfo(String msgId);

    List<EntityMap> commonServerList(String msgId);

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

    List<EntityMap> selectCampMsg(Map<String, String> params);

    List<EntityMap> selectCampMsgByPostId(Map<String, String> params);

    List<MassSendListInfo> randomTargetList(String msgId);

    String selectAppImg(String appGrpId);

    int sendResendSchduleInfo(String msgId, String postId, String serverId);

    /**
     * The error resend has its own call, with the same ids as sendResendSchduleInfo.
     */
    int sendErrResendSchduleInfo(String msgId, String postId, String serverId);

    /**
     * The check takes a jobStatus string instead of a server id, and returns a String-to-Object
     * map rather than a count.
     */
    Map<String, Object> sendResendSchduleCheck(String msgId, String postId, String jobStatus);

    int sendApprovalSchduleInfo(String msgId, String postId, String serverId, String userId);

    /**
     * Approval request, approval, rejection and the rejected-state update all take the acting user
     * id after the three schedule ids.
     */
    int sendApprovalRequestSchduleInfo(String msgId, String postId, String serverId, String userId);

    int sendApprovalRejectedSchdUpdate(String msgId, String postId, String serverId, String userId);

    int sendApprovalRejectSchduleInfo(String msgId, String postId, String serverId, String userId);

    /**
     * reqDate is passed as a string.
     */
    int sendSchduleInfoUpdate(String msgId, String postId, String serverId, String reqDate);

    int sendStopSchduleInfo(String msgId, String postId, String serverId);

    List<MassSendListInfo> randomTargetListByMemberId(String msgId, String memberId);

    int deleteConditionTarget(String msgId);

    /**
     * The copy list and its count take the same filters, here with an extra kakaoType; only the
     * list takes PageInfo.
     */
    List<CampaignChannelInfo> selectCopyList(TmsUserSession tmsUserSession, PageInfo pageInfo, String channelType, String regId, int siteId, String searchValue, String deptId, String kakaoType);

    int selectCountCopyList(TmsUserSession tmsUserSession, String channelType, String regId, int siteId, String searchValue, String deptId, String kakaoType);

    List<CampaignChannelInfo> selectCopyChnInfo(String postId);

    /**
     * Both target lists are paged and filtered by a MassSendListInfo bean.
     */
    List<MassSendListInfo> targetList(MassSendListInfo msSendListInfo, PageInfo pageInfo);

    List<MassSendListInfo> targetErrList(MassSendListInfo msSendListInfo, PageInfo pageInfo);

    /**
     * Takes the same MassSendListInfo bean type as registTarget and returns an int.
     */
    int targetDuplCheck(MassSendListInfo msSendListInfo);

    /**
     * The Encrypt annotation marks this bean, while the other target calls pass it unmarked.
     */
    int registTarget(@Encrypt MassSendListInfo msSendListInfo);

    /**
     * Count updates come in two calls, updateTargetCnt and updateTargetServerCnt, each taking the
     * bean, an int count and an updateType string.
     */
    int updateTargetCnt(MassSendListInfo msSendListInfo, int targetCnt, String updateType);

    int updateTargetServerCnt(MassSendListInfo msSendListInfo, int targetCnt, String updateType);

    int deleteTarget(MassSendListInfo msSendListInfo);

    /**
     * siteId is a String in these member lookups, while appGrpId is an int in memberList but a
     * String in the three-argument memberInfo.
     */
    List<TmsMemberInfo> memberList(String custId, String siteId, int appGrpId);

    TmsMemberInfo memberInfo(String custId, String siteId);

    /**
     * The overload is chosen by arity: two strings pick the lookup without an app group, three
     * pick the one with it.
     */
    TmsMemberInfo memberInfo(String custId, String siteId, String appGrpId);

    void insertPushClickUrl(String postId, String pushContent) throws Exception;

    /**
     * divideSendUseYn is passed as a string flag; updateCampChnInfo adds the ints divideCnt and
     * divideMinute.
     */
    int updateDivideFlagCampMsgInfo(String msgId, String divideSendUseYn);

    List<TmsCampChnInfo> selectCampChnInfoByMsgId(String msgId);

    int updateCampChnInfo(String msgId, String postId, String divideSendUseYn, int divideCnt, int divideMinute);

    int campSchdDivideInfoUpdate(Map<String, String> param);

    /**
     * The app group id can be found from a message id or from a long device id, and both calls
     * return an int.
     */
    int getAppGrpIdByMsgId(String msgId);

    int getAppGrpIdByDeviceId(long deviceId);

}
