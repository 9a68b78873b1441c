/*
 * Connects the AT-domain business message channel to TmsMessageListener. checkTargetData picks the
 * JSON targets this listener handles. sendProcess and sendBulkProcess pass single or bulk targets
 * to TmsBizATSender and log the outcome.
 */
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

@Component
public class TmsBizATMessageListener extends TmsMessageListener {

	private static final Logger log = LoggerFactory.getLogger(TmsBizATMessageListener.class);
	
	@Autowired
	TmsBizATSender tmsBizTalkActor;

	public TmsBizATMessageListener(TmsSenderCommonConfig commonConfig) {
		super(commonConfig);
	}

	@Override
	public boolean validationCheck(JSONObject targetData, TMSCommonPInfo pinfo) {
		// Accepts every target, so the only filtering in this class is checkTargetData.
		return true;
	}

	@Override
	public TmsResponse sendProcess(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) { 
        TmsResponse result = null;
        result = tmsBizTalkActor.targetDataSendToServer(targetData, pinfo, chinfo );
    	// The sender must return a non-null response, or toString throws here.
    	log.info("BIZ Single SEND RESULT] : {}",result.toString());
        return result;
    }

    @Override
    public List<TmsResponse> sendBulkProcess(List<JSONObject> targetListData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) { 
        List<TmsResponse> resultList = new ArrayList<>();
        // The empty list created above is replaced by the sender's list, and only that list's size
        // is logged.
        resultList = tmsBizTalkActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        log.info("BIZ Bulk SEND RESULT] : {}",resultList.size());
        return resultList;
    }

    @Override
    public boolean checkTargetData(JSONObject targetJson) {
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
			// On JSONException the error is logged, and the check goes on with whatever values
			// were read before the failure.
			log.error("print stack trace",e);
		}
        // Needs a DOMAIN equal to AT in any letter case and an empty or missing STATUS. So
        // {"DOMAIN":"at"} returns true, while {"DOMAIN":"AT","STATUS":"D"} returns false.
        if(!domain.equals("") && status.equals("") && domain.toUpperCase().equals("AT")) {
            return true;
        } else {
            return false;
        }
    }

}
