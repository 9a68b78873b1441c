/*
 * Declares the Kakao operations of the single-campaign service: reading channel info by post id,
 * updating the Kakao message row, and uploading or deleting attached images.
 */
package com.zaltelio.tms.service.campaign.single;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.TmsCampInfoAttach;

import java.util.List;
import java.util.Map;

public interface CampaignSingleKakaoService {
	
	List<CampaignChannelInfo> selectKakaoInfo(String postId);
	
	int updateKakaoMsg(Map<String, String> param);
	
	int integrationUpdateKakaoMsg(Map<String, String> param);
	
	int uploadAttachFile(TmsCampInfoAttach attachInfo) throws Exception;
	
	Map<String,Object> uploadSwAttachFile(TmsCampInfoAttach attachInfo) throws Exception;
	
	int deleteSwAttachFile(String postId) ;

}
