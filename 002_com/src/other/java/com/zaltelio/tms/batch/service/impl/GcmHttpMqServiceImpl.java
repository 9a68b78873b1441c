/*
 * Sends GCM HTTP pushes for MQ payloads and converts each outcome into a ResponsePayload. init
 * caches one Sender per API key, which every send method looks up by key. The single, multicast
 * and one-by-one send methods all pass each outcome through getGcmResult. That method maps a
 * missing result, a canonical token, a known error name or an unknown error to return codes.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPushV2;
import com.zaltelio.tms.mq.model.MgsPushV2.PushPayload;
import com.zaltelio.tms.mq.model.MgsPushV2.Response.ResponsePayload;
import com.zaltelio.tms.mq.model.MgsPushV2.Response.ReturnCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GcmHttpMqServiceImpl implements GcmHttpService<ResponsePayload, PushPayload> {

	private static final Logger log = LoggerFactory
			.getLogger(GcmHttpMqServiceImpl.class);

	/**
	 * Filled only by init; sending with a key never passed to init makes the lookup null, and that
	 * failure is caught as a send error.
	 */
	ConcurrentHashMap<String, Sender> gcmSenderConcurrentMap = new ConcurrentHashMap<String, Sender>();

	/**
	 * GCM error names mapped to numeric strings that getGcmResult parses into ReturnCode values.
	 */
	public static Map<String, String> GCM_ERROR_CODE_MAP = new ConcurrentHashMap<String, String>();

	/**
	 * Copied into every ResponsePayload built by getGcmResult, but not into the UNKNOWN_FAIL
	 * entries from the multicast fallback.
	 */
	String serverId;

	static {
		GCM_ERROR_CODE_MAP.put("NotRegistered", "2006");
		GCM_ERROR_CODE_MAP.put("QuotaExceeded", "2001");
		GCM_ERROR_CODE_MAP.put("DeviceQuotaExceeded", "2002");
		GCM_ERROR_CODE_MAP.put("MissingRegistration", "2003");
		GCM_ERROR_CODE_MAP.put("InvalidRegistration", "2004");
		GCM_ERROR_CODE_MAP.put("MismatchSenderId", "2005");
		GCM_ERROR_CODE_MAP.put("MessageTooBig", "2007");
		GCM_ERROR_CODE_MAP.put("MissingCollapseKey", "2008");
	}

	@Override
	public ResponsePayload sendGcmMessage(final PushPayload payLoad,
			String gcmApiKey) {

		String gcmMessage = makeGcmMessage(payLoad);
		Result result = null;
		
		try {
			// Any exception, including a missing Sender, leaves result null, which getGcmResult
			// reports as ERROR_UNAVAILABLE.
			result = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage,
					payLoad.getToken(), 3);
		}
		catch (Exception e) {
			log.error("exception in realtime send gcm : {}", e);
		}

		return getGcmResult(result, payLoad);
	}

	@Override
	public List<ResponsePayload> sendGcmMulticastMessage(
			final PushPayload[] rawUser, final String gcmMessage,
			String gcmApiKey) {

		String payloadData = gcmMessage;

		// A null message means the first payload's GCM message is sent to every device, so rawUser
		// must be non-empty.
		if (payloadData == null) {
			payloadData = makeGcmMessage(rawUser[0]);
		}

		MulticastResult multicastResult = null;
		ResponsePayload.Builder tempPayloadBuilder = ResponsePayload
				.newBuilder();
		
		List<String> partialDevices = new ArrayList<String>();
		// payloads in the same order as partialDevices, so results can be matched back
		List<PushPayload> sentPayloads = new ArrayList<PushPayload>();
		
		for (MgsPushV2.PushPayload payLoad : rawUser) {
			
			// Payloads with a null token are logged and left out of both lists, so result indexes
			// line up only with sentPayloads.
			if (StringUtils.isNull(payLoad.getToken())) {
				log.error("GCM empty token is {}",payLoad.getId());
			} else {
				partialDevices.add(payLoad.getToken());
				sentPayloads.add(payLoad);
			}
		}
		
		try {
			multicastResult = gcmSenderConcurrentMap.get(gcmApiKey).send(
					payloadData, partialDevices, 1);
		} catch (Exception e){
			log.error("multicate send gcm error", e);
			multicastResult = null;
		}

		List<ResponsePayload> resultList = new ArrayList<ResponsePayload>();

		if (multicastResult != null) {
			List<Result> results = multicastResult.getResults();

			int size = results.size();

			for (int i = 0; i < size; i++) {
				// Result i belongs to sentPayloads i because both lists were filled in the same
				// order.
				resultList.add(getGcmResult(results.get(i), sentPayloads.get(i)));
			}
		} else {

			StringBuilder sb = new StringBuilder();

			// On failure, every input payload, including skipped null-token ones, gets
			// UNKNOWN_FAIL with only its id set.
			for (PushPayload user : rawUser) {

				tempPayloadBuilder.clear();
				
				tempPayloadBuilder.setId(user.getId());
				tempPayloadBuilder.setReturnCode(ReturnCode.UNKNOWN_FAIL);

				resultList.add(tempPayloadBuilder.build());
			}
		}

		return resultList;
	}

	@Override
	public ResponsePayload getGcmResult(final Result result,
			final PushPayload payLoad) {

		ResponsePayload.Builder responsePayloadBuilder = ResponsePayload
				.newBuilder();
		String changedToken = null;
		responsePayloadBuilder.setId(payLoad.getId());
		responsePayloadBuilder.setServerId(serverId);
		responsePayloadBuilder.setReturnCode(ReturnCode.SUCCESSFUL);

		// No result at all, from an exception or a missing Sender, becomes ERROR_UNAVAILABLE.
		if (result == null) {
			responsePayloadBuilder.clear();

			responsePayloadBuilder.setId(payLoad.getId());
			responsePayloadBuilder.setServerId(serverId);
			responsePayloadBuilder.setReturnCode(ReturnCode.ERROR_UNAVAILABLE);

			return responsePayloadBuilder.build();
		}
		String messageId = result.getMessageId();

		if (messageId != null) {
			// A message id plus a canonical registration id gives CHANGED_SUCCESSFUL; a message id
			// alone keeps SUCCESSFUL.
			if (result.getCanonicalRegistrationId() != null) {
				changedToken = result.getCanonicalRegistrationId();

				responsePayloadBuilder.clear();

				responsePayloadBuilder.setId(payLoad.getId());
				responsePayloadBuilder.setServerId(serverId);
				responsePayloadBuilder
						.setReturnCode(ReturnCode.CHANGED_SUCCESSFUL);
			}
		} else {
			String error = result.getErrorCodeName();

			if (GCM_ERROR_CODE_MAP.containsKey(result.getErrorCodeName())) {
				// E.g. "NotRegistered" maps to "2006", parsed to 2006 and passed to
				// ReturnCode.valueOf.
				String resultCode = GCM_ERROR_CODE_MAP.get(error);

				responsePayloadBuilder.clear();

				responsePayloadBuilder.setId(payLoad.getId());
				responsePayloadBuilder.setServerId(serverId);
				responsePayloadBuilder.setReturnCode(ReturnCode
						.valueOf(Integer.parseInt(resultCode)));
			} else {
				// Error names not in the map are logged and reported as ERROR_UNAVAILABLE.
				responsePayloadBuilder.clear();

				responsePayloadBuilder.setId(payLoad.getId());
				responsePayloadBuilder.setServerId(serverId);
				responsePayloadBuilder
						.setReturnCode(ReturnCode.ERROR_UNAVAILABLE);

				log.error("gcm response is unavaliable : {}", result.toString());
			}
		}

		return responsePayloadBuilder.build();
	}

	@Override
	public void init(App appInfo) {
		// Creates a Sender only when the key has none, so repeat calls reuse the first one.
		if (gcmSenderConcurrentMap.get(appInfo.getGcmApiKey()) == null) {
			Sender sender = new Sender(appInfo.getGcmApiKey());
			gcmSenderConcurrentMap.put(appInfo.getGcmApiKey(), sender);
		}
	}

	@Override
	public String makeGcmMessage(final PushPayload payload) {
		return payload.getGcmMessage().getMessage();
	}

	@Override
	public List<ResponsePayload> sendGcmOne2OneList(
			final Collection<PushPayload> payloadList, final String gcmApiKey) {

		List<ResponsePayload> resList = new ArrayList<ResponsePayload>();

		// Fetched once for the whole list; each send is its own try, so one failure yields
		// ERROR_UNAVAILABLE for that payload and the loop continues.
		Sender sender = gcmSenderConcurrentMap.get(gcmApiKey);

		for (PushPayload payload : payloadList) {

			String gcmMessage = makeGcmMessage(payload);

			Result result = null;

			try {
				result = sender.send(gcmMessage, payload.getToken(), 1);
			}
			catch (Exception e) {
				log.error("exception in realtime send gcm : {}", e);
			}

			resList.add(getGcmResult(result, payload));
		}

		return resList;
	}

	@Override
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}


}
