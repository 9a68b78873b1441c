/*
 * Writes push sending status, queue rows and push results. Each can be written as one object,
 * returning an int, or as a list. The list forms return an int array, except the result batch,
 * which returns nothing.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;

import java.util.List;

public interface PushResultService {

    public int updateSendingStatus(PushQueue pushQueue);

    public int[] batchUpdateSendingStatus(List<PushQueue> pushQueueList);

	public int updatePushQueue(PushQueue pushQueue);

	public int[] batchUpdatePushQueue(List<PushQueue> pushQueueList);

	public int updatePushResult(PushResult pushResult);

	public void batchUpdatePushResult(List<PushResult> resultList);
}
