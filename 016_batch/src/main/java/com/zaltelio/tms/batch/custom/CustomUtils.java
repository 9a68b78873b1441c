/*
 * Sets each push result's server id by looking up its push id among all queued pushes, which are
 * gathered from every list in the map whatever the key.
 */
package com.zaltelio.tms.batch.custom;

import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomUtils {
	public static List<PushResult> makePushResult(List<PushResult> resList, Map<String, List<PushQueue>> msgUidMap) {

		// pushId -> serverId lookup over all queued pushes
		Map<Long, String> pushQueSearchList = new HashMap<>();
		for (String key : msgUidMap.keySet()) {
			List<PushQueue> pushQueList = msgUidMap.get(key);
			for (PushQueue _pushQueue : pushQueList) {
				// If a push id appears twice, the server id read last wins.
				pushQueSearchList.put(_pushQueue.getPushId(), _pushQueue.getServerId());
			}
		}
		for (PushResult _pushResult : resList) {
			// A result whose push id matches no queued push gets a null server id; the list is
			// changed in place and returned.
			_pushResult.setServerId(pushQueSearchList.get(_pushResult.getPushId()));
		}

		return resList;
	}
}
