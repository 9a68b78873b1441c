/*
 * Spring Batch writer that handles each chunk of queued pushes by inserting one in-app message row
 * per item, sending the pushes through the push send service, and then storing one result per item
 * through the result service. beforeStep resolves the app group from the job parameters and
 * execution context and initializes the send service, and afterStep closes it, so write depends on
 * beforeStep having run first. Items are grouped by message UID. Groups with several items are
 * sent one request per group, while single-item groups are pooled into one combined request. Any
 * failed send becomes "4000" results keyed by push id, device id, request UID and customer id
 * joined with "&&".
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

public class PushSendWriter implements ItemWriter<PushQueue>, StepExecutionListener {
  private static final Logger log = LoggerFactory.getLogger(PushSendWriter.class);

  /**
   * Customer id value that is stored as an empty string in the in-app row.
   */
  private static final String MASS = "MASS";

  @Autowired
  protected PushInfoService<App, PushMessage> pushInfoService;
  @Autowired
  protected JdbcTemplate jdbcTemplate;
  /**
   * Send service that init in beforeStep and close in afterStep bracket around every write call of
   * the step.
   */
  @Autowired
  protected PushSendService<List<PushQueue>, List<PushResult>> mgsPushSendServiceImpl;
  
  @Autowired
  protected AppUserRemover appUserRemover;

  @Autowired
  protected PushResultService pushResultService;

  /**
   * Filled from the job parameter "app.grp.key" in beforeStep, or through the setter.
   */
  protected String appGrpKey;

  /**
   * SQL set through the setter, with placeholders that must match, in order, the 21 values built
   * per item in write.
   */
  private String insertInAppMsg;

  /**
   * Read as a long from the execution context key "app.grp.id" and narrowed to int; it is stamped
   * on every PushResult.
   */
  protected int appGrpId;
  /**
   * Its app OS map supplies the OS value of the failure results built in sendRequest.
   */
  protected App appInfo;

  /**
   * This flag and the next two are passed unchanged to every request call.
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
   * When true, the whole chunk is marked as sending before any insert or send.
   */
  @Value("#{config['use.mgs.public.push']}")
  protected boolean useMgsPublicPush;

  @Override
  public void write(List<? extends PushQueue> rawData) throws Exception {
    if (isSendStop()) {
      log.info("PushSendWriter Stop!!");
    }

    long startTime = System.currentTimeMillis();
    
    if(useMgsPublicPush) {
    	// The cast only changes the generic type; the chunk list itself is what gets passed.
    	List<PushQueue> pushQueues = (List<PushQueue>)rawData;
    	pushResultService.batchUpdateSendingStatus(pushQueues);    	
    	log.info("batch push que update");    	
    }

    List<Object[]> inAppMsgParams = new ArrayList<>();

    // Keeps chunk order inside each group, but HashMap leaves group order undefined. For example,
    // A(m1), B(m2), C(m1) gives m1:[A,C] and m2:[B].
    Map<String, List<PushQueue>> msgUidMap = new HashMap<>();
    for (PushQueue pushQue : rawData) {
      List<PushQueue> pushQueList = msgUidMap.get(pushQue.getPushMessage().getMsgUid());
      
      // A stored list is never empty, so in practice only null triggers a new list; putting the
      // same list back is harmless.
      if (pushQueList == null || pushQueList.isEmpty()) {
        pushQueList = new ArrayList<>();
      } 
      
      pushQueList.add(pushQue);
      msgUidMap.put(pushQue.getPushMessage().getMsgUid(), pushQueList);    

      System.err.println("=====================================");
      System.err.println("getCustId : " + pushQue.getCustId());
      System.err.println("getPushTitle : " + pushQue.getPushMessage().getPushTitle());
      System.err.println("getMsgGrpCd : " + pushQue.getPushMessage().getMsgGrpCd());
      System.err.println("=====================================");

      // Mass pushes carry no customer id in the row, because MASS is written as "".
      inAppMsgParams.add(new Object[]{
          pushQue.getPushMessage().getExpireDate(),
          pushQue.getAppGrpId(),
          pushQue.getDeviceId(),
          MASS.equals(pushQue.getCustId()) ? "" : pushQue.getCustId(),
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
          pushQue.getPushMessage().getEtc6(),
          pushQue.getPushMessage().getMsgGrpCd()
      });
    }

    // Stays null until sendRequest returns, which lets the catch know whether any results exist.
    List<PushResult> resList = null;

    try {
      insertInAppMsg(inAppMsgParams);
      log.info("insertUserMsg End [count:{}, elapseTime:{}]", inAppMsgParams.size(), System.currentTimeMillis() - startTime);

      startTime = System.currentTimeMillis();
      resList = sendRequest(msgUidMap);
      log.info("push send End [count:{}, elapseTime:{}]", resList.size(), System.currentTimeMillis() - startTime);
    } catch (Exception e) {
      log.error("Push Send Error ", e);
      // Results already returned by sendRequest are kept as they are; only a missing list is
      // rebuilt for the whole chunk.
      if (resList == null) {
        resList = new ArrayList<>();
        // send 처리 시 error 발생한 경우
        // Queue에서 가져온 push들을 잃어버리지 않도록 모든 Data에 대해 Error Result 설정
        StringBuilder sb = new StringBuilder();
        for (PushQueue pushQueue : rawData) {
          sb.setLength(0);
          sb.append(pushQueue.getPushId()).append("&&")
                  .append(pushQueue.getDeviceId()).append("&&")
                  .append(pushQueue.getReqUid()).append("&&")
                  .append(pushQueue.getCustId())
                  .toString();
          // For example, push 7, device d1, request r9 and customer MASS give the key
          // "7&&d1&&r9&&MASS" with code "4000" and the literal "U" in the OS slot.
          resList.add(new PushResult(appGrpId, "4000", sb.toString(), "U", pushQueue.getRowId()));
        }
      }
      // Rethrowing lets the step see the failure, while finally still stores the results built
      // above.
      throw e;
    } finally {
      startTime = System.currentTimeMillis();
      
      // Runs on success and on failure; in both cases resList is non-null by this point.
      pushResultService.batchUpdatePushResult(resList);
      log.info("update push result End [count:{}, elapseTime:{}]", resList.size(), System.currentTimeMillis() - startTime);
    }
  }

  /**
   * Returns results for every item in the map: the results of each multi-item group request, plus
   * those of one pooled request for all single-item groups.
   */
  private List<PushResult> sendRequest(Map<String, List<PushQueue>> msgUidMap) {
    List<PushResult> resList = new ArrayList<>();
    Set<String> msgUidSet = msgUidMap.keySet();

    List<PushResult> tmpResult = new ArrayList<>();
    
    // msgUid 당 1건뿐인 push는 모아서 한 번에 요청
    List<PushQueue> oneToOneList = new ArrayList<>();
    for(String msgUid : msgUidSet ) {
      // Single-item groups are deferred and sent together after the loop.
      if(msgUidMap.get(msgUid).size() == 1) {
        oneToOneList.addAll(msgUidMap.get(msgUid));
        continue;
      }      

      List<PushQueue> msgUidQueList = msgUidMap.get(msgUid);
      try {        
        // Every item in the group shares this msgUid, so the first item's message serves as the
        // common message for the request.
        tmpResult = mgsPushSendServiceImpl.request(msgUidQueList, msgUidQueList.get(0).getPushMessage(), useResendGcm, privateInactivePublish, useWakeupGcm); 
        log.info("push send result : {} , msgUid :{}", tmpResult.size(), msgUid);
      } catch (Exception e) {
        log.error("Push Request failed", e);
        // Earlier results were already copied into resList by addAll, so clearing here drops none
        // of them; the list is refilled with "4000" rows using each item's OS from appInfo.
        tmpResult.clear();
        
        StringBuilder sb = new StringBuilder();
        for (PushQueue pushQueue : msgUidQueList) {
          sb.setLength(0);
          sb.append(pushQueue.getPushId()).append("&&")
                  .append(pushQueue.getDeviceId()).append("&&")
                  .append(pushQueue.getReqUid()).append("&&")
                  .append(pushQueue.getCustId())
                  .toString();
          tmpResult.add(new PushResult(appGrpId, "4000", sb.toString(), (String) appInfo.getAppOsMap().get(pushQueue.getAppId()), pushQueue.getRowId()));
        }        
      } 
      
      resList.addAll(tmpResult);
    }
    
    if(!oneToOneList.isEmpty()) {
      log.info("oneToOneList size: {}", oneToOneList.size());
      // A failure here marks only the batched single items as "4000". Results of groups already
      // sent above are kept.
      try {
        // This overload takes no shared message, since each pooled item has a different msgUid.
        tmpResult = mgsPushSendServiceImpl.request(oneToOneList, useResendGcm, privateInactivePublish, useWakeupGcm); 
      } catch (Exception e) {
        log.error("Push Request failed", e);
        tmpResult = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (PushQueue pushQueue : oneToOneList) {
          sb.setLength(0);
          sb.append(pushQueue.getPushId()).append("&&")
                  .append(pushQueue.getDeviceId()).append("&&")
                  .append(pushQueue.getReqUid()).append("&&")
                  .append(pushQueue.getCustId());
          tmpResult.add(new PushResult(appGrpId, "4000", sb.toString(), (String) appInfo.getAppOsMap().get(pushQueue.getAppId()), pushQueue.getRowId()));
        }
      }
      resList.addAll(tmpResult);
    }

    return resList;
  }

  /**
   * Hook checked at the start of write; here it returns false.
   */
  protected boolean isSendStop() throws NoSuchJobExecutionException, JobExecutionNotRunningException {
    return false;
  }


  /**
   * An empty list skips the database call; insert errors are logged and swallowed, so sending
   * still goes ahead.
   */
  protected void insertInAppMsg(List<Object[]> inAppMsgParams) {
    if (!inAppMsgParams.isEmpty()) {
      try {
        jdbcTemplate.batchUpdate(insertInAppMsg, inAppMsgParams);
      } catch (Exception e) {
        log.error("insert inAppMsg error", e);
      }
    }
  }

  @Override
  public void beforeStep(StepExecution stepExecution) {
    appGrpKey = stepExecution.getJobExecution().getJobParameters().getString("app.grp.key");
    appGrpId = (int)(stepExecution.getJobExecution().getExecutionContext().getLong("app.grp.id"));
    // appInfo must be loaded before init, which receives it.
    appInfo = pushInfoService.getAppInfo(appGrpKey);

    mgsPushSendServiceImpl.init(appInfo);
  }

  @Override
  public ExitStatus afterStep(StepExecution stepExecution) {
    // Returning null leaves the step's exit status unchanged.
    mgsPushSendServiceImpl.close();

    return null;
  }

  public void setAppGrpKey(String appGrpKey) {
    this.appGrpKey = appGrpKey;
  }

  /**
   * Must be set before the first write, since insertInAppMsg passes this SQL to batchUpdate.
   */
  public void setInsertInAppMsg(String insertInAppMsg) {
    this.insertInAppMsg = insertInAppMsg;
  }
}
