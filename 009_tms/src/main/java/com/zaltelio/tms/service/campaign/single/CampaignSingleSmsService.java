/*
 * Declares the SMS operations of the single-campaign service: updating the SMS message row,
 * looking up a post id by message id, and reading channel info and counts.
 */
package com.zaltelio.tms.service.campaign.single;

import com.zaltelio.tms.model.CampaignChannelInfo;

import java.util.List;
import java.util.Map;

public interface CampaignSingleSmsService {

	int updateSmsMsg(Map<String, String> param);

	int integrationUpdateSmsMsg(Map<String, String> param);

	String selectPostId(String msgId);

	List<CampaignChannelInfo> selectSmsInfo(String postId);

	int selectCountChn(String postId);

}
