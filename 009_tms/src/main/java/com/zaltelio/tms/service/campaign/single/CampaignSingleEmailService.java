/*
 * Declares the email operations of the single-campaign service: reading campaign messages, saving
 * a message with its channel content, and reading stored HTML content back.
 */
package com.zaltelio.tms.service.campaign.single;

import com.zaltelio.tms.model.vo.EntityMap;

import java.util.List;
import java.util.Map;

public interface CampaignSingleEmailService {
	
	List<EntityMap> selectCampMsg(Map<String, String> params);
	
	List<EntityMap> selectCampMsgByPostId(Map<String, String> params);
	
	int updateCampMsg(Map<String, String> params);
	
	int updateIntegrationCampMsg(Map<String, String> params);
	
	String getContentHtml(EntityMap entityMap);

}
