/*
 * Sends push messages for lists of queued entries. It is set up by init from an app's info and has
 * a close. The request overloads differ by whether a shared PushMessage is passed and by group,
 * sync and test flags. The forms without a test flag declare Exception. Lower-level methods send
 * one GCM message, one GCM multicast of a Message to several entries, or one APNs message.
 */
package com.zaltelio.tms.batch.service;

import com.google.android.gcm.server.Message;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;

import java.util.List;

public interface PushSendService {

	void init(App appInfo);

	void close();

	List<PushResult> request(List<? extends PushQueue> requestList, boolean isGroup, boolean isSync, boolean isTest);

	List<PushResult> request(List<? extends PushQueue> requestList, boolean isGroup, boolean isSync) throws Exception;

	List<PushResult> request(List<? extends PushQueue> requestList, PushMessage pushMessage, boolean isGroup,
			boolean isSync, boolean isTest);

	List<PushResult> request(List<? extends PushQueue> requestList, PushMessage pushMessage, boolean isGroup,
			boolean isSync) throws Exception;

	List<PushResult> request(List<? extends PushQueue> requestList, PushMessage pushMessage, boolean isSync);

	PushResult sendGcmMessage(PushQueue pushQueue);
	List<PushResult> sendGcmMulticastMessage(PushQueue[] pushQueue, Message msg);
	PushResult sendApnsMessage(PushQueue pushQueue);
}
