package com.zaltelio.tms.batch.service;

import com.google.android.gcm.server.Result;
import com.zaltelio.tms.batch.domain.App;

import java.util.Collection;
import java.util.List;

/**
 * <PRE>
 * 1. ClassName	: GcmHttpService
 * 2. FileName	: GcmHttpService.java
 * 3. Package	: com.zaltelio.tms.batch.service
 * 4. Desc		: GCM 연계
 * </PRE>
 */
public interface GcmHttpService<T, C> {

	/**
	 * <PRE>
	 * Method		: init
	 * Method 설명	: 앱 정보로 초기화 작업을 수행한다.
	 * </PRE> 	 
	 * @param app
	 */
	public void init(App app);

	/**
	 * <PRE>
	 * Method		: setServerId
	 * Method 설명	: 각각이 가진 serverId를 등록한다.
	 * </PRE> 	 
	 * @param serverId
	 */
	public void setServerId(String serverId);

	/******************
	 * GCM 메시지 연계 *
	 ******************/
	public T sendGcmMessage(C client, String msgId);

	/**
	 * Sends to each client in the collection separately under the same msgId and returns one
	 * result per client.
	 */
	public List<T> sendGcmOne2OneList(Collection<C> clientList, String msgId);

	/**
	 * Sends one multicast request to the whole array, grouped under multiCastKey, returning a
	 * result per client.
	 */
	public List<T> sendGcmMulticastMessage(C[] pushClients, String msgId, String multiCastKey);

	/**
	 * Turns a GCM library Result for one client into this service's result type.
	 */
	public T getGcmResult(Result result, C client);

	public String makeGcmMessage(C client);

}
