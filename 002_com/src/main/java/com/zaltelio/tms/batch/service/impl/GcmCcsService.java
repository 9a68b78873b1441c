/*
 * Builds CCS push messages as JSON and sends them as XMPP stanzas over a connection from
 * CcsConnectionManager. init must run first to store the project id and API key and open the
 * connection. Each send goes through checkHitCnt, which counts sends and swaps in a new connection
 * after a configured number. The makeCcsMessage overloads turn queue rows or MQ payloads into the
 * JSON strings that sendDownstreamMessage accepts.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.ccs.server.CcsConnectionManager;
import com.google.android.gcm.ccs.server.GcmPacketExtension;
import com.google.android.gcm.ccs.server.XMPPGCMConnection;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.common.model.mq.PushSendType;
import com.zaltelio.tms.common.util.PushCcsMessageIdUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPushV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Stanza;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class GcmCcsService {

    private static final Logger log = LoggerFactory.getLogger(GcmCcsService.class);
    
    @Autowired
    private CcsConnectionManager ccsConnectionManager;
    
    private long projectId;
    private String strProjectId;
    private String apiKey;
    /**
     * Sends since the last connection swap; read and written under the lock held by checkHitCnt.
     */
    private int hitCount;
    
    Random rnd = new Random();
    
    @Value("#{config['xmpp.sending.size']}")
    private int resetPeriod;
    
    @Value("#{config['xmpp.connection.size']}")
    private int maxConnection;
    
    @Value("#{config['xmpp.upstream.use.flag']}")
    private boolean upstreamUseFlag;
    

    private XMPPGCMConnection connection;
    
    protected volatile boolean connectionDraining = false;

    public GcmCcsService() {
        log.debug("GcmCcsService Create!!");
    }
    
    /**
     * Must be called before any send, since connection stays null until then.
     */
    public void init(long projectId, String apiKey) {
        strProjectId = String.valueOf(projectId);
        this.setProjectId(projectId);
        this.setApiKey(apiKey);
        this.connection = ccsConnectionManager.getConnection(projectId, apiKey);
    }
    
    /**
     * Asks the manager again with the stored project id and key; whatever it returns replaces the
     * current connection.
     */
    public void reset() {
    	this.connection = ccsConnectionManager.getConnection(getProjectId(), getApiKey());
    }
    /**
     * Example with resetPeriod 3: calls one to three raise the count to 1, 2 and 3; the fourth
     * sees 3 >= 3, sets it to 0 and reconnects, so a reset happens every resetPeriod + 1 sends.
     */
    public synchronized void checkHitCnt() {
        int cnt = this.getHitCount();
        if(cnt >= this.resetPeriod) {
            this.setHitCount(0);
            this.reset();
            log.debug("CCS Connection Reset!!");
        }else {
            cnt++;
            this.setHitCount(cnt);
        }
    }
    public boolean sendDownstreamMessage(String jsonRequest) throws SmackException.NotConnectedException {
        // When the connection is draining or disconnected, it calls reset up to maxConnection
        // times and stops at the first connection that is connected and not draining. It sends
        // whether or not one was found and returns false; it returns true only when the first
        // connection was usable.
        if (connection.isDrainning() || !connection.isConnected()) {
            // try to obtain a usable connection before sending anyway
            for(int i = 0; i < maxConnection; i++){        		
        		this.reset();
        		if(!connection.isDrainning() && connection.isConnected()) {        			
        			break;
        		}
        	}
            send(jsonRequest);
            log.info("Dropping downstream message since the connection is draining");
            return false;
        }else{
            send(jsonRequest);
        }
        return true;
    }
    
    protected void send(String jsonRequest) throws SmackException.NotConnectedException {
        // Counted before building the stanza, so the count can trigger a connection swap ahead of
        // this send.
        checkHitCnt();
        Stanza request = new GcmPacketExtension(jsonRequest).toPacket();
        // The stanza is addressed to the project id as a string, set in init.
        request.setTo(strProjectId);
        connection.sendStanza(request);
    }
    
    protected void sendTest(String jsonRequest) throws SmackException.NotConnectedException {
        // Unlike send, skips the hit counter and sets no recipient on the stanza.
        Stanza request = new GcmPacketExtension(jsonRequest).toPacket();
        connection.sendStanza(request);
    }
    
    
    protected void handleUpstreamMessage(Map<String, Object> jsonObject) {
    }
    
    /**
     * Builds an ack message with message_type "ack" plus the given recipient and message id.
     */
    protected static String createJsonAck(String to, String messageId) {
        Map<String, Object> message = new HashMap<String, Object>();
        message.put("message_type", "ack");
        message.put("to", to);
        message.put("message_id", messageId);
        return JSONValue.toJSONString(message);
    }
    
    public long getProjectId() {
        return projectId;
    }
    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public String getApiKey() {
        return apiKey;
    }
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public int getHitCount() {
        return hitCount;
    }
    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
	}

	/**
	 * Always builds the message id with PushSendType.TB; the payload carries the notification
	 * text, title, image, popup content, type, uid, category, frame cycle, rich images and the
	 * key/value map as "d".
	 */
	public String makeCcsMessage(final PushQueue pushQueue, final PushMessage pushMessage, final int appGrpId) {

		String toRegId = pushQueue.getPushToken();

		long pushId = pushQueue.getPushId();
		pushQueue.getChunkId();
		Map<String, String> payload = new HashMap<String, String>();
		payload.put("notiMsg", pushMessage.getPushMsg());
		payload.put("notiTitle", pushMessage.getPushTitle() == null ? "" : pushMessage.getPushTitle());
		String pushImage = pushMessage.getPushImg();
		if (pushImage != null && !pushImage.startsWith("http://") && "http://".length() >= pushImage.length())
			pushImage = "";

		payload.put("notiImg", pushImage);
		payload.put("message", pushMessage.getPopupContent());
		payload.put("t", pushMessage.getMsgType());
		payload.put("i", String.valueOf(pushMessage.getMsgUid()));
		payload.put("category", pushMessage.getSpecialPushType());
		payload.put("ft", pushMessage.getFrameCycle());
		// A comma list of image URLs becomes a JSON string, see makeImgParams.
		payload.put("c", makeImgParams(pushMessage.getSpecialPushParam()));
		
		JSONObject json = new JSONObject();
		
		String key = pushMessage.getPushKey();
		String value = pushMessage.getPushValue();
		
		// The "d" field is "{}" when no push key is set; otherwise it holds that single key with a
		// null value turned into "".
		if(!StringUtils.isEmpty(key)) {
			
			json.put(key, value == null ? "" : value);
		}
		
		payload.put("d", json.toString() );

		String collapseKey = null;
		
		// With timeToLive fixed at -1 the time_to_live key is never added.
		int timeToLive = -1;

		Map<String, Object> message = new HashMap<String, Object>();
		message.put("to", toRegId);
		if (timeToLive >= 0) message.put("time_to_live", timeToLive);
		message.put("delay_while_idle", false);

		long deviceId = pushQueue.getDeviceId();
		
		message.put("message_id", PushCcsMessageIdUtil.makeCcsMessageId(pushId,deviceId,pushQueue.getReqUid(),pushQueue.getCustId(),appGrpId, pushQueue.getServerId(),PushSendType.TB));

		message.put("data", payload);
		if (upstreamUseFlag) {
			message.put("delivery_receipt_requested", true);
		} else {
			message.put("delivery_receipt_requested", false);
		}
		return JSONValue.toJSONString(message);
	}
	
	/**
	 * Like the overload above but without category, ft and c in the payload, and the message id
	 * depends on pushSendType.
	 */
	public String makeCcsMessage(final PushQueue pushQueue, final PushMessage pushMessage, final int appGrpId, final PushSendType pushSendType) {

		String toRegId = pushQueue.getPushToken();

		long pushId = pushQueue.getPushId();
		pushQueue.getChunkId();
		Map<String, String> payload = new HashMap<String, String>();
		payload.put("notiMsg", pushMessage.getPushMsg());
		payload.put("notiTitle", pushMessage.getPushTitle() == null ? "" : pushMessage.getPushTitle());
		String pushImage = pushMessage.getPushImg();
		if (pushImage != null && !pushImage.startsWith("http://") && "http://".length() >= pushImage.length())
			pushImage = "";

		payload.put("notiImg", pushImage);
		payload.put("message", pushMessage.getPopupContent());
		payload.put("t", pushMessage.getMsgType());
		payload.put("i", String.valueOf(pushMessage.getMsgUid()));

		JSONObject json = new JSONObject();
		
		String key = pushMessage.getPushKey();
		String value = pushMessage.getPushValue();
		
		if(!StringUtils.isEmpty(key)) {
			json.put(key, value == null ? "" : value);
		}
		
		payload.put("d", json.toString() );

		String collapseKey = null;
		
		int timeToLive = -1;

		Map<String, Object> message = new HashMap<String, Object>();
		message.put("to", toRegId);
		if (timeToLive >= 0) message.put("time_to_live", timeToLive);
		message.put("delay_while_idle", false);

		long deviceId = pushQueue.getDeviceId();
		
		// Only TB and MQ set message_id; any other send type leaves it out of the message.
		if(PushSendType.TB.equals(pushSendType)) {
			message.put("message_id", PushCcsMessageIdUtil.makeCcsMessageId(pushId, deviceId, pushQueue.getReqUid(), pushQueue.getCustId(),appGrpId, pushQueue.getServerId(), pushSendType));
		} else if(PushSendType.MQ.equals(pushSendType)) {
			
			StringBuffer sb = new StringBuffer();
			// The first segment is the literal text "PUSH_ID_VALUE", not the pushId; e.g. deviceId
			// 42, reqUid "r1", custId "c1" give "PUSH_ID_VALUE&&42&&r1&&c1".
			sb.append("PUSH_ID_VALUE").append("&&")
			.append(String.valueOf(deviceId)).append("&&")
			.append(pushQueue.getReqUid()).append("&&")
			.append(pushQueue.getCustId());
			message.put("message_id", PushCcsMessageIdUtil.makeCcsMessageId(sb.toString() ,appGrpId, pushQueue.getServerId(), pushSendType));
		}

		message.put("data", payload);
		if (upstreamUseFlag) {
			message.put("delivery_receipt_requested", true);
		} else {
			message.put("delivery_receipt_requested", false);
		}
		return JSONValue.toJSONString(message);
	}
	
	/**
	 * Builds a message for an MQ payload: the data is taken whole from the payload's GCM message
	 * and the id from the payload id, always with PushSendType.MQ.
	 */
	public String makeCcsMessage(final MgsPushV2.PushPayload pushPayload,final int appGrpId, final String serverId) {
		
		String toRegId = pushPayload.getToken();
		JSONObject json = new JSONObject();

		String collapseKey = null;
		
		int timeToLive = -1;

		Map<String, Object> message = new HashMap<String, Object>();
		message.put("to", toRegId);
		if (timeToLive >= 0) message.put("time_to_live", timeToLive);
		message.put("delay_while_idle", false);
		
		message.put("message_id", PushCcsMessageIdUtil.makeCcsMessageId(pushPayload.getId(),appGrpId, serverId, PushSendType.MQ));
		
		message.put("data", pushPayload.getGcmMessage().getMessage());
		if (upstreamUseFlag) {
			message.put("delivery_receipt_requested", true);
		} else {
			message.put("delivery_receipt_requested", false);
		}
		return JSONValue.toJSONString(message);
	}
	
	/**
	 * Null yields ""; otherwise "a.png,b.png" becomes {"img":["a.png","b.png"]}, with entries kept
	 * as split, spaces included.
	 */
	public String makeImgParams(String richImg) {
		if(richImg == null)
			return "";
		
		JSONObject imgParamJson = new JSONObject();		
		List<String> imgList = new ArrayList<String>();
		
		String[] richImgArray = richImg.split(",");
		for(String imgUrl : richImgArray)
		{
			imgList.add(imgUrl);
		}
		
		imgParamJson.put("img", imgList);
		return imgParamJson.toJSONString();
	}
}
