/*
 * Handles a chunk of push-queue rows for resending. A config flag decides what happens to each
 * row. When the flag is on, rows are grouped by message UID into Android ("A") and iOS ("I") maps.
 * When it is off, every row is marked as an error and written back through the push result
 * service. beforeStep must run before any sending: it loads the app group's info from the
 * "app.grp.key" job parameter and initialises the MQ send service with it. The two private resend
 * helpers send grouped rows and store the results, falling back to one-by-one updates when the
 * batch update fails.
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
import com.zaltelio.tms.constrants.StatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * As a Spring Batch StepExecutionListener as well as an ItemWriter, this class gets beforeStep
 * when the step starts. Its instance fields therefore carry per-step state into every chunk
 * handled by write.
 */
public class PushReSendWriter implements ItemWriter<PushQueue>, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(PushReSendWriter.class);

    @Autowired
    protected PushInfoService<App, PushMessage> pushInfoService;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Autowired
    protected PushSendService mqPushSendServiceImpl;

    @Autowired
    protected PushResultService pushResultService;

    @Autowired
    protected AppUserRemover appUserRemover;

    /**
     * Step-scoped state filled by beforeStep. setAppGrpKey can preset the key, but beforeStep
     * replaces it with the job parameter value.
     */
    protected String appGrpKey;
    protected App appInfo;

    /**
     * Gates both routes. In write, false sends every row down the error path. In resendGcm and
     * resendApns, false means nothing is sent, including on the APNS route.
     */
    @Value("#{config['use.resend.gcm.for.private.failed']}")
    private boolean useResendGcm;

    @Value("#{config['not.registed.android.immediately.update']}")
    private boolean immediatelyUpdate;

    @Override
    public void write(List<? extends PushQueue> rawData) throws Exception {
    	
    	long startTime = System.currentTimeMillis();
        
        // Each key is a message UID and each value lists every queue row carrying that message.
        // This lets one message go to many devices in a single send.
        Map<String, List<PushQueue>> reSendGcmMsgUidMap = new HashMap<String, List<PushQueue>>();
        Map<String, List<PushQueue>> reSendApnsMsgUidMap = new HashMap<String, List<PushQueue>>();
        List<PushQueue> removePushQueList = new ArrayList<PushQueue>();

		List<Object[]> inAppMsgParams = new ArrayList<Object[]>();
        for (PushQueue pushQue : rawData) {
	        inAppMsgParams.add( new Object[] { pushQue.getPushId(), pushQue.getExpireDate(), pushQue.getPushId(),
	        		pushQue.getAppGrpId(), pushQue.getDeviceId(), pushQue.getCustId(), pushQue.getReqUid(),
	                pushQue.getPushMessage().getMsgUid(), pushQue.getPushType(), pushQue.getPushMessage().getPushTitle(),
	                pushQue.getPushMessage().getPushMsg(), pushQue.getPushMessage().getPushValue(), pushQue.getPushMessage().getPushKey(),
	                pushQue.getPushMessage().getMsgType(), pushQue.getPushMessage().getInAppContent(), pushQue.getPushMessage().getPushImg(),
	                pushQue.getPushMessage().getEtc1(), pushQue.getPushMessage().getEtc2(), pushQue.getPushMessage().getEtc3(),
	                pushQue.getPushMessage().getEtc4(), pushQue.getPushMessage().getEtc5(), pushQue.getPushMessage().getEtc6(),
	                pushQue.getServerId()} );
        	
            // Rows are routed by OS code. "A" goes to the GCM group and "I" to the APNS group. Any
            // other code joins neither group and is not marked or written back either.
            if(useResendGcm) {
	        	if(pushQue.getOs().equals("A")) {
	        		// Get-or-create: the put below matters only when a new list was just made. For
	        		// example, three Android rows with the same msgUid end up as one list of three
	        		// under that key.
	        		List<PushQueue> pushQueGcmList = reSendGcmMsgUidMap.get(pushQue.getPushMessage().getMsgUid());
	        		if(pushQueGcmList == null) {
	        			pushQueGcmList = new ArrayList<PushQueue>();
	        		}
	        		pushQueGcmList.add(pushQue);
	        		reSendGcmMsgUidMap.put(pushQue.getPushMessage().getMsgUid(), pushQueGcmList);
	        	} else if(pushQue.getOs().equals("I")) {
	        		List<PushQueue> pushQueApnsList = reSendApnsMsgUidMap.get(pushQue.getPushMessage().getMsgUid());
	        		if(pushQueApnsList == null) {
	        			pushQueApnsList = new ArrayList<PushQueue>();
	        		}
	        		pushQueApnsList.add(pushQue);
	        		reSendApnsMsgUidMap.put(pushQue.getPushMessage().getMsgUid(), pushQueApnsList);
	        	}
        	} else {
        		// With resending disabled, each row is marked with the ERROR status and error code
        		// "7500", then queued for the batch update below.
        		pushQue.setSendStatus(StatusType.ERROR.getCode());
        		pushQue.setErrorCode("7500");
        		removePushQueList.add(pushQue);
        	}
        	log.debug("pushQue [s:{}, e:{}]", pushQue.getSendStatus(), pushQue.getErrorCode());
        }
        
        // Skips the database call for an empty list. Only rows from the disabled branch are
        // written back here.
        if(!removePushQueList.isEmpty()) {
        	pushResultService.batchUpdatePushQueue(removePushQueList);
        }
    }
    
    /**
     * For each message UID group, a single row is sent with sendGcmMessage. A larger group is
     * copied into an array and sent as one multicast with null as the second argument, and its
     * results are added all at once. startTime is used only for the elapsed time in the final log
     * line.
     */
    private void resendGcm(long startTime, Map<String, List<PushQueue>> reSendGcmMsgUidMap) {
    	
		List<PushResult> resList = new ArrayList<PushResult>();
        
        if(useResendGcm && !reSendGcmMsgUidMap.keySet().isEmpty()) {
	        Set<String> keySet = reSendGcmMsgUidMap.keySet();
	    	for(String key: keySet) {
	    		List<PushQueue> pushQueList = reSendGcmMsgUidMap.get(key);
	    		if(pushQueList.size() == 1) {
	    			resList.add(mqPushSendServiceImpl.sendGcmMessage(pushQueList.get(0)));
	    		} else {
	    			// Passing a presized array makes toArray fill that same array rather than
	    			// allocate a new one.
	    			PushQueue[] resendQueues = new PushQueue[pushQueList.size()];
	    			pushQueList.toArray(resendQueues);
	    			resList.addAll(mqPushSendServiceImpl.sendGcmMulticastMessage(resendQueues, null));
	    		}
	    	}
    	
    	}
        
    	// Results are stored in one batch first. If the batch throws, each result is updated on
    	// its own, so one bad row does not lose the others. A per-row failure is logged and
    	// skipped.
    	if(!resList.isEmpty()) {
    		try {
    			pushResultService.batchUpdatePushResult(resList);
    		} catch(Exception e) {
    			log.error("update push result "
    					+ "", e);
    			for(PushResult result : resList) {
    				
    				try {
    					pushResultService.updatePushResult(result);
    				} catch(Exception e2) {
    					log.error("push result update error {}, [{}]", e2, result.toString());
    				}
    			}
    		}
	    	
    		log.info("push ReSend End [count:{}, elapseTime:{}]", resList.size(), (System.currentTimeMillis() - startTime));
    	}
    }

    /**
     * Mirrors resendGcm for APNS, except that only groups holding exactly one row are sent,
     * through sendApnsMessage. Groups of two or more add no result.
     */
    private void resendApns(long startTime, Map<String, List<PushQueue>> reSendApnsMsgUidMap) {
    	List<PushResult> resList = new ArrayList<PushResult>();
        
        if(useResendGcm && !reSendApnsMsgUidMap.keySet().isEmpty()) {
	        Set<String> keySet = reSendApnsMsgUidMap.keySet();
	    	for(String key: keySet) {
	    		List<PushQueue> pushQueList = reSendApnsMsgUidMap.get(key);
	    		if(pushQueList.size() == 1) {
	    			resList.add(mqPushSendServiceImpl.sendApnsMessage(pushQueList.get(0)));
	    		}
	    	}
    	}
        
    	// Same storage pattern as the GCM route: batch update first, then row-by-row updates with
    	// logged failures if the batch throws.
    	if(!resList.isEmpty()) {
    		try {
    			pushResultService.batchUpdatePushResult(resList);
    		} catch(Exception e) {
    			log.error("update push result "
    					+ "", e);
    			for(PushResult result : resList) {
    				
    				try {
    					pushResultService.updatePushResult(result);
    				} catch(Exception e2) {
    					log.error("push result update error {}, [{}]", e2, result.toString());
    				}
    			}
    		}
	    	
    		log.info("push ReSend End [count:{}, elapseTime:{}]", resList.size(), (System.currentTimeMillis() - startTime));
    	}
    }
    
	@Override
	public void beforeStep(StepExecution stepExecution) {
		// The send service needs the app info before any message is sent, so this load and init
		// must happen here, ahead of the first chunk.
		this.appGrpKey = stepExecution.getJobExecution().getJobParameters().getString("app.grp.key");
		this.appInfo = this.pushInfoService.getAppInfo(this.appGrpKey);
		this.mqPushSendServiceImpl.init(this.appInfo);
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Leaves the step's outcome unchanged by returning the exit status it was given.
		return stepExecution.getExitStatus();
	}

	public void setAppGrpKey(String appGrpKey) {
		this.appGrpKey = appGrpKey;
	}
	
}
