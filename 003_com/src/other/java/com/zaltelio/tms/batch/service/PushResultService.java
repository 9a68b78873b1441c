/*
 * Declares the writes for push delivery: sending status, push queue rows, push results, the MQ
 * resend list and delivery records, several in both single and batch forms.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.common.model.CcsMessageId;
import com.zaltelio.tms.mq.model.MgsPushV2;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface PushResultService {

	int updateSendingStatus(PushQueue pushQueue);
	
	/**
	 * Returns one update count per element rather than a total.
	 */
	int[] batchUpdateSendingStatus(List<PushQueue> pushQueues);

	int updatePushQueue(PushQueue pushQueue);

	int[] batchUpdatePushQueue(List<PushQueue> pushQueues);

	int updatePushResult(PushResult pushResult);

	void batchUpdatePushResult(List<PushResult> pushResults);

	int deleteInsertPushResult(CcsMessageId msgId, String errorCode);

	/**
	 * Inserts sending status for a list of MQ payloads, tagged with the app and push type, and
	 * returns a single count.
	 */
	int batchInsertSendingStatus(List<MgsPushV2.PushPayload> inserts, App app, String pushType);

	/**
	 * Takes each row's parameters as an Object array.
	 */
	int[] updateMqResendList(List<Object[]> list);

	int[] deleteMqResendList(List<Object[]> list);

	int deleteMqResend(String msgId);

	int insertPushDeliver(CcsMessageId ccsMsgId, String pushType, String errorCode);
	
}
