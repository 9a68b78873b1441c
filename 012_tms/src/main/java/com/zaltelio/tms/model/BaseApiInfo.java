/*
 * Holds the context of one API call as a mutable bean. This includes the keys naming the channel,
 * site or registered device, the business and customer ids, paging values, target user ids,
 * looked-up app and channel info, and send queue data. Lombok's @Data generates getters, setters,
 * equals, hashCode and toString over every field, and @NoArgsConstructor adds an empty constructor
 * beside the hand-written ones.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.model.vo.AppApiInfo;
import com.zaltelio.tms.model.vo.AppInfo;
import com.zaltelio.tms.model.vo.ChannelApiInfo;
import com.zaltelio.tms.model.vo.SendQInfo;

import java.util.ArrayList;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class BaseApiInfo {
	private String executionMsg;
	/**
	 * The three use flags start as true through their initializers, which run before any
	 * constructor body, so every constructor, including the no-argument one, leaves them true
	 * unless a setter changes them.
	 */
	private boolean useChannelKey = true;
	private boolean useSiteKey = true;
	private boolean useRegisterId = true;
	private String channelKey;
	private String siteKey;
	private String bizId;
	private String pushType;
	private String custId;
	private int	   msgId;
	private String channelId;
	private String registerId;
	private AppApiInfo appApiInfo;
	private ChannelApiInfo channelApiInfo;
	private Map<String, String> params;
	private int	   maxResults;
	private int	   pageToken;
	/**
	 * For a boolean field named with an is prefix, Lombok generates the accessors isExistAppInfo()
	 * and setExistAppInfo(), dropping the prefix from the setter name.
	 */
	private boolean isExistAppInfo;
	private AppInfo appInfo;
	private boolean msgMappingFlag; // api - msg user Mapping
	private boolean personalSendFlag; // api - person send Mapping
	private ArrayList<String> userIds;
	private SendQInfo sendQInfo;

	public BaseApiInfo(String siteKey){
		this.useChannelKey 	= true;
		this.useRegisterId 	= true;
		this.useSiteKey 	= true;
		this.setSiteKey(siteKey);
	}
	
	public BaseApiInfo(String channelKey,String executionMsg){
		this.useChannelKey 	= true;
		this.useRegisterId 	= true;
		this.useSiteKey 	= true;
		this.setChannelKey(channelKey);
		this.setExecutionMsg(executionMsg);
	}

	public BaseApiInfo(String channelId,String pushType,String executionMsg){
		this.useChannelKey 	= true;
		this.useRegisterId 	= true;
		this.useSiteKey 	= true;
		this.setChannelId(channelId);
		this.setPushType(pushType);
		this.setExecutionMsg(executionMsg);
	}

	
	public BaseApiInfo (int maxResults, int pageToken, String reqUId, ArrayList<String> userIds, AppInfo appInfo, boolean isExistAppInfo){
		super();
		this.maxResults=maxResults;
		this.pageToken=pageToken;
		this.userIds=userIds;
		this.appInfo=appInfo;
		this.isExistAppInfo=isExistAppInfo;
	}
	
	/**
	 * The int argument is not stored. It only gives this overload a signature distinct from the
	 * (String, String) constructor, which sets the channel key instead of the register id.
	 */
	public BaseApiInfo (String registerId, String executionMsg, int temp){
		this.useChannelKey 	= true;
		this.useRegisterId 	= true;
		this.useSiteKey 	= true;
		this.setRegisterId(registerId);
		this.setExecutionMsg(executionMsg);
	}
}
