/*
 * Writes push result logs for one send (AUTO or CAMP) and one return type ("S", "R" open or "C"
 * click). It first sums each log's counters into per-bucket statistics keyed by month-day, hour
 * and server id. It then runs the send-list update and a statistics update per bucket. For any
 * return type other than "S", it also runs the open or click list and statistics updates, plus
 * link statistics for clicks. Every stage that fails falls back to per-row or per-key retries that
 * only log errors, so later stages still run. The CRM send list update always follows, and CAMP
 * click results also update the CRM click statistics and click list. updateCheckFlag applies the
 * same batch-then-single fallback when marking logs as checked.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.domain.PushResultLog;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class PushResultWriter extends AbstractResultWriter<PushResultLog> {

	private static final Logger log = LoggerFactory.getLogger(PushResultWriter.class);

	@Override
	public void execute(ChannelSendType channelSendType, String postId, String rtnType,
			List<PushResultLog> logList) {
		
		// 결과 업데이트
		log.info("execute [channelSendType:{}, postId:{}, rtnType:{}, size:{}", channelSendType, postId, rtnType, logList.size());
		// Each log becomes one parameter source. The same params array feeds every batch list
		// update below, so each SQL statement binds the same per-log properties.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(logList.toArray());

		// 스케줄 건별 통계 업데이트
		Map<String, Map<String, Object>> scheduleStatMap = new HashMap<String, Map<String, Object>>();
		// retry 용 stat List
		ArrayList<String> remainStatList = new ArrayList<String>();
		ArrayList<String> remainResponseStatList = new ArrayList<String>();
		boolean isSendListUpdateSuccess = false;
		boolean isResponseSendListUpdateSuccess = false;
		
		String updateSendList = null;
		String updateResponseList = null;
		String updateScheduleStat = null;
		String updateResponseStat = null;
		String updateClickLinkStat = null;
		
		// logList must be non-empty. The first log's list table name is used for the whole batch.
		String tableName = logList.get(0).getListTable();

		for (PushResultLog resultLog : logList) {

			// The bucket key is the plain concatenation of monthDay, hour and serverId, so logs
			// sharing all three add into one map.
			Map<String, Object> map = scheduleStatMap.get(resultLog.getMonthDay()+resultLog.getHour()+resultLog.getServerId());
			if (map == null) {
				map = new HashMap<String, Object>();

				// For AUTO sends, postId must contain "_". For example, "A1_7" gives workday "A1"
				// and seqNo "7". Other send types store postId whole.
				if (channelSendType.equals(ChannelSendType.AUTO)) {
					map.put("workday", postId.split("_")[0]);
					map.put("seqNo", postId.split("_")[1]);
				} else {
					map.put("postId", postId);
				}

				// Counters start at zero only when a bucket is first created. The Integer casts
				// below rely on these being Integer values.
				map.put("failCnt", 0);
				map.put("pushedCnt", 0);
				map.put("clickCnt", 0);
				map.put("clickCntAndroid", 0);
				map.put("clickCntIos", 0);
				map.put("openCnt", 0);
				map.put("openCntAndroid", 0);
				map.put("openCntIos", 0);
				
				map.put("monthDay", resultLog.getMonthDay());
				map.put("hour", resultLog.getHour());
				map.put("serverId", resultLog.getServerId());
			}

			// Each log's counts are added to its bucket. For example, two logs in one bucket with
			// pushedCnt 3 and 4 leave pushedCnt at 7.
			map.put("failCnt", (Integer)map.get("failCnt") + resultLog.getFailCnt());
			map.put("pushedCnt", (Integer)map.get("pushedCnt") + resultLog.getPushedCnt());
			map.put("clickCnt", (Integer)map.get("clickCnt") + resultLog.getClickCnt());
			map.put("clickCntAndroid", (Integer)map.get("clickCntAndroid") + resultLog.getClickCntAndroid());
			map.put("clickCntIos", (Integer)map.get("clickCntIos") + resultLog.getClickCntIos());
			map.put("openCnt", (Integer)map.get("openCnt") + resultLog.getOpenCnt());
			map.put("openCntAndroid", (Integer)map.get("openCntAndroid") + resultLog.getOpenCntAndroid());
			map.put("openCntIos", (Integer)map.get("openCntIos") + resultLog.getOpenCntIos());
			
			// Not summed: the bucket keeps the clickId of the last log added to it.
			map.put("clickId", resultLog.getClickId());

			// Needed for newly created maps. For an existing bucket, this re-puts the same map.
			scheduleStatMap.put(resultLog.getMonthDay()+resultLog.getHour()+resultLog.getServerId(), map);
			
		}

		// Only AUTO and CAMP choose SQL. The "@LIST_TABLE@" placeholder in the list SQL is
		// replaced with the batch's table name. Any other send type leaves both strings null.
		if (channelSendType.equals(ChannelSendType.AUTO)) {
			updateSendList 		= updateAutoSendList.replace("@LIST_TABLE@", tableName);
			updateScheduleStat 	= updateAutoScheduleStat;
		} else if (channelSendType.equals(ChannelSendType.CAMP)) {
			updateSendList 		= updateCampSendList.replace("@LIST_TABLE@", tableName);
			updateScheduleStat 	= updateCampScheduleStat;
		}
		

		// 발송 성공 대상 업데이트
		Set<String> statKeys = scheduleStatMap.keySet();
		// Both retry lists start with every bucket key. A key is removed only after its statistics
		// update succeeds, so after a failure they hold exactly the buckets still to retry.
		remainStatList.addAll(statKeys);
		remainResponseStatList.addAll(statKeys);
		
		int cnt = 0;
		
		try {
			if(log.isDebugEnabled()) {
				log.info("update Send List [table:{}, count:{}, SQL: {}]", tableName, params.length, updateSendList);
			}
			log.debug("update Send List [table:{}, count:{}, SQL: {}]", tableName, params.length, updateSendList);
			// The flag is set only after the list update returns. The catch block uses it to
			// decide whether the list rows need a per-row retry.
			updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, updateSendList, params);
			log.debug("update send list count :{}", params.length);
			isSendListUpdateSuccess = true;
			
			for(String key : statKeys) {
				
				log.debug("update stat [SQL:{}, SendType:{}, RtnType:{}, {}]", updateScheduleStat, channelSendType.getCode(), rtnType, scheduleStatMap.get(key).toString());
				if(log.isDebugEnabled()) {
					log.info("update stat [SQL:{}, SendType:{}, RtnType:{}, {}]", updateScheduleStat, channelSendType.getCode(), rtnType, scheduleStatMap.get(key).toString());
				}
				// cnt adds up the row counts returned by each statistics update and is used only
				// in the debug log.
				cnt += updateResultServiceImpl.updateStat(updateScheduleStat, scheduleStatMap.get(key));
				// 성공 시 retry list 에서 제거
				remainStatList.remove(key);
			}
			
			log.debug("update scheduleStat count:{}", cnt);
			
		} catch(Exception e) {
			log.error("push que log update error / retry push que log update :{} ", e);
			log.error("push que log update error / remain stat list ( null is something wrong ) :{} ", remainStatList);
			// If the batch list update failed, each log is updated on its own using its toMap
			// values. A zero row count is logged because the row was not matched.
			if(!isSendListUpdateSuccess)
				for(PushResultLog resultLog : logList) {
					try {
						int uptCnt = namedParameterJdbcTemplate.update(updateSendList, resultLog.toMap());
						if(uptCnt < 1)
							log.error("update is null error( uptCnt = 0 ) : [{}]", resultLog.toString());
					} catch (Exception e2) {
						log.error("update error [{}], msg:{}", resultLog.toString(), e2.getMessage());
					}
				}
			// Retries statistics only for keys still in remainStatList. For example, with three
			// buckets and a failure on the second, the first is skipped and the second and third
			// are retried.
			for(String key : scheduleStatMap.keySet()) {
				try {
					if(remainStatList.contains(key)) {
						updateResultServiceImpl.updateStat(updateScheduleStat, scheduleStatMap.get(key));
						log.info("reyty update stat success Key : [{}], Value: {} msg:{}", key, scheduleStatMap.get(key));
					}
				} catch (Exception e1) {
					log.error("reyty update stat error FailKey : [{}], FailValue: {} msg:{}", key, scheduleStatMap.get(key), e1.getMessage());
				}
			}
		}
		
		
		// 열림/클릭 시 CLK 업데이트
		if (!"S".equals(rtnType)) {

			// "R" picks the open SQL and "C" picks the click SQL. Clicks also pick a link
			// statistics statement. Another non-"S" code, or a send type other than AUTO or CAMP,
			// leaves these strings null.
			if ("R".equals(rtnType)) {
				if (channelSendType.equals(ChannelSendType.AUTO)) {
					
					updateResponseList = updateAutoOpenList;
					updateResponseStat = updateAutoOpenStat;
					
				} else if (channelSendType.equals(ChannelSendType.CAMP)) {
					
					updateResponseList = updateCampOpenList;
					updateResponseStat = updateCampOpenStat;
				}
			} else if ("C".equals(rtnType)) {
				if (channelSendType.equals(ChannelSendType.AUTO)) {
					
					updateResponseList = updateAutoClickList;
					updateResponseStat = updateAutoClickStat;
					updateClickLinkStat = updateAutoClickLinkStat;
					
				} else if (channelSendType.equals(ChannelSendType.CAMP)) {
					
					updateResponseList = updateCampClickList;
					updateResponseStat = updateCampClickStat;
					updateClickLinkStat = updateCampClickLinkStat;
				}
			} 
		
			log.info("update Response List [table:{}, count:{}]", "R".equals(rtnType) ? "Open" : "Click", params.length);
			
			try {
				// Same order as the send stage: the list update first, then each bucket's response
				// statistics, removing keys from remainResponseStatList as they succeed.
				updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, updateResponseList, params);
				isResponseSendListUpdateSuccess = true;				
				for(String key: statKeys) {
					log.info("update stat [SendType:{}, RtnType:{}, {}]", channelSendType.getCode(), rtnType, scheduleStatMap.get(key).toString());
					// Response Stat 업데이트 성공 후 remain List에서 제거
					updateResultServiceImpl.updateStat(updateResponseStat, scheduleStatMap.get(key));
					remainResponseStatList.remove(key);	
				}
				
				// 클릭 시 링크 통계 업데이트
				if (updateClickLinkStat != null) {
					// Link statistics are updated only for clicks and take the per-log params
					// rather than the bucket maps.
					updateResultServiceImpl.updateResponseStat(updateClickLinkStat, params);
				}
			} catch(Exception e) {
				log.error("update Response error : {} ", e);
				// This per-row retry binds through the log's bean properties, not toMap as in the
				// send-list retry.
				if(!isResponseSendListUpdateSuccess)
					for(PushResultLog resultLog : logList) {
						try {
							namedParameterJdbcTemplate.update(updateResponseList, new BeanPropertySqlParameterSource(resultLog));
						} catch (Exception e2) {
							log.error("reyty update Response error [{}]", resultLog.toString(), e2);
						}
					}
				// Retries response statistics for buckets not yet updated, logging each failure
				// and moving on.
				for(String key : scheduleStatMap.keySet()) {
					try {
						if(remainResponseStatList.contains(key)) {
							updateResultServiceImpl.updateStat(updateResponseStat, scheduleStatMap.get(key));
							log.info("retry update response stat success Key : [{}], msg:{}", key, scheduleStatMap.get(key));
						}
					} catch (Exception e1) {
						log.error("retry update response stat error FailKey : [{}], msg:{}", key, scheduleStatMap.get(key), e1.getMessage());
					}
				}
				
				// The link statistics update is retried once as a whole batch, and a failure is
				// only logged.
				if (updateClickLinkStat != null) {
					try {
						updateResultServiceImpl.updateResponseStat(updateClickLinkStat, params);
					} catch (Exception e1) {
						log.error("retry updateClickLinkStat error msg:{}", e1.getMessage());
					}
				}
			}
			
		}
		
		// Runs for every send type and return type, even after the earlier stages failed. A
		// failure is logged and does not stop the click steps below.
		try {
			// tmsCrm send list 업데이트
			updateResultServiceImpl.updateTmsCrmSendList(updateTmsCrmSendList, params);
		} catch(Exception e) {
			log.error("updateHntList error: " + e.getMessage());
		}
		
		
		// tmsCrm clickLinkStat
		if (!"S".equals(rtnType) &&"C".equals(rtnType) && channelSendType.equals(ChannelSendType.CAMP)) {
			
			// Runs only for CAMP click results. Each bucket is tried separately, so one failure
			// does not skip the rest.
			for (String key : statKeys) {
				log.info("updateCrmClickLinkStat [SendType:{}, RtnType:{}, {}]", channelSendType.getCode(), rtnType, scheduleStatMap.get(key).toString());
				
				try {
					updateResultServiceImpl.updateCrmClickLinkStat(updateCrmClickLinkStat, scheduleStatMap.get(key));
				} catch(Exception e) {
					log.error("error:{}", e.getMessage());
				}
			}
			// tmsCrm clickList
			try {
				// The CRM click list is updated from the per-log params, and its failure is only
				// logged.
				updateResultServiceImpl.updateCrmClickList(updateCrmClickList, params);
			} catch(Exception e) {
				log.error("error:{}", e.getMessage());
			}
		}
	}
	
	@Override
	protected void updateCheckFlag(List<? extends PushResultLog> rawData) {
		long startTime = System.currentTimeMillis();
		PushResultLog[] params = rawData.toArray(new PushResultLog[rawData.size()]);

		try {
			
			updateResultServiceImpl.updateCheckFlag(updateCheckFlag, params);
			
		} catch(Exception e) {
			for(PushResultLog param : params) {

		    	try {
		    		updateResultServiceImpl.updateCheckFlag(updateCheckFlag, param);
		    	} catch(Exception e2) {
		    		log.error("update error param:[{}]", param.toString(), e2);
		    	}
			}
		}
		
    	// The count is the number of logs received, not the number of updates that succeeded.
    	log.info("update checkFlag [count:{}, elapseTime:{}]", rawData.size(), (System.currentTimeMillis() - startTime));
    }

}
