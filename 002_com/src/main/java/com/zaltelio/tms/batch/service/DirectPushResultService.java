/*
 * Updates direct-queue rows and inserts result rows, either one at a time or as a batch that
 * returns one count per item.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.DirectQueue;
import com.zaltelio.tms.batch.domain.DirectQueueResult;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface  DirectPushResultService {

    int updateDirectQueue(DirectQueue item);
    int[] batchUpdateDirectQueue(List<DirectQueue> items);

    int insertDirectQueueResult(DirectQueueResult item);
    int[] batchInsertDirectQueueResult(List<DirectQueueResult> items);

}
