/*
 * Contract of a channel listener for its targets: validationCheck and checkTargetData test a
 * target, sendProcess and sendBulkProcess produce one TmsResponse per target, errorDataProcess
 * records a single failed target by key and member id, and resultDataProcess stores a list of
 * responses with the campaign and channel info.
 */
package com.zaltelio.tms.sender.common;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * Steps of a channel listener: check, send one or many, and record the results.
 */
public interface BaiscMessageListener {

	boolean validationCheck(JSONObject targetData, TMSCommonPInfo pinfo) throws Exception;

	TmsResponse sendProcess(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo);

	List<TmsResponse> sendBulkProcess(List<JSONObject> targetDatas, TMSCommonPInfo pinfo, TmsChannelInfo chinfo);

	boolean checkTargetData(JSONObject targetData) throws Exception;

	void errorDataProcess(JSONObject jObj, String targetKey, String targetMemberId, String errorMsg);

	void resultDataProcess(List<TmsResponse> tmsResponseList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo);
}
