/*
 * Copies request maps into CampaignChannelInfo rows for SMS and passes them, along with lookups by
 * message or post id, straight to the mapper. Both update methods resolve the post id from MSG_ID
 * through selectPostId, a database read, before building the row, and differ only in which id
 * names the content file.
 */
package com.zaltelio.tms.service.impl.campaign.single;

import com.zaltelio.tms.mapper.campaign.single.CampaignSingleSmsMapper;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.service.campaign.single.CampaignSingleSmsService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CampaignSingleSmsServiceImpl implements CampaignSingleSmsService {
	
    @Autowired
    private CampaignSingleSmsMapper campaignSingleSmsMapper;
    
	/**
	 * The row's post id comes from the MSG_ID lookup, while the content name is built from the
	 * map's POST_ID plus .sms; the sender number is read from USER_TEL.
	 */
	@Override
	public int updateSmsMsg(Map<String, String> param) {
		
		CampaignChannelInfo campChnInfo = new CampaignChannelInfo();
		
		campChnInfo.setPostId(selectPostId(param.get("MSG_ID")));
		campChnInfo.setFromName(param.get("FROM_NAME"));
		campChnInfo.setMsgId(param.get("MSG_ID"));
		campChnInfo.setSubject(param.get("SUBJECT"));
		campChnInfo.setContentHtml(param.get("POST_ID")+".sms");
		campChnInfo.setFromNumber(param.get("USER_TEL"));
		campChnInfo.setSmsType(param.get("SMS_TYPE"));
		
		return campaignSingleSmsMapper.updateSmsMsg(campChnInfo);
	}
	
	/**
	 * Same as updateSmsMsg with the content name taken from INTEGRATION_CAMP_ID, e.g. C1 gives
	 * C1.sms.
	 */
	@Override
	public int integrationUpdateSmsMsg(Map<String, String> param) {
		
		CampaignChannelInfo campChnInfo = new CampaignChannelInfo();
		
		campChnInfo.setPostId(selectPostId(param.get("MSG_ID")));
		campChnInfo.setFromName(param.get("FROM_NAME"));
		campChnInfo.setMsgId(param.get("MSG_ID"));
		campChnInfo.setSubject(param.get("SUBJECT"));
		campChnInfo.setContentHtml(param.get("INTEGRATION_CAMP_ID")+".sms");
		campChnInfo.setFromNumber(param.get("USER_TEL"));
		campChnInfo.setSmsType(param.get("SMS_TYPE"));
		
		return campaignSingleSmsMapper.updateSmsMsg(campChnInfo);
	}

	@Override
	public String selectPostId(String msgId) {
		return campaignSingleSmsMapper.selectPostId(msgId);
	}
	
	@Override
	public List<CampaignChannelInfo> selectSmsInfo(String postId) {
		return campaignSingleSmsMapper.selectSmsInfo(postId);
	}

	@Override
	public int selectCountChn(String postId) {
		return campaignSingleSmsMapper.selectCountChn(postId);
	}
}
