/*
 * Declares a MyBatis mapper whose methods each run the SQL statement bound to them and turn its
 * result into the declared return type. Most methods are keyed by a msgId or postId string, while
 * the targeting, Schd and copy-list methods take objects such as MassSendListInfo,
 * TargetTableQueryInfo or TmsUserSession with PageInfo. Where a parameter carries @Param, the SQL
 * must refer to it by that name, and to an object's properties through that name and a dot.
 * Methods returning a single object expect at most one row, and MyBatis throws if the query yields
 * more.
 */
package com.zaltelio.tms.mapper.campaign.single;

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

/**
 * MyBatis finds each statement by the fully qualified interface name plus the method name, so
 * renaming a method also means renaming the matching statement id.
 */
public interface CampaignSingleManagerMapper {

	/**
	 * 메세지 상세 정보 조회
	 * @param msgId
	 * @return List<CampaignMsgInfo>
	 */
	List<CampaignMsgInfo> selectCampMsgInfo(@Param("msgId") String msgId);

	int insertCampMsg(CampaignMsgInfo campaignInfo);

	/**
	 * Takes the CampaignChannelInfo unwrapped, as updateCampChannelInfo does, so property names in
	 * the SQL carry no prefix.
	 */
	int saveCampChannelInfo(CampaignChannelInfo data);

	/**
	 * Uses the same CampaignMsgInfo type as insertCampMsg; a 0 result means no row met the
	 * statement's conditions.
	 */
	int updateCampMsgInfo(CampaignMsgInfo data);

	int updateCampChannelInfo(CampaignChannelInfo data);

	/**
	 * These no-argument counts return a primitive int, so each statement must yield one non-null
	 * value or MyBatis throws instead of returning 0.
	 */
	int selectCountChnId();

	int selectCountMsgId();

	/**
	 * selectChnId and selectMsgId return a String from a single row; an empty result comes back as
	 * null rather than an exception.
	 */
	String selectChnId();

	String selectMsgId();

	/**
	 * Push 채널 데이터 조회
	 * @param msgId
	 * @return List<CampaignChannelInfo>
	 */
    List<CampaignChannelInfo> selectPushChnInfo(@Param("msgId") String msgId);

	/**
	 * Takes the CampaignChannelInfo unwrapped, unlike selectPushChnInfo, which binds only a msgId
	 * string.
	 */
	int updatePushMsg(CampaignChannelInfo channelInfo);
    
	int insertTargetServer(TargetServerInfo serverInfo);

	/**
	 * A list return means an unmatched channelType yields an empty list, not null.
	 */
	List<MappingCodeInfo> fileTargetMappingCode(@Param("channelType") String channelType);

	/**
	 * insertTarget stores a TmsCampTargetInfo; targetInfoList and targetInfoDetail read that type
	 * back by msgId.
	 */
	int insertTarget(TmsCampTargetInfo campTargetInfo);

	List<TmsCampTargetInfo> targetInfoList(@Param("msgId") String msgId);

	/**
	 * Single-object return: no row gives null and more than one row makes MyBatis throw, so the
	 * msgId must select at most one record.
	 */
	TmsCampTargetInfo targetInfoDetail(@Param("msgId") String msgId);


	/**
	 * Takes only msgId, so any values the reset writes are fixed inside the statement.
	 */
	int updateTargetingReset(@Param("msgId") String msgId);


	/**
	 * Unlike the reset, the status to write comes from the caller as targetStatus.
	 */
	int updateTargetingStop(@Param("msgId") String msgId, @Param("targetStatus") String targetStatus);

	/**
	 * deleteConditionTarget and deleteTargetServer both key on msgId alone.
	 */
	int deleteConditionTarget(@Param("msgId") String msgId);

	int deleteTargetServer(@Param("msgId") String msgId);

    /**
     * Both targetDBId and regId are bound by name, so the statement can filter on each.
     */
    List<TmsCampTargetInfo> tgtDBQueryList(@Param("targetDBId") String targetDBId, @Param("regId") String regId);

    /**
     * The checkbox and textbox lookups share the targetId key and return the same
     * TmsTargetTableConditionInfo type, differing only in which statement runs.
     */
    List<TmsTargetTableConditionInfo> tgtDBConditionCheckbox(@Param("targetId") String targetId);

    List<TmsTargetTableConditionInfo> tgtDBConditionTextbox(@Param("targetId") String targetId);

    List<TmsCampTargetTableInfo> selectTargetTableInfo(@Param("targetId") String targetId);

    /**
     * tgtDBQueryCreate, tgtDBQuerySave and tgtDBQueryDelete each take one TargetTableQueryInfo
     * unwrapped, so each statement reads the properties it needs from the same object.
     */
    int tgtDBQueryCreate(TargetTableQueryInfo queryInfo);

