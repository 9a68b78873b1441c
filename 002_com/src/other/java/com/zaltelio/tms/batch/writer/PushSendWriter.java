/*
 * Delivers each chunk of queued pushes and records their outcome. write groups the items by
 * message UID and stores an in-app message row for every item whose push type is not OP. It then
 * sends each group through the injected send service and finally enriches and batch-writes the
 * collected results through PushResultService; failed inserts or sends yield results with code
 * 4000. beforeStep must run first, since it loads the group key, group id and app info that write
 * relies on and initialises the send service that afterStep closes. The in-app insert SQL comes
 * from setInsertInAppMsg.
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
import org.springframework.batch.core.launch.JobExecutionNotRunningException;
import org.springframework.batch.core.launch.NoSuchJobExecutionException;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

public class PushSendWriter implements ItemWriter<PushQueue>, StepExecutionListener {
	
	private static final Logger log = LoggerFactory.getLogger(PushSendWriter.class);
	
    private static final String MASS = "MASS";

	@Autowired
    protected PushInfoService<App, PushMessage> pushInfoService;
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	private PlatformTransactionManager transactionManager;
	@Autowired
	protected PushSendService<List<PushQueue>, List<PushResult>> mgsPushSendServiceImpl;
	@Autowired
    protected AppUserRemover appUserRemover;
	@Autowired
	protected PushResultService pushResultService;
	
	/**
	 * Set from the job parameter app.grp.key in beforeStep, which replaces any value given through
	 * setAppGrpKey.
	 */
	protected String appGrpKey;
	private String insertInAppMsg;
	/**
	 * Read from the job execution context in beforeStep and stamped on every failure result.
	 */
	protected int appGrpId;
	/**
	 * Looked up once per step; its app OS map supplies the OS of failure results in sendRequest.
	 */
	protected App appInfo;
	
	/**
	 * This flag and the next two are passed unchanged to every send request.
	 */
	@Value("#{config['use.resend.gcm.for.private.failed']}")
    private boolean useResendGcm;
	
	@Value("#{config['tms.private.inactive.publish']}")
    private boolean privateInactivePublish;
	@Value("#{config['use.wakeup.gcm']}")
	private boolean useWakeupGcm;
	@Value("#{config['not.registed.android.immediately.update']}")
	private boolean immediatelyUpdate;
	/**
	 * When true, write first marks the whole chunk as being sent, before any insert or send.
	 */
	@Value("#{config['use.mgs.public.push']}")
	protected boolean useMgsPublicPush;
	
	public void write(List<? extends PushQueue> rawData) throws Exception {
		
		if (isSendStop()) {
			log.info("PushSendWriter Stop!!");
		}
		
		long startTime = System.currentTimeMillis();
		if(useMgsPublicPush)
		{
			// Unchecked cast so the chunk list can be handed to the service as a List<PushQueue>.
			List<PushQueue> pushQueues = (List<PushQueue>) rawData;
			pushResultService.batchUpdateSendingStatus(pushQueues);
			log.info("batch push que update");
		}
		
		List<Object[]> inAppMsgParams = new ArrayList();
		// Message UID to its queued items; the same map drives sending and later the push-id
		// lookup in makePushResult.
		Map<String, List<PushQueue>> msgUidMap = new HashMap<String, List<PushQueue>>();
		
		for (PushQueue pushQue : rawData) {
			// Groups by message UID: items with UIDs A, B, A give A→[first, third] and B→[second].
			List<PushQueue> pushQueList = msgUidMap.get(pushQue.getPushMessage().getMsgUid());
            if (pushQueList == null || pushQueList.isEmpty()) {
            	pushQueList = new ArrayList<PushQueue>();
            }
            pushQueList.add(pushQue);
            msgUidMap.put(pushQue.getPushMessage().getMsgUid(), pushQueList);
            
            // OP pushes are still sent but get no in-app message row.
            if(!pushQue.getPushType().equals("OP")){
	            // Column order matters: index 5 holds the message UID, which the failure path
	            // reads back; a MASS customer id is stored as an empty string.
	            inAppMsgParams.add(new Object[]{
	           		 					pushQue.getPushMessage().getExpireDate(),
	           		 					pushQue.getAppGrpId(),
	           		 					pushQue.getDeviceId(),
	           		 					("MASS".equals(pushQue.getCustId())) ? "" : pushQue.getCustId(),
	           		 					pushQue.getReqUid(),
	           		 					pushQue.getPushMessage().getMsgUid(),
	           		 					pushQue.getPushType(),
	           		 					pushQue.getPushMessage().getPushTitle(),
	           		 					pushQue.getPushMessage().getPushMsg(),
	           		 					pushQue.getPushMessage().getPushValue(),
	           		 					pushQue.getPushMessage().getPushKey(),
	           		 					pushQue.getPushMessage().getMsgType(),
	           		 					pushQue.getPushMessage().getInAppContent(),
	           		 					pushQue.getPushMessage().getPushImg(),
	           		 					pushQue.getPushMessage().getEtc1(),
	           		 					pushQue.getPushMessage().getEtc2(),
	           		 					pushQue.getPushMessage().getEtc3(),
	           		 					pushQue.getPushMessage().getEtc4(),
	           		 					pushQue.getPushMessage().getEtc5(),
	           		 					pushQue.getPushMessage().getEtc6()
	           		 			} );
            }
		}
		
		// Collects failure results from the insert fallback; a successful sendRequest replaces
		// this list with its own results.
		List<PushResult> resList = new ArrayList<PushResult>();
		try{
			insertInAppMsg(inAppMsgParams);
		}catch(Exception e){
			log.error("insert inAppMsg error",e);
			// After the batch insert fails, each row is retried alone so one bad row does not
			// block the others.
			for(Object[] param : inAppMsgParams){
				try{
					jdbcTemplate.update(insertInAppMsg, param);
				}catch(Exception e2){
					log.error("insert inAppMsg error : {}", param[0]);
					if(param.length > 5 && param[5] != null){
						// A row that still fails marks every queued item of its message UID as
						// failed, OP items included; two failing rows with the same UID add that
						// group twice.
						List<PushQueue> pushQueList = msgUidMap.get(param[5]);
						for(PushQueue pushQueue : pushQueList){
							addFailList(resList, pushQueue);
						}
					}
				}
			}
		}finally{
			log.info("insertUserMsg End [count:{}, elapseTime:{}]", inAppMsgParams.size(), (System.currentTimeMillis() - startTime));
			startTime = System.currentTimeMillis();
		}
		
		try {
			resList = sendRequest(msgUidMap);
			log.info("push send End [count:{}, elapseTime:{}]", resList.size(), (System.currentTimeMillis() - startTime));
		} catch(Exception e) {
			log.error("Push Send Error ", e);
			// Reached only if sendRequest itself throws: every item is marked failed, and the
			// return still runs the finally block, so these results are written too.
			for(PushQueue pushQueue : rawData){
				addFailList(resList, pushQueue);
			}
			return;
		} finally {
			startTime = System.currentTimeMillis();
			// Runs on success and failure alike: results are enriched from their queue items, then
			// written in one batch update.
			resList = makePushResult(resList, msgUidMap);
			pushResultService.batchUpdatePushResult(resList);
			log.info("update push result End [count:{}, elapseTime:{}]", resList.size(), (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * Builds a failure result whose message id joins push id, device id, request UID and customer
	 * id with &&, e.g. 7, d1, r1 and c1 give 7&&d1&&r1&&c1.
	 */
	private void addFailList(List<PushResult> resList, PushQueue pushQueue) {
    	StringBuilder sb = new StringBuilder();
    
    	sb.setLength(0);
		sb.append(pushQueue.getPushId()).append("&&")
			.append(pushQueue.getDeviceId()).append("&&").append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId());
		resList.add(new PushResult(appGrpId,"4000",sb.toString(), "U", pushQueue.getRowId()));
	}

	
	public List<PushResult> makePushResult(List<PushResult> resList, Map<String, List<PushQueue>> msgUidMap) {
    		
		// Index of queue items by push id; a later item with the same push id replaces an earlier
		// one.
		Map<Long,PushQueue> pushQueSearchList = new HashMap<Long,PushQueue>();
		
		for(String key : msgUidMap.keySet() ){
			List<PushQueue> pushQueList = msgUidMap.get(key);
			for(PushQueue pushQueue : pushQueList) {
				pushQueSearchList.put(pushQueue.getPushId(), pushQueue);
			}
		}
		
		for(PushResult pushResult : resList){
			// Each result's push id must match a queued item of this chunk, otherwise the lookup
			// returns null and the copy throws.
			pushResult.setResendType(pushQueSearchList.get(pushResult.getPushId()).getResendType());
			pushResult.setResendContent(pushQueSearchList.get(pushResult.getPushId()).getResendContent());
			pushResult.setResendToNumber(pushQueSearchList.get(pushResult.getPushId()).getResendToNumber());
			pushResult.setResendFromNumber(pushQueSearchList.get(pushResult.getPushId()).getResendFromNumber());
			pushResult.setResendSubject(pushQueSearchList.get(pushResult.getPushId()).getResendSubject());
			pushResult.setResendSenderKey(pushQueSearchList.get(pushResult.getPushId()).getResendSenderKey());
			pushResult.setResendTemplateCode(pushQueSearchList.get(pushResult.getPushId()).getResendTemplateCode());
			pushResult.setMktUseYn(pushQueSearchList.get(pushResult.getPushId()).getMktUseYn());
			pushResult.setSiteId(pushQueSearchList.get(pushResult.getPushId()).getSiteId());
			pushResult.setServerId(pushQueSearchList.get(pushResult.getPushId()).getServerId());
		}
		return resList;
	}

	/**
    *
    * PUSH 요청한다.
    *
    */
   private List<PushResult> sendRequest(Map<String, List<PushQueue>> msgUidMap) {
       List<PushResult> resList = new ArrayList<PushResult>();
       Set<String> msgUidSet = msgUidMap.keySet();
       List<PushResult> tmpResult = new ArrayList<PushResult>();
       // 1대 1 메시지를 위한 별도 리스트
       List<PushQueue> oneToOneList = new ArrayList<PushQueue>();
       // Example: UID A with 3 items and B and C with 1 each give one grouped request for A and
       // one pooled request for [B, C].
       for (String msgUid : msgUidSet) {
           if (msgUidMap.get(msgUid).size() == 1) {
               oneToOneList.addAll(msgUidMap.get(msgUid));
           } else {
               List<PushQueue> msgUidQueList = msgUidMap.get(msgUid);
               try
               {
                   // A grouped send passes the first item's message as the shared content for the
                   // whole group.
                   tmpResult = mgsPushSendServiceImpl.request(msgUidQueList, msgUidQueList.get(0).getPushMessage(), useResendGcm, privateInactivePublish, useWakeupGcm);
                   log.info("push send result : {} , msgUid :{}", tmpResult.size(), msgUid);
               } catch (Exception e) {
                   log.error("Push Request failed", e);
                   // The failed group is reported item by item; addAll copies elements, so
                   // clearing and refilling tmpResult leaves results already collected intact.
                   tmpResult.clear();

                   for (PushQueue pushQueue : msgUidQueList) {
                       // Failure entries take the OS that appInfo maps to the item's app id.
                       tmpResult.add(new PushResult(appGrpId, "4000", pushQueue.generateMessageId(), (String) appInfo.getAppOsMap().get(pushQueue.getAppId()), pushQueue.getRowId()));
                   }
               }
               resList.addAll(tmpResult);
           }
       }

       if (!oneToOneList.isEmpty()) {
           log.info("oneToOneList size: {}", oneToOneList.size());
           // As with the grouped sends, a failure here is reported as failures for these pushes only.
           try
           {
               tmpResult = mgsPushSendServiceImpl.request(oneToOneList, useResendGcm, privateInactivePublish, useWakeupGcm);
           } catch (Exception e) {
               log.error("Push Request failed", e);
               tmpResult = new ArrayList<PushResult>();
               for (PushQueue pushQueue : oneToOneList) {
                   tmpResult.add(new PushResult(appGrpId, "4000", pushQueue.generateMessageId(), (String) appInfo.getAppOsMap().get(pushQueue.getAppId()), pushQueue.getRowId()));
               }
           }
           resList.addAll(tmpResult);
       }

       return resList;
   }
	
	/**
	 * Always false here; being protected, it can be overridden to report a stop request.
	 */
	protected boolean isSendStop() throws NoSuchJobExecutionException, JobExecutionNotRunningException {
		return false;
	}

	/**
	 * REQUIRES_NEW only takes effect through a Spring proxy; this call comes from the same object,
	 * so the batch runs under a savepoint: a failed batch leaves none of its rows behind for the
	 * row-by-row retry of the caller.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
    protected void insertInAppMsg(List<Object[]> inAppMsgParams) {
        if(!inAppMsgParams.isEmpty()){
        	TransactionTemplate savepoint = new TransactionTemplate(transactionManager);
        	savepoint.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
        	savepoint.execute(status -> jdbcTemplate.batchUpdate(insertInAppMsg, inAppMsgParams));
        }
        
    }
	
	
	@Override
	public void beforeStep(StepExecution stepExecution) {
		// Both values must be present: app.grp.key as a job parameter and app.grp.id as a long in
		// the job execution context, narrowed to int.
		this.appGrpKey = stepExecution.getJobExecution().getJobParameters().getString("app.grp.key");
		this.appGrpId = (int) stepExecution.getJobExecution().getExecutionContext().getLong("app.grp.id");
		this.appInfo = pushInfoService.getAppInfo(appGrpKey);
		// The send service is initialised with this step's app info before any write and closed in
		// afterStep.
		mgsPushSendServiceImpl.init(appInfo);
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		mgsPushSendServiceImpl.close();
		// Returning null leaves the step's exit status unchanged.
		return null;
	}
	
	public void setAppGrpKey(String appGrpKey) {
		this.appGrpKey = appGrpKey;
	}

	public void setInsertInAppMsg(String insertInAppMsg) {
		this.insertInAppMsg = insertInAppMsg;
	}
	
}
