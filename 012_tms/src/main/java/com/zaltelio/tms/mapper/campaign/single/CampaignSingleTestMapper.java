/*
 * Declares MyBatis mapper methods that list selectable test users, store one test send from a
 * String-to-String map, and read postId rows and test send records by msgId.
 * selectTestCampSendListCount and selectTestCampSendList share the msgId key, and the list also
 * takes a PageInfo, so a caller can pair a total with one page.
 */
package com.zaltelio.tms.mapper.campaign.single;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.account.TmsTestUserInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface CampaignSingleTestMapper {

        /**
         * 수신사용자 선택을 위한 사용자 리스트 조회
         * @param appGrpId
         * @return List<TmsTestUserInfo> 수신사용자 리스트
         */
        List<TmsTestUserInfo> testUserList(@Param("tmsUserSession") TmsUserSession tmsUserSession, 
        									@Param("appGrpId") int appGrpId, 
        									@Param("channelType") String channelType);

        /**
     * 테스트 발송정보 저장 (모바일인앱메세지)
	 * @param sendData
	 * @return
	 */
	int insertTestSend(Map<String, String> sendData);

	List<CampaignChannelInfo> selectPostId(@Param("msgId") String msgId);

	List<CampaignChannelInfo> selectABPostId(@Param("msgId") String msgId);

	/**
	 * Rows come back as String maps whose generics go unchecked, so a non-text column fails only
	 * when read as a String.
	 */
	List<Map<String, String>> selectTestSendList(@Param("msgId") String msgId);

	int selectTestCampSendListCount(@Param("msgId") String msgId);

	List<Map<String, String>> selectTestCampSendList(@Param("msgId") String msgId, @Param("pageInfo") PageInfo pageInfo);
}
