/*
 * Resends queued push items as a Spring Batch writer that also listens for step start and end.
 * beforeStep reads the app group key from the job parameters, loads appInfo and initialises either
 * the HTTP or the XMPP GCM sender, so it must run before write. write either marks every item as
 * an error or groups the items by message UID. resendGcm then sends each group through the
 * configured channel and collects one PushResult per outcome. Those results are saved in one batch
 * update, falling back to row-by-row updates if the batch fails.
 */
package com.zaltelio.tms.batch.writer;

import com.google.android.gcm.ccs.server.CcsConnectionManager;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.AppUserRemover;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.batch.service.PushResultService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.batch.service.impl.GcmCcsService;
import com.zaltelio.tms.constrants.StatusType;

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
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public class PushReSendWriter implements ItemWriter<PushQueue>, StepExecutionListener {

	private static final Logger	log					= LoggerFactory.getLogger(PushReSendWriter.class);

	@Autowired
	protected PushInfoService<App, PushMessage> pushInfoService;
	@Autowired
	protected PushSendService<List<PushQueue>, List<PushResult>> mgsPushSendServiceImpl;
	@Autowired
	protected PushResultService pushResultService;
	@Autowired
	protected AppUserRemover appUserRemover;

	protected String appGrpKey;
	/**
	 * Set in beforeStep and read by resendGcm for the app group id and the GCM API key.
	 */
	protected App appInfo;

	/**
	 * When false, items are not sent again; each is stored with the ERROR status and code 7500.
	 */
	@Value("#{config['use.resend.gcm.for.private.failed']}")
	private boolean useResendGcm;

	@Value("#{config['not.registed.android.immediately.update']}")
	private boolean immediatelyUpdate;
	
	/**
	 * Matched case-insensitively against "http" and "xmpp"; with any other value no sender is
	 * initialised and grouped items produce no results.
	 */
	@Value("#{config['send.gcm.type']}")
	private String gcmType;

	@Autowired
	GcmCcsService gcmCcsService;
	
	@Autowired
	@Qualifier("gcmHttpServiceImpl")
	GcmHttpService<PushResult, PushQueue> gcmHttpServiceImpl;

	@Autowired
	CcsConnectionManager ccsConnectionManager;

	@Override

	public void write(List<? extends PushQueue> rawData) throws Exception {

		long startTime = System.currentTimeMillis();

		// Items are keyed by message UID; a HashMap keeps no order, so the groups are sent in no
		// fixed order.
		Map<String, List<PushQueue>> reSendGcmMsgUidMap = new HashMap<>();

		List<PushQueue> removePushQueList = new ArrayList<>();
		for (PushQueue pushQue : rawData) {
			if (useResendGcm) {
				// For example, items A and B with UID m1 and item C with UID m2 give {m1:[A,B],
				// m2:[C]}.
				List<PushQueue> pushQueList = reSendGcmMsgUidMap.get(pushQue.getPushMessage().getMsgUid());
				if (pushQueList == null) {
					pushQueList = new ArrayList<>();
				}
				pushQueList.add(pushQue);
				reSendGcmMsgUidMap.put(pushQue.getPushMessage().getMsgUid(), pushQueList);
			} else {
				pushQue.setSendStatus(StatusType.ERROR.getCode());
				pushQue.setErrorCode("7500");
				removePushQueList.add(pushQue);
			}

		}

		if (!removePushQueList.isEmpty()) {
			pushResultService.batchUpdatePushQueue(removePushQueList);
		}

		// resendGcm returns at once when resending is off, so in that mode only the error marking
		// above takes effect.
		resendGcm(startTime, reSendGcmMsgUidMap);

	}

	private void resendGcm(long startTime, Map<String, List<PushQueue>> reSendGcmMsgUidMap) {
		List<PushResult> resList = new ArrayList<>();

		if (!useResendGcm) {
			return;
		}

		if (reSendGcmMsgUidMap.keySet().isEmpty()) {

			return;
		}

		Set<String> keySet = reSendGcmMsgUidMap.keySet();
		StringBuilder sb;

		for (String key : keySet) {

			List<PushQueue> pushQueList = reSendGcmMsgUidMap.get(key);
			if("http".equalsIgnoreCase(this.gcmType)) {

				Date today = new java.util.Date();
				SimpleDateFormat time = new java.text.SimpleDateFormat("HH"); 
				System.out.println("Time: " + time.format(today));
				// The result key is pushId&&deviceId&&reqUid&&custId, taken from the group's first
				// item.
				sb = new StringBuilder();
				sb.append(pushQueList.get(0).getPushId())
				.append("&&").append(pushQueList.get(0).getDeviceId())
				.append("&&").append(pushQueList.get(0).getReqUid())
				.append("&&").append(pushQueList.get(0).getCustId())
				;
				// marketing resends are held between 19:00 and 08:59
				if (pushQueList.get(0).getReqUid().startsWith("CC")) {
					// The hour comes from the "HH" 24-hour pattern in the default time zone. At
					// 22:15, "22" matches, so the group is skipped and one result with code 8000
					// is recorded for its first item's row. At 09:00 nothing matches and sending
					// goes ahead.
					if("19".equals(time.format(today)) || "20".equals(time.format(today)) || "21".equals(time.format(today)) || "22".equals(time.format(today)) || "23".equals(time.format(today)) ||
							"00".equals(time.format(today)) || "01".equals(time.format(today)) || "02".equals(time.format(today)) || "03".equals(time.format(today)) || "04".equals(time.format(today)) ||
							"05".equals(time.format(today)) || "06".equals(time.format(today)) || "07".equals(time.format(today)) || "08".equals(time.format(today))
							) {
						log.info("Resend MKT NO SEND [{}]", pushQueList.get(0).getReqUid());
						resList.add(new PushResult(appInfo.getAppGrpId() , "8000", sb.toString(), "A", pushQueList.get(0).getRowId()));
						continue;
					}
				}
				
				// A one-item group goes through sendGcmMessage, and a larger group through
				// sendGcmOne2OneList; both add their results to resList.
				if (pushQueList.size() == 1) {
					resList.add(gcmHttpServiceImpl.sendGcmMessage(pushQueList.get(0), appInfo.getGcmApiKey()));
				} else {
					resList.addAll(gcmHttpServiceImpl.sendGcmOne2OneList(pushQueList, appInfo.getGcmApiKey()));
				}
				
			} else if("xmpp".equalsIgnoreCase(this.gcmType)) {
				
				sb = new StringBuilder();
				for (PushQueue que : pushQueList) {
	
					// The builder is cleared for each item so that each result key holds only that
					// item's fields.
					sb.setLength(0);
					sb.append(que.getPushId())
					.append("&&").append(que.getDeviceId())
					.append("&&").append(que.getReqUid())
					.append("&&").append(que.getCustId())
					;
	
					String ccsMessage = gcmCcsService.makeCcsMessage(que, que.getPushMessage(), appInfo.getAppGrpId());

					// If the send fails, code 2009 is recorded, the CCS hit count is zeroed and
					// the service is reset before moving to the next item. If it succeeds, code
					// 3002 is recorded.
					try {
						gcmCcsService.sendDownstreamMessage(ccsMessage);
					} catch (Exception e) {
						log.error("exception in resendGcm (XMPP) : {}", que.getPushId(), e);
						resList.add(new PushResult(appInfo.getAppGrpId(), "2009", sb.toString(), "A", que.getRowId()));
						this.gcmCcsService.setHitCount(0);
						this.gcmCcsService.reset();
						continue;
					}
	
					resList.add(new PushResult(appInfo.getAppGrpId() , "3002", sb.toString(), "A", que.getRowId()));
				}
				
			}
		}

		if (!resList.isEmpty()) {
			// If the batch update throws, each result is retried on its own; a failed row is
			// logged and does not stop the rest.
			try {
				pushResultService.batchUpdatePushResult(resList);
			} catch (Exception e) {
				log.error("update push result ", e);
				for (PushResult result : resList) {
					try {
						pushResultService.updatePushResult(result);
					} catch (Exception e2) {
						log.error("push result update error {}, [{}]", e2, result.toString());
					}
				}
			}

			// The elapsed time is counted from the start of write, so it includes the error
			// marking.
			log.info("push ReSend End [count:{}, elapseTime:{}]", resList.size(), System.currentTimeMillis() - startTime);

		}
	}

	
	/**
	 * appGrpKey 아이디를 이용하여 앱 정보를 가져온다.
	 * 
	 * @param stepExecution
	 * */
	@Override
	public void beforeStep(StepExecution stepExecution) {
		// The "app.grp.key" job parameter selects the app whose GCM settings are used for the
		// whole step.
		appGrpKey = stepExecution.getJobExecution().getJobParameters().getString("app.grp.key");
		appInfo = pushInfoService.getAppInfo(appGrpKey);
		
		// Initialises only the sender that resendGcm will use for the same gcmType.
		if("http".equalsIgnoreCase(this.gcmType)) {
			this.gcmHttpServiceImpl.init(appInfo);
		} else if("xmpp".equalsIgnoreCase(this.gcmType)) {
			this.gcmCcsService.init(appInfo.getGcmProjectNum(), appInfo.getGcmApiKey());
		}
		
	}	

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Returns the step's own exit status unchanged.
		return stepExecution.getExitStatus();
	}
	
	/**
	 * beforeStep overwrites this value from the job parameters when the step starts.
	 */
	public void setAppGrpKey(String appGrpKey) {
		this.appGrpKey = appGrpKey;
	}
}
