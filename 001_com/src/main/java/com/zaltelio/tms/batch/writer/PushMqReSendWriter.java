/*
 * Writes chunks of queued push items that are due for a resend, either reporting them back over MQ
 * as expired or sending them again through GCM. When the resend flag is off, write turns each item
 * into a TTL_EXPIRED response payload and sends it to the campaign or auto MQ producer, chosen by
 * the reqUid prefix. When the flag is on, write groups the items by message uid and resendGcm
 * sends each group over HTTP or XMPP, chosen by the configured GCM type. resendGcm then records
 * the outcome by deleting or updating resend rows through PushResultService. beforeStep must run
 * before write, because it loads the app info and initialises both GCM services that resendGcm
 * uses.
 */
package com.zaltelio.tms.batch.writer;

import com.google.android.gcm.ccs.server.CcsConnectionManager;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.AppUserRemover;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.batch.service.MqProducer;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.batch.service.PushResultService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.batch.service.impl.GcmCcsService;
import com.zaltelio.tms.common.model.mq.PushSendType;
import com.zaltelio.tms.mq.model.MgsPush;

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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public class PushMqReSendWriter implements ItemWriter<PushQueue>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(PushMqReSendWriter.class);

	@Autowired
	protected PushInfoService<App, PushMessage> pushInfoService;

	@Autowired
	protected PushSendService<List<PushQueue>, List<PushResult>> mgsPushSendServiceImpl;

	@Autowired
	protected PushResultService pushResultService;
	
	@Autowired
	protected AppUserRemover appUserRemover;
	
	/**
	 * Both fields are set in beforeStep; appInfo supplies the GCM API key and app group id that
	 * every resend uses.
	 */
	protected String appGrpKey;
	protected App appInfo;

	/**
	 * When true, write defers every item to resendGcm and builds no MQ responses in write itself.
	 */
	@Value("#{config['use.resend.gcm.for.private.failed']}")
	private boolean useResendGcm;
	
	@Value("#{config['not.registed.android.immediately.update']}")
	private boolean immediatelyUpdate;
	
	/**
	 * Compared case-insensitively with "http" and "xmpp"; any other value sends nothing and
	 * records nothing.
	 */
	@Value("#{config['send.gcm.type']}")
	private String gcmType;

	@Autowired GcmCcsService gcmCcsService;
	@Autowired @Qualifier("gcmHttpServiceImpl") GcmHttpService<PushResult, PushQueue> gcmHttpServiceImpl;

	@Autowired @Qualifier("mqCampResProducer")
	private MqProducer mqCampResProducer;

	@Autowired @Qualifier("mqAutoResProducer")
	private MqProducer mqAutoResProducer;

	@Autowired
	CcsConnectionManager ccsConnectionManager;
	
	/**
	 * Only read on the XMPP path, where it decides whether responses are also pushed to MQ.
	 */
	@Value("#{config['sending.status.mq.response.insert']}")
	protected boolean isSendDataInsert;
	
	@Override
	public void write(List<? extends PushQueue> rawData) throws Exception{

		long startTime = System.currentTimeMillis();


		// Groups resend items by message uid so that items sharing one message can go out in a
		// single HTTP list call.
		Map<String, List<PushQueue>> reSendGcmMsgUidMap = new HashMap<String, List<PushQueue>>(); //msg_uid 별 맵
		List<PushQueue> pushQueList = null;

		MgsPush.Response.Builder mqAutoResponseBuilder = MgsPush.Response.newBuilder();
		MgsPush.Response.Builder mqCampResponseBuilder = MgsPush.Response.newBuilder();
		MgsPush.Response.ResponsePayload.Builder responsePayloadBuilder = MgsPush.Response.ResponsePayload.newBuilder();
 		
		for(PushQueue pushQue : rawData) {
		
			// gcm 재전송 건은 응답처리시 행성한다.
			if( useResendGcm ) {

				// Fetches the list for this uid or starts a new one; the put is repeated on every
				// item but is harmless for an existing list.
				pushQueList = reSendGcmMsgUidMap.get(pushQue.getPushMessage().getMsgUid());

				if(pushQueList == null ) {
					pushQueList = new ArrayList<PushQueue>();
				}

				pushQueList.add(pushQue);
				reSendGcmMsgUidMap.put(pushQue.getPushMessage().getMsgUid(), pushQueList);

			} else {

				// The id joins four fields with "&&", e.g. push 7, device d1, req CC12, cust u9
				// gives "7&&d1&&CC12&&u9". All three fields are set on every pass, so reusing the
				// builder without clear leaves nothing stale.
				responsePayloadBuilder.setId(pushQue.getPushId() + "&&" + pushQue.getDeviceId() + "&&" + pushQue.getReqUid() + "&&" + pushQue.getCustId());
				responsePayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.TTL_EXPIRED);
				responsePayloadBuilder.setServerId(pushQue.getServerId());

				// Items whose reqUid starts with neither "CC" nor "AA" get no response at all.
				if(pushQue.getReqUid().startsWith("CC")) {
					mqCampResponseBuilder.addResPayload(responsePayloadBuilder.build());
				} else if(pushQue.getReqUid().startsWith("AA")) {
					mqAutoResponseBuilder.addResPayload(responsePayloadBuilder.build());
				}
	
			}

		}

		// Each producer is called only when it has at least one payload, so an empty chunk sends
		// no MQ message.
		if(!mqCampResponseBuilder.getResPayloadList().isEmpty()) {
			mqCampResProducer.send(mqCampResponseBuilder.build());
		}

		if(!mqAutoResponseBuilder.getResPayloadList().isEmpty()) {
			mqAutoResProducer.send(mqAutoResponseBuilder.build());
		}

		resendGcm(startTime, reSendGcmMsgUidMap);

	}

	private void resendGcm(long startTime, Map<String, List<PushQueue>> reSendGcmMsgUidMap ) {

		List<PushResult> resList = new ArrayList<PushResult>();

		// A map can only be non-empty when the flag is on, so the flag check here mirrors the
		// branch taken in write.
		if( useResendGcm && !reSendGcmMsgUidMap.keySet().isEmpty() ) {

			Set<String> keySet = reSendGcmMsgUidMap.keySet();

			for( String key : keySet ) {

				List<PushQueue> pushQueList = reSendGcmMsgUidMap.get(key);

				if( "http".equalsIgnoreCase(gcmType) ) {

					// A group of one uses the single-message call; larger groups go through the
					// list call, which returns one result per item.
					if( pushQueList.size() == 1 ) {
						
						resList.add(gcmHttpServiceImpl.sendGcmMessage(pushQueList.get(0), appInfo.getGcmApiKey()));
						
					} else {
						
						resList.addAll(gcmHttpServiceImpl.sendGcmOne2OneList(pushQueList, appInfo.getGcmApiKey()));
						
					}

				} else if( "xmpp".equalsIgnoreCase(gcmType) ) {

					// Reused for each item to build the same composite id that write uses, which
					// is stored in the PushResult.
					StringBuilder sb = new StringBuilder();

					for(PushQueue que : pushQueList) {
						
						sb.setLength(0);

						sb.append(que.getPushId()).append("&&").append(que.getDeviceId()).append("&&")
						.append(que.getReqUid()).append("&&").append(que.getCustId()).toString();

						String ccsMessage = gcmCcsService.makeCcsMessage(que, que.getPushMessage(),
								appInfo.getAppGrpId(), PushSendType.MQ);

						// If the send fails, the item is recorded with code "2009" and the CCS
						// service's hit count and connection are reset before the next item.
						// Otherwise the item is recorded with "3002".
						try {
							
							gcmCcsService.sendDownstreamMessage(ccsMessage);
							
						} catch (Exception e) {
							
							log.error("exception in resendGcm (XMPP) : {}", que.getPushId(), e);

							resList.add(new PushResult(appInfo.getAppGrpId(), "2009", sb.toString(), "A", que.getRowId()));
							
							gcmCcsService.setHitCount(0);
							gcmCcsService.reset();
							
							continue;

						}
						
						resList.add(new PushResult(appInfo.getAppGrpId(), "3002", sb.toString(), "A", que.getRowId()));
						
					};
				}
			}


		}


		// On the HTTP path every result is deleted by reqUid in one batch. If that batch throws,
		// each row is deleted on its own, so one failing row does not block the rest.
		if(!resList.isEmpty() && "http".equalsIgnoreCase(gcmType)) {

			try {

				ArrayList<Object[]> prvPushMqDeleteList = new ArrayList<Object[]>();

				for(PushResult result : resList) {

					try {

						prvPushMqDeleteList.add(new Object[] {result.getReqUid()});

					} catch(Exception e) {

						log.error("push result update error {}, [{}]", e, result.toString());

					}

				}

				pushResultService.deleteMqResendList(prvPushMqDeleteList);

			} catch(Exception e){

				log.error("update push result ", e);

				// 일괄 처리 실패 했을때 개별처리
				for(PushResult result : resList) {

					try {

						pushResultService.deleteMqResend(result.getReqUid());

					} catch(Exception e2) {

						log.error("push result update error {}, [{}]", e2, result.toString());

					}

				}

			}

			log.info("push ReSend End [count:{}, elapseTime:{}]", resList.size(), System.currentTimeMillis() - startTime);

		} else if( !resList.isEmpty() && "xmpp".equalsIgnoreCase(gcmType) ) {
			
			// On the XMPP path, results whose reqUid starts with "CC" or "AA" are updated and all
			// others are deleted.
			ArrayList<Object[]> prvPushMqUpdateList = new ArrayList<Object[]>();
			ArrayList<Object[]> prvPushMqDeleteList = new ArrayList<Object[]>();
			
			if( isSendDataInsert) {

				MgsPush.Response.Builder mqAutoResponseBuilder = MgsPush.Response.newBuilder();
				MgsPush.Response.Builder mqCampResponseBuilder = MgsPush.Response.newBuilder();
				MgsPush.Response.ResponsePayload.Builder responsePayloadBuilder = MgsPush.Response.ResponsePayload.newBuilder();
				
				for(PushResult result : resList) {
					
					// Clears the builder so that no field from the previous result carries into
					// this payload.
					responsePayloadBuilder.clear();
					
					responsePayloadBuilder.setId(result.getPushId() + "&&" + result.getDeviceId() + "&&" + result.getReqUid() + "&&" + result.getCustId());
					// The error code string ("2009" or "3002") is parsed to an int and mapped to a
					// ReturnCode by number.
					responsePayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.valueOf(Integer.parseInt(result.getErrorCode())));
					
					if(result.getReqUid().startsWith("CC")) {
						mqCampResponseBuilder.addResPayload(responsePayloadBuilder.build());
						prvPushMqUpdateList.add(new Object[] {result.getReqUid()});
					} else if(result.getReqUid().startsWith("AA")) {
						mqAutoResponseBuilder.addResPayload(responsePayloadBuilder.build());
						prvPushMqUpdateList.add(new Object[] {result.getReqUid()});
					} else {
						prvPushMqDeleteList.add(new Object[] {result.getReqUid()});
					}
					
				}
				
				pushResultService.updateMqResendList(prvPushMqUpdateList);
				pushResultService.deleteMqResendList(prvPushMqDeleteList);
				
				if(!mqCampResponseBuilder.getResPayloadList().isEmpty()) {
					mqCampResProducer.send(mqCampResponseBuilder.build());
				}

				if(!mqAutoResponseBuilder.getResPayloadList().isEmpty()) {
					mqAutoResProducer.send(mqAutoResponseBuilder.build());
				}
				
			} else {
				
				// CC, AA 건은 update, 그 외는 delete
				for(PushResult result : resList) {
					
					if(result.getReqUid().startsWith("CC")) {
						prvPushMqUpdateList.add(new Object[] {result.getReqUid()});
					} else if(result.getReqUid().startsWith("AA")) {
						prvPushMqUpdateList.add(new Object[] {result.getReqUid()});
					} else {
						prvPushMqDeleteList.add(new Object[] {result.getReqUid()});
					}
				}
				
				pushResultService.updateMqResendList(prvPushMqUpdateList);
				pushResultService.deleteMqResendList(prvPushMqDeleteList);

			}
		}
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		// Reads the job parameter "app.grp.key", then initialises the HTTP service with the full
		// app info and the CCS service with the project number and API key.
		appGrpKey = stepExecution.getJobExecution().getJobParameters().getString("app.grp.key");

		appInfo = pushInfoService.getAppInfo(appGrpKey);

		gcmHttpServiceImpl.init(appInfo);
		
		gcmCcsService.init(appInfo.getGcmProjectNum(), appInfo.getGcmApiKey());
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		return stepExecution.getExitStatus();
	}

	/**
	 * Overwritten by beforeStep, so a value set here only survives until the step starts.
	 */
	public void setAppGrpKey(String appGrpKey) {
		this.appGrpKey = appGrpKey;
	}

}