	int tgtDBQuerySave(TargetTableQueryInfo queryInfo);

    int tgtDBQueryDelete(TargetTableQueryInfo queryInfo);

    /**
     * Takes a CampSchdInfo unwrapped; checkSchdInfo returns that type as a list by msgId.
     */
    int insertSchedule(CampSchdInfo campaingSchdInfo);

    /**
     * Two named keys, postId and channelType; the single-object return means the pair must match
     * no more than one row.
     */
    CampaignChannelInfo selectChannelInfo(@Param("postId") String postId, @Param("channelType") String channelType);

    List<CampSchdInfo> checkSchdInfo(@Param("msgId") String msgId);

	List<EntityMap> commonServerList(@Param("msgId") String msgId);
	
	/**
	 * Four named parameters, including abTestYn, feed one lookup that returns a single
	 * CampaignChannelInfo, so the combination must match at most one row.
	 */
	CampaignChannelInfo messageChannelInfos(@Param("postId") String postId, @Param("msgId") String msgId, @Param("abTestYn") String abTestYn , @Param("channelType") String channelType);

	/**
	 * Returns the same CampaignMsgInfo list type as selectCampMsgInfo, also keyed by msgId, but
	 * through its own statement.
	 */
	List<CampaignMsgInfo> messageInfo(@Param("msgId") String msgId);

	/**
	 * A/B Test 데이터 조회
	 * @param msgId
	 * @return List<CampaignChannelInfo>
	 */
    List<CampaignChannelInfo> selectPostIdByAbTest(@Param("msgId") String msgId);

	/**
	 * Keyed by postId rather than msgId.
	 */
	List<TargetServerInfo> selectServerInfo(@Param("postId") String postId);

	int deleteCampaign(@Param("msgId") String msgId);

	/**
	 * Returns the same TargetConditionInfo type that insertTargetConditionData takes.
	 */
	List<TargetConditionInfo> selectTargetClass();

	/**
	 * Each row arrives as a Map from column label to value; the String generics are not checked at
	 * runtime, so a non-text column fails only when read as a String.
	 */
	List<Map<String, String>> selectTargetClassDetail(@Param("infoCode") String infoCode);

	int insertTargetConditionData(TargetConditionInfo targetData);

	String selectMaxPostId(@Param("msgId") String pMsgId);

	
	/**
	 * The new value is bound as pPostId and the key as msgId, so the SQL must use those exact
	 * names.
	 */
	int updatePostId(@Param("msgId") String msgId, @Param("pPostId") String pPostId);

        List<EntityMap> selectTargetInfo(EntityMap params);

        /**
         * Primitive int return, so a null from the statement makes MyBatis throw rather than
         * return 0.
         */
        int selectSchdInfoCnt(EntityMap params);

        /**
         * Callers get whatever text the statement yields as a String; no row gives null.
         */
        String selectReqDate(@Param("msgId") String msgId);

    	/**
    	 * Same name and argument type as in CampaignSingleEmailMapper; each interface binds to its
    	 * own statement, so changing one leaves the other as it was.
    	 */
    	List<EntityMap> selectCampMsg(EntityMap params);
    	
    	/**
    	 * Also declared in CampaignSingleEmailMapper, under the same separate-statement rule.
    	 */
    	List<EntityMap> selectCampMsgByPostId(EntityMap params);
    	

    	/**
    	 * 추출대상자 발송테스트
    	 */
    	List<MassSendListInfo> randomTargetList(@Param("massSendListInfo") MassSendListInfo massSendListInfo);
        /**
         * 테스트 발송 사용자 추출
         */
    	List<MassSendListInfo> randomTargetListByMemberId(@Param("massSendListInfo") MassSendListInfo massSendListInfo);
	
    	/**
    	 * 받은사람 광고그룹 이미지 가져오기
    	 */
    	String selectAppImg(@Param("appGrpId") String appGrpId);
    	
        /**
         * 발송 스케줄 insert
         */
        int sendResendSchduleInfo(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId);

        /**
         * 발송 스케줄 insert
         */
        int sendErrResendSchduleInfo(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId);
        /**
         * resend 1시간 동안 등록 여부 check
         */
        int sendResendSchduleHourCheck(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("jobStatus") String  jobStatus);
        /**
         * resend 24시간 내 promotion 조회
         */
        int sendResendSchduleDayCheck(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("jobStatus") String  jobStatus);
        /**
         * 발송 스케줄 steus 변경
         */
        int sendSchduleInfoUpdate(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId,@Param("reqDate") String  reqDate);
        /**
         * 승인알림 등록
         */
        int sendApprovalSchduleInfo(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId, @Param("userId") String  userId);
        /**
         * 승인요청시 기안자에게 승인요청알림 produce
         */
        int sendApprovalRequestSchduleInfo(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId,@Param("userId") String  userId);

