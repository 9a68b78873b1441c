/*
 * Writes each chunk of queued pushes: it stores one in-app message row per item, groups the items
 * by message uid and passes them to the send service, then saves one result per item through the
 * result service. As a step listener, beforeStep loads the app info from the job's app group key
 * and initializes the send service, so it must run before any write. A group is not sent during
 * its app group's block hours; it gets "5100" results instead. Groups of one item are gathered and
 * sent in a single request at the end, and a failed request gets "4000" results.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.AppUserRemover;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.batch.service.PushResultService;
import com.zaltelio.tms.batch.service.PushSendService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.launch.JobExecutionNotRunningException;
import org.springframework.batch.core.launch.NoSuchJobExecutionException;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

public class PushSendWriter implements ItemWriter<PushQueue>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(PushSendWriter.class);

	/**
	 * Customer id of items not tied to one customer; such items store an empty customer id in the
	 * in-app message row.
	 */
	private static final String MASS = "MASS";

	@Autowired
	protected PushInfoService<App, PushMessage> pushInfoService;

	@Autowired
    protected JdbcTemplate jdbcTemplate;

	@Autowired
	protected PushSendService mqPushSendServiceImpl;
	
	@Autowired
	protected AppUserRemover appUserRemover;
	
    @Autowired
    protected PushResultService pushResultService;

	protected String appGrpKey;

	/**
	 * SQL for the in-app message batch insert, set through its setter; its placeholders must
	 * follow the order of the parameter array built in write.
	 */
	private String insertInAppMsg;
	
	/**
	 * SQL that reads AUTO_BLOCK_START and AUTO_BLOCK_END for one app group id.
	 */
	private String selectBlockTime;

	protected int appGrpId;
	
	/**
	 * Set in beforeStep; sendRequest reads its app OS map to fill each failed or blocked result.
	 */
	protected App appInfo;
	
	/**
	 * These config flags are passed unchanged to every send service request.
	 */
	@Value("#{config['use.resend.gcm.for.private.failed']}")
	private boolean useResendGcm;
	@Value("#{config['tms.private.inactive.publish']}")
	private boolean privateInactivePublish;
	@Value("#{config['use.wakeup.gcm']}")
	private boolean useWakeupGcm;
	@Value("#{config['not.registed.android.immediately.update']}")
	private boolean immediatelyUpdate;
	@Value("#{config['use.mgs.public.push']}")
	protected boolean useMgsPublicPush;
	
	@Override
	public void write(List<? extends PushQueue> rawData) throws Exception {

		// The stop check only writes a log line; the chunk is still processed below.
		if (isSendStop()) {
			log.info("PushSendWriter Stop!!");
		}

		long startTime = System.currentTimeMillis();
		
        if (useMgsPublicPush) {
            // The unchecked cast lets the service take the chunk list as is.
            List<PushQueue> pushQueues = (List<PushQueue>) rawData;
            pushResultService.batchUpdateSendingStatus(pushQueues);
            log.info("batch push que update");
        }

		List<Object[]> inAppMsgParams = new ArrayList<Object[]>();
		Map<String, List<PushQueue>> msgUidMap = new HashMap<String, List<PushQueue>>();

		for (PushQueue pushQue : rawData) {
            // Groups items by message uid, so each uid becomes one send request; a list is created
            // on the first item of a uid.
            List<PushQueue> pushQueList = msgUidMap.get(pushQue.getPushMessage().getMsgUid());
            if (pushQueList == null || pushQueList.isEmpty()) {
            	pushQueList = new ArrayList<PushQueue>();
            }
            pushQueList.add(pushQue);
            msgUidMap.put(pushQue.getPushMessage().getMsgUid(), pushQueList);
			// Parameter order must match the placeholders in insertInAppMsg.
			inAppMsgParams.add(new Object[] { pushQue.getPushId()
				, pushQue.getPushMessage().getExpireDate()
				, pushQue.getAppGrpId()
				, pushQue.getDeviceId()
				, MASS.equals(pushQue.getCustId()) ? "" : pushQue.getCustId()
				, pushQue.getReqUid()
				, pushQue.getPushMessage().getMsgUid()
				, pushQue.getPushType()
				, pushQue.getPushMessage().getPushTitle()
				, pushQue.getPushMessage().getPushMsg()
				, pushQue.getPushMessage().getPushValue()
				, pushQue.getPushMessage().getPushKey()
				, pushQue.getPushMessage().getMsgType()
				, pushQue.getPushMessage().getInAppContent()
				, pushQue.getPushMessage().getPushImg()
				, pushQue.getPushMessage().getEtc1()
				, pushQue.getPushMessage().getEtc2()
				, pushQue.getPushMessage().getEtc3()
				, pushQue.getPushMessage().getEtc4()
				, pushQue.getPushMessage().getEtc5()
				, pushQue.getPushMessage().getEtc6()
				, pushQue.getServerId()
				});
		}

		// Stays null until sendRequest returns, so the catch block can tell that no results exist
		// yet.
		List<PushResult> resList = null;
		
		try {
            // insertInAppMsg logs and swallows its own errors, so a failed insert does not stop
            // the send.
            insertInAppMsg(inAppMsgParams);
            log.info("insertUserMsg End [count:{}, elapseTime:{}]", inAppMsgParams.size(), System.currentTimeMillis()-startTime);

            startTime = System.currentTimeMillis();
            resList = sendRequest(msgUidMap);      
            log.info("push send End [count:{}, elapseTime:{}]", resList.size(), System.currentTimeMillis()-startTime);
            
		} catch (Exception e) {
			log.error("Push Send Error ", e);
			// When no results came back, every item gets a "4000" result so the finally block
			// still records the whole chunk; the exception is then rethrown to fail the chunk.
			if (resList == null) {
				resList = new ArrayList<PushResult>();
				StringBuilder sb = new StringBuilder();
				for (PushQueue pushQueue : rawData) {
	                sb.setLength(0);
	                sb.append(pushQueue.getPushId())
	                    .append("&&")
	                    .append(pushQueue.getDeviceId())
	                    .append("&&")
	                    .append(pushQueue.getReqUid())
	                    .append("&&")
	                    .append(pushQueue.getCustId());
                    resList.add(new PushResult(appGrpId, "4000", sb.toString(), "U"));
				}
			}
		    throw e;
		} finally {
			// Maps pushId to its queue item so each result can take the server id of the item it
			// came from; a repeated pushId keeps the last item.
			Map<Long, PushQueue> pushQueSearchList = new HashMap<Long, PushQueue>();
			for (String key : msgUidMap.keySet()) {
	            List<PushQueue> pushQueList = msgUidMap.get(key);
	            for (PushQueue pushQueue : pushQueList) {
	                pushQueSearchList.put(pushQueue.getPushId(), pushQueue);
	            }
	        }
            
            List<PushResult> newResList = new ArrayList<PushResult>();
            for (PushResult pushResult : resList) {
                // Each result must carry a pushId from this chunk; otherwise get returns null and
                // this line throws.
                pushResult.setServerId(pushQueSearchList.get(pushResult.getPushId()).getServerId());
                newResList.add(pushResult);
            }
			startTime = System.currentTimeMillis();
			// 전송결과 처리( 입력 push result table Insert, SEND상태 업데이트등)
            pushResultService.batchUpdatePushResult(newResList);
            log.info("update push result End [count:{}, elapseTime:{}]", newResList.size(), System.currentTimeMillis()-startTime);
		}
	}

    /**
     * Returns one result list for all groups, sent per message uid, blocked by the hour window, or
     * held for the one-to-one request.
     */
    private List<PushResult> sendRequest(Map<String, List<PushQueue>> msgUidMap) {

        List<PushResult> resList = new ArrayList<PushResult>();
        Set<String> msgUidSet = msgUidMap.keySet();
        List<PushResult> tmpResult = new ArrayList<PushResult>();
        List<PushQueue> oneToOneList = new ArrayList<PushQueue>();

        for (String msgUid : msgUidSet) {
            List<PushQueue> msgUidQueList = msgUidMap.get(msgUid);

            // 차단 시간 정보 조회
            Map<String, Object> blockMap = this.jdbcTemplate.queryForMap(this.selectBlockTime, msgUidQueList.get(0).getAppGrpId());

            // Both columns must be non-null whole hours, or toString or parseInt throws and the
            // error reaches write.
            int blockStart = Integer.parseInt(blockMap.get("AUTO_BLOCK_START").toString());
            int blockEnd = Integer.parseInt(blockMap.get("AUTO_BLOCK_END").toString());

            // 현재 시간
            SimpleDateFormat sdf = new SimpleDateFormat("H");
            // Pattern "H" gives the hour as 0 to 23 in the JVM's default time zone.
            int currentTime = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));

            log.debug("blockStart : {}, blockEnd : {}, currentTime : {}", blockStart, blockEnd, currentTime);

            // Groups whose request uid contains "CT" skip the block window and are always sent or
            // held.
            if (msgUidQueList.get(0).getReqUid().contains("CT")) {
                if (msgUidMap.get(msgUid).size() == 1 ) {
                    oneToOneList.addAll(msgUidMap.get(msgUid));
                } else {
                    
                    try {
                        // The returned list replaces tmpResult; a later clear() on it is harmless
                        // because addAll has already copied its elements into resList.
                        tmpResult = mqPushSendServiceImpl.request(msgUidQueList, msgUidQueList.get(0).getPushMessage(),
                                useResendGcm, privateInactivePublish, useWakeupGcm);
                        log.info("push send result : {} , msgUid :{}", tmpResult.size(), msgUid);
                    } catch (Exception e) {
                        log.error("Push Request failed", e);
                        tmpResult.clear();
                        StringBuilder sb = new StringBuilder();
                        for (PushQueue pushQueue : msgUidQueList) {
                            sb.setLength(0);
                            sb.append(pushQueue.getPushId())
                                .append("&&")
                                .append(pushQueue.getDeviceId())
                                .append("&&")
                                .append(pushQueue.getReqUid())
                                .append("&&")
                                .append(pushQueue.getCustId());
                            // The last argument is the OS that the app info maps to this item's
                            // app id.
                            tmpResult.add(new PushResult(appGrpId, "4000", sb.toString(), appInfo.getAppOsMap().get(pushQueue.getAppId())));
                        }
                    }
                    resList.addAll(tmpResult);
                }
            } else if (blockStart > blockEnd && (currentTime >= blockStart || currentTime < blockEnd)) {
                tmpResult.clear();
                StringBuilder sb = new StringBuilder();
                for (PushQueue pushQueue : msgUidQueList) {
                    sb.setLength(0);
                    sb.append(pushQueue.getPushId())
                        .append("&&")
                        .append(pushQueue.getDeviceId())
                        .append("&&")
                        .append(pushQueue.getReqUid())
                        .append("&&")
                        .append(pushQueue.getCustId());
                    tmpResult.add(new PushResult(appGrpId, "5100", sb.toString(), appInfo.getAppOsMap().get(pushQueue.getAppId())));
                }
                resList.addAll(tmpResult);
            } else if (blockStart < blockEnd && blockStart <= currentTime && currentTime < blockEnd) {
                tmpResult.clear();
                StringBuilder sb = new StringBuilder();
                for (PushQueue pushQueue : msgUidQueList) {
                    sb.setLength(0);
                    sb.append(pushQueue.getPushId())
                        .append("&&")
                        .append(pushQueue.getDeviceId())
                        .append("&&")
                        .append(pushQueue.getReqUid())
                        .append("&&")
                        .append(pushQueue.getCustId());
                    tmpResult.add(new PushResult(appGrpId, "5100", sb.toString(), appInfo.getAppOsMap().get(pushQueue.getAppId())));
                }
                resList.addAll(tmpResult);
            } else {
                // Single-item groups are held back so they all go out in one request after the
                // loop.
                if (msgUidMap.get(msgUid).size() == 1 ) {
                    oneToOneList.addAll(msgUidMap.get(msgUid));
                } else {
                    
                    try {
                        tmpResult = mqPushSendServiceImpl.request(msgUidQueList, msgUidQueList.get(0).getPushMessage(),
                                useResendGcm, privateInactivePublish, useWakeupGcm);
                        log.info("push send result : {} , msgUid :{}", tmpResult.size(), msgUid);
                    } catch (Exception e) {
                        log.error("Push Request failed", e);
                        tmpResult.clear();
                        StringBuilder sb = new StringBuilder();
                        for (PushQueue pushQueue : msgUidQueList) {
                            sb.setLength(0);
                            sb.append(pushQueue.getPushId())
                                .append("&&")
                                .append(pushQueue.getDeviceId())
                                .append("&&")
                                .append(pushQueue.getReqUid())
                                .append("&&")
                                .append(pushQueue.getCustId());
                            tmpResult.add(new PushResult(appGrpId, "4000", sb.toString(), appInfo.getAppOsMap().get(pushQueue.getAppId())));
                        }
                    }
                    resList.addAll(tmpResult);
                }
            }
        }
        
        // As with the per-msgUid calls, a failure here marks this request's items as "4000".
        if (!oneToOneList.isEmpty()) {
            log.info("oneToOneList size: {}", oneToOneList.size());
            try {
                // This overload takes no message argument, as the items may belong to different
                // messages.
                tmpResult = mqPushSendServiceImpl.request(oneToOneList, useResendGcm,
                        privateInactivePublish, useWakeupGcm);
            } catch (Exception e) {
                log.error("Push Request failed", e);
                // A new list is used here, since tmpResult may still be the list the service
                // returned.
                tmpResult = new ArrayList<PushResult>();
                StringBuilder sb = new StringBuilder();
                for (PushQueue pushQueue : oneToOneList) {
                    sb.setLength(0);
                    sb.append(pushQueue.getPushId())
                        .append("&&")
                        .append(pushQueue.getDeviceId())
                        .append("&&")
                        .append(pushQueue.getReqUid())
                        .append("&&")
                        .append(pushQueue.getCustId());
                    tmpResult.add(new PushResult(appGrpId, "4000", sb.toString(), appInfo.getAppOsMap().get(pushQueue.getAppId())));
                }
            }
            resList.addAll(tmpResult);
        }
        return resList;
    }

	/**
	 * Stop hook for subclasses; the declared exceptions let an override throw them.
	 */
	protected boolean isSendStop() throws NoSuchJobExecutionException, JobExecutionNotRunningException {
		return false;
	}

	protected void insertInAppMsg(List<Object[]> inAppMsgParams) {
		// An empty chunk skips the database call.
		if (!inAppMsgParams.isEmpty()) {
			try {
				this.jdbcTemplate.batchUpdate(this.insertInAppMsg, inAppMsgParams);
			} catch (Exception e) {
				log.error("insert inAppMsg error", e);
			}
		}
	}
	
	@Override
	public void beforeStep(StepExecution stepExecution) {
		// The app group key comes from the job parameter "app.grp.key" and replaces any value set
		// through setAppGrpKey.
		this.appGrpKey = stepExecution.getJobExecution().getJobParameters().getString("app.grp.key");
		this.appInfo = this.pushInfoService.getAppInfo(this.appGrpKey);
		// The app group id comes with the app info of the job's app group key.
		this.appGrpId = this.appInfo.getAppGrpId();

		// The send service gets the same app info before the first request.
		mqPushSendServiceImpl.init(appInfo);
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Returning null leaves the step's exit status unchanged.
		return null;
	}

	/**
	 * beforeStep overwrites this value from the job parameters.
	 */
	public void setAppGrpKey(String appGrpKey) {
		this.appGrpKey = appGrpKey;
	}

	/**
	 * Set from configuration; write and insertInAppMsg use it.
	 */
	public void setInsertInAppMsg(String insertInAppMsg) {
		this.insertInAppMsg = insertInAppMsg;
	}

	/**
	 * Set from configuration; sendRequest runs it once per message uid.
	 */
	public void setSelectBlockTime(String selectBlockTime) {
		this.selectBlockTime = selectBlockTime;
	}
	

}
