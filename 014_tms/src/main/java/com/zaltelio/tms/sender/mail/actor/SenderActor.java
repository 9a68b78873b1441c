package com.zaltelio.tms.sender.mail.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;

import java.util.List;

import org.json.JSONObject;

public interface SenderActor {



	/**
	 * <pre>
	 * 개요 : email 데이터를 생성한다.
	 * </pre>
	 *
	 * @param msg
	 */
	public void createTargetData( String msg);



	/**
	 * <pre>
	 * 개요 : 단건 발송 기능
	 * </pre>
	 *
	 * @return TmsResponse
	 */
	public TmsResponse targetDataSendToServer(JSONObject jsonObject, TMSCommonPInfo pInfo, TmsChannelInfo info);
	
	
	/**
	 * <pre>
	 * 개요 : 배치 발송 기능
	 * </pre>
	 *
	 * @param msgs
	 * @param pInfo
	 * @param info
	 * @return List<TmsResponse>
	 */
	public List<TmsResponse> targetDataListSendToServer(List<JSONObject> msgs, TMSCommonPInfo pInfo,
			TmsChannelInfo info);

}
