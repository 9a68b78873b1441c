/*
 * Declares MyBatis mapper methods that update a CampaignChannelInfo, look up a postId by msgId,
 * and read channel rows or their count by postId.
 */
package com.zaltelio.tms.mapper.campaign.single;

import com.zaltelio.tms.model.CampaignChannelInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CampaignSingleSmsMapper {

	int updateSmsMsg(CampaignChannelInfo data);
	
	/**
	 * postid select
	 * @param msgId 
	 */
	String selectPostId(@Param("msgId") String msgId);
	
	List<CampaignChannelInfo> selectSmsInfo(@Param("postId") String postId);

    int selectCountChn(@Param("postId") String postId);
	
}
