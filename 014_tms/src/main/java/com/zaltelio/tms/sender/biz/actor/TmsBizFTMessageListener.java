package com.zaltelio.tms.sender.biz.actor;

import com.zaltelio.tms.sender.common.TmsMessageListener;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles friendtalk targets marked for this listener and passes them in bulk to TmsBizFTSender.
 */
@Component
/**
 * 비즈톡 친구톡 처리 Listener
 */
public class TmsBizFTMessageListener extends TmsMessageListener {

    private static final Logger log = LoggerFactory.getLogger(TmsBizFTMessageListener.class);

    @Autowired
    TmsBizFTSender tmsBizTalkActor;

    public TmsBizFTMessageListener(TmsSenderCommonConfig commonConfig) {
    	 super(commonConfig);
    }
    
    @Override
    public boolean validationCheck(JSONObject targetData, TMSCommonPInfo pinfo) {
        // Every target passes validation; filtering is done only in checkTargetData.
        return true;
    }

    @Override
    public TmsResponse sendProcess(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
    	// Single-target sending returns no response; only the bulk path does any work.
    	return null;
    }

    @Override
    public List<TmsResponse> sendBulkProcess(List<JSONObject> targetListData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        List<TmsResponse> resultList = new ArrayList<TmsResponse>();
        resultList = tmsBizTalkActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        return resultList;
    }

    /**
     * DOMAIN 값이 있고 STATUS 값이 없으며 DOMAIN이 FT인 경우에만 처리 대상으로 판단
     * @param targetJson 대상 데이터
     * @return 처리 대상 여부
     */
    @Override
    public boolean checkTargetData(JSONObject targetJson) {
    	// Defaults of "" mean an absent or unreadable DOMAIN is rejected and an absent STATUS is
    	// treated as not yet handled.
    	String domain = "";
    	String status = "";
        
    	try {
    		if(targetJson.has("DOMAIN")) {
    			domain = targetJson.getString("DOMAIN");
    		}
    		if(targetJson.has("STATUS")) {
    			status = targetJson.getString("STATUS");
    		}
		} catch (JSONException e) {
			// A value that cannot be read as a string is logged and keeps its "" default; it does
			// not throw.
			log.error("print stack trace", e);
		}
        // Any non-empty STATUS excludes the target, and DOMAIN is compared case-insensitively, so
        // "ft" is accepted as well.
        if(!domain.equals("") && status.equals("") && domain.toUpperCase().equals("FT")) {
            return true;
        }
        return false;
    }

}
