/*
 * A Spring Batch writer that turns each chunk of direct-queue items into push requests on a
 * message queue. Before the step it loads app info for the configured app group key. Each write
 * first updates the queue rows, then sorts the items whose notification flag is not N by OS and
 * priority into four requests, sends the non-empty ones to two producers, and records one result
 * row per item. When a batch database call throws, it falls back to per-item calls.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.DirectQueue;
import com.zaltelio.tms.batch.domain.DirectQueueResult;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.DirectPushResultService;
import com.zaltelio.tms.batch.service.MqProducer;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPush;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DirectPushSendWriter implements ItemWriter<DirectQueue>, StepExecutionListener {

    private static final Logger            log = LoggerFactory.getLogger(DirectPushSendWriter.class);

    @Autowired
    protected PushSendService<List<PushQueue>, List<PushResult>> mgsPushSendServiceImpl;    
    
    /**
     * Must be set through setAppGrpKey before beforeStep runs, because beforeStep uses it to load
     * appInfo.
     */
    protected String  	                   appGrpKey;
    protected App                          appInfo;
    
    @Autowired
    @Qualifier("mqAutoReqProducer")
    private MqProducer mqAutoReqProducer;

    /**
     * Fast requests go to this producer, and normal ones go to mqAutoReqProducer.
     */
    @Autowired
    @Qualifier("mqFastAutoReqProducer")
    private MqProducer mqFastAutoReqProducer;
    
    @Autowired
    protected DirectPushResultService      directPushResultService;
    
    @Autowired
    protected PushInfoService<App, PushMessage> pushInfoService;
    

    @Override
    public void beforeStep(StepExecution stepExecution) {
        // Runs once before any write, because write reads the Android and iOS app keys from
        // appInfo.
        appInfo                 = pushInfoService.getAppInfo(appGrpKey);
    }
    
    @Override
    public void write(List<? extends DirectQueue> rawData) throws Exception {
        // Four builders are created fresh for each chunk: GCM and APNS, each in a normal and a
        // fast form. "A" and "I" pick the app key per OS, and the builders differ only in which
        // producer later receives them.
        MgsPush.Request.Builder gcmRequestBuilder = MgsPush.Request.newBuilder()
            .setAppKey(appInfo.getAppKey("A"))
            .setAckMode(MgsPush.Request.AckMode.ACK)    
            .setPushChnType(MgsPush.PushChnType.GCM)
            .setSendType(MgsPush.Request.SendType.ONE2ONE)    
            .setSeverId("01");
        
        MgsPush.Request.Builder gcmFastRequestBuilder = MgsPush.Request.newBuilder()
            .setAppKey(appInfo.getAppKey("A"))
            .setAckMode(MgsPush.Request.AckMode.ACK)    
            .setPushChnType(MgsPush.PushChnType.GCM)
            .setSendType(MgsPush.Request.SendType.ONE2ONE)    
            .setSeverId("01");
        
        MgsPush.Request.Builder apnsRequestBuilder = MgsPush.Request.newBuilder()
            .setAppKey(appInfo.getAppKey("I"))
            .setAckMode(MgsPush.Request.AckMode.ACK)    
            .setPushChnType(MgsPush.PushChnType.APNS)
            .setSendType(MgsPush.Request.SendType.ONE2ONE)    
            .setSeverId("01");  
        
        MgsPush.Request.Builder apnsFastRequestBuilder = MgsPush.Request.newBuilder()
            .setAppKey(appInfo.getAppKey("I"))
            .setAckMode(MgsPush.Request.AckMode.ACK)    
            .setPushChnType(MgsPush.PushChnType.APNS)
            .setSendType(MgsPush.Request.SendType.ONE2ONE)    
            .setSeverId("01");
        
        // This single payload builder is reused for every item.
        MgsPush.PushPayload.Builder payloadBuilder = MgsPush.PushPayload.newBuilder();

        // Queue rows are updated before anything is sent. If the batch update throws, each item is
        // retried on its own, and any failure there is only logged and never rethrown.
        try {
            List<DirectQueue> directQueues = (List<DirectQueue>) rawData;
            directPushResultService.batchUpdateDirectQueue(directQueues);
        } catch (Exception e) {
            log.warn("[DIRECT] TMS_QUEUE batch update fail {}", e.getMessage());
            for (DirectQueue item : rawData) {
                try {
                    directPushResultService.updateDirectQueue(item);
                } catch (Exception e2) {
                    log.error("[DIRECT] TMS_QUEUE update fail [{}] msg:{}", item.toString(), e2.getMessage());
                }
            }
        }
        
        StringBuilder sb = new StringBuilder();        
        List<DirectQueueResult> resultList =  new ArrayList<>();
        
        for(DirectQueue item : rawData) {
            
            // 앱 수신 동의 한 고객만 전송
            if ("N".equals(item.getNotiFlag())) {
                // Items flagged N are not sent, but they still get a result row with return code
                // 4400 and the default type S.
                resultList.add(new DirectQueueResult(item, "4400"));
                continue;
            }
            
            // Clears the state left over from the previous item.
            payloadBuilder.clear();
            sb.setLength(0);
            
            // The payload id joins a fixed prefix, the device id, the request uid and the customer
            // id with "&&". For example, device 7, uid R1 and customer C9 give
            // PUSH_ID_VALUE&&7&&R1&&C9.
            sb.append("PUSH_ID_VALUE")
              .append("&&")
              .append(item.getDeviceId())
              .append("&&")
              .append(item.getReqUid())
              .append("&&")
              .append(item.getCustId())
              .toString();     
            
            payloadBuilder.setId(sb.toString())
    		              .setToken(item.getPushToken());
            
            if ("A".equals(item.getAppOs())) {
                payloadBuilder.setGcmMessage(makeGcmMqMessage(item));
                if (item.getPriority() > 0) {
                    gcmFastRequestBuilder.addPayload(payloadBuilder.build());
                } else {
                    gcmRequestBuilder.addPayload(payloadBuilder.build());
                }                
            } else if ("I".equals(item.getAppOs())) {
                payloadBuilder.setApnsMessage(makeApnsMqMessage(item));
                if (item.getPriority() > 0) {
                    apnsFastRequestBuilder.addPayload(payloadBuilder.build());
                } else {
                    apnsRequestBuilder.addPayload(payloadBuilder.build());
                }                  
            }
            
            // 처리한 결과 저장
            resultList.add(new DirectQueueResult(item));
        }
        
        // send data
        if(!apnsFastRequestBuilder.getPayloadList().isEmpty()) {
            // Only builders that hold payloads are sent, with the fast ones first. A chunk made up
            // only of N-flagged items sends nothing.
            mqFastAutoReqProducer.send(apnsFastRequestBuilder.build());
        }
        if(!gcmFastRequestBuilder.getPayloadList().isEmpty()) {
            mqFastAutoReqProducer.send(gcmFastRequestBuilder.build());
        }        
        if(!apnsRequestBuilder.getPayloadList().isEmpty()) {
            mqAutoReqProducer.send(apnsRequestBuilder.build());
        } 
        if(!gcmRequestBuilder.getPayloadList().isEmpty()) {
            mqAutoReqProducer.send(gcmRequestBuilder.build());
        }        
        
        // insert result
        try {
            log.info("[DIRECT] result size :{}", resultList.size());
            // Results are written only after sending, with the same batch-then-per-item fallback
            // as the queue update. An exception from a producer is not caught, so it leaves write
            // before any results are stored.
            directPushResultService.batchInsertDirectQueueResult(resultList);
        } catch (Exception e) {
            log.error("[DIRECT] TMS_QUEUE_RESULT batch update fail {}", e);
            for (DirectQueueResult item : resultList) {
                try {
                    directPushResultService.insertDirectQueueResult(item);
                } catch (Exception e2) {
                    log.error("[DIRECT] TMS_QUEUE_RESULT update fail [{}] msg:{}", item.toString(), e2.getMessage());
                }
            }
        }

        
        // N-flagged items appear in none of these four counts.
        log.info("ActiveMQ SEND [END] APNS:{},GCM:{},APNS_fast:{},GCM_fast:{}", 
                apnsRequestBuilder.getPayloadList().size(), 
                gcmRequestBuilder.getPayloadList().size(),
                apnsFastRequestBuilder.getPayloadList().size(),
                gcmFastRequestBuilder.getPayloadList().size()
        );

    }

	private MgsPush.GcmMessage makeGcmMqMessage(DirectQueue item) {
		MgsPush.GcmMessage.Builder gcmMsgBuilder = MgsPush.GcmMessage.newBuilder();
		
		// Sets a fixed time-to-live of 1800 and takes the title, body and image from the item. The
		// message id is DIRECT_SEQ followed by seq, so seq 42 gives DIRECT_SEQ42.
		gcmMsgBuilder.setTimeToLive(1800)
					.setDelayWhileIdle(false)
					.setPushRichContent("")
					.setPushNotiTitle(item.getSubject())
					.setPushNotiMsg(item.getContent())
					.setPushNotiImg(item.getImgUrl())
					.setMsgType("T")
					.setMsgId("DIRECT_SEQ" + item.getSeq());
		
		JSONObject json = new JSONObject();

		// When pushValue is present it goes under the key "l"; otherwise the push data is an empty
		// JSON object.
		if (!StringUtils.isNull(item.getPushValue())){
			json.put("l", StringUtils.validString(item.getPushValue()));
		}
		
		gcmMsgBuilder.setPushData(json.toString());	
		
		return gcmMsgBuilder.build();
	}
	
	private MgsPush.ApnsMessage makeApnsMqMessage(DirectQueue item) {
		MgsPush.ApnsMessage.Builder apnsMsgBuilder = MgsPush.ApnsMessage.newBuilder();
		// APNS carries a single message text, so the subject and content are joined by a newline.
		// It uses the same message id as GCM and sends pushValue, when present, under push key
		// "l".
		apnsMsgBuilder.setMessage(item.getSubject() + "\n" + item.getContent())
					  .setSound(StringUtils.validString(""))
					  .setMsgType("T")
					  .setMsgId("DIRECT_SEQ" + item.getSeq());
		
		if (!StringUtils.isNull(item.getPushValue())){
			apnsMsgBuilder.setPushKey("l")
			      .setPushValue(StringUtils.validString(item.getPushValue()));
		}
		return apnsMsgBuilder.build();
	}

	/**
	 * Returning null leaves the step's exit status unchanged.
	 */
	@Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        return null;
    }
    
    public void setAppGrpKey(String appGrpKey) {
        this.appGrpKey = appGrpKey;
    }


}