        /**
         * 반려시 기안자에게 반려 produce
         */
        int sendApprovalRejectSchduleInfo(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId,@Param("userId") String  userId);

        /**
         * 미승인으로 schd등록되어 팝업창에서 <ROVAL_RJECT로 업데이트
         */
        int sendApprovalRejectedSchdUpdate(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId,@Param("userId") String  userId);
 
        /**
         * prerove 작업 산태 update
         */
        int sendStopSchduleInfo(@Param("msgId") String  msgId, @Param("postId") String  postId,
                @Param("serverId") String  serverId);

        /**
   	    * 채널별 리스트
   	    */
   	    List<CampaignChannelInfo> selectCopyList(@Param("tmsUserSession") TmsUserSession tmsUserSession,   
   	    										@Param("pageInfo") PageInfo pageInfo, @Param("channelType") String channelType,
   	    										@Param("regId") String regId, @Param("siteId") int siteId,
   	    										@Param("searchValue") String searchValue,
   	    										@Param("deptId") String deptId,
   	    										@Param("kakaoType") String kakaoType);
   	    
   	    
   	    /**
   	     * 채널별 리스트 카운트
   	     */
   	    int selectCountCopyList(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("channelType") String channelType, 
   	    						@Param("regId") String regId, @Param("siteId") int siteId, 
   	    						@Param("searchValue") String searchValue, @Param("deptId") String deptId,
								@Param("kakaoType") String kakaoType);

   	    /**
   	    * 채널 ID별 목록 정보
   	    */
   	    List<CampaignChannelInfo> selectCopyChnInfo(@Param("postId") String postId);

        /**
         * 추출대상자 리스트 건수
         */
        int targetTotal(@Param("massSendListInfo") MassSendListInfo massSendListInfo,
                        @Param("campChnInfoList") List<TmsCampChnInfo> campChnInfoList);

        /**
         * 추출대상자 에러 리스트 건수
         */
        int targetErrTotal(@Param("massSendListInfo") MassSendListInfo massSendListInfo);
        /**
         * 추출대상자 리스트
         */
        List<MassSendListInfo> targetList(@Param("massSendListInfo") MassSendListInfo massSendListInfo,
                                          @Param("pageInfo") PageInfo pageInfo,
                                          @Param("campChnInfoList") List<TmsCampChnInfo> campChnInfoList);
        /**
         * 추출대상자 에러 리스트
         */
        List<MassSendListInfo> targetErrList(@Param("massSendListInfo") MassSendListInfo massSendListInfo,
                                             @Param("pageInfo") PageInfo pageInfo);
        /**
         * 추출대상자 random server_id
         */
        String randomServerId(String sKey);

        /**
         * 추출대상자 중복제거
         */
        int targetDuplCheck(@Param("massSendListInfo") MassSendListInfo massSendListInfo);

        /**
         * 추출대상자 등록
         */
		int registTarget(@Param("massSendListInfo") MassSendListInfo massSendListInfo);

        /**
         * 추출대상자 적중카운트 업데이트
         * 캠페인 기준
         */
        int updateTargetCnt(@Param("massSendListInfo") MassSendListInfo massSendListInfo,
                            @Param("targetCnt") int targetCnt,
                            @Param("updateType") String updateType);
        /**
         * 추출대상자 적중카운트 업데이트
         * 서버별 asign 기준
         */
        int updateTargetServerCnt(@Param("massSendListInfo") MassSendListInfo massSendListInfo,
                                  @Param("targetCnt") int targetCnt,
                                  @Param("updateType") String updateType);
        /**
         * 추출대상자 에러 데이터 삭제 및 server 별 asign데이터 삭제
         */
        int deleteTarget(@Param("massSendListInfo") MassSendListInfo massSendListInfo);

        /**
         * The TmsMemberInfo is bound as tmsMemberInfo, so the SQL reads its fields with that
         * prefix.
         */
        List<TmsMemberInfo> memberList(@Param("tmsMemberInfo") TmsMemberInfo tmsMemberInfo);

        /**
         * Same binding as memberList, but with a single-object return, so the filter must match at
         * most one row or MyBatis throws.
         */
        TmsMemberInfo memberInfo(@Param("tmsMemberInfo") TmsMemberInfo tmsMemberInfo);

        /**
         * 
         * 그룹ID 조회
         * @param msgId
         * @return
         */
        int getAppGrpIdByMsgId(@Param("msgId") String msgId);

        /**
         * 그룹ID 조회
         * @param deviceId
         * @return
         */
        int getAppGrpIdByDeviceId(@Param("deviceId") long deviceId);
    	
}
