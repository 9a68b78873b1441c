/*
 * Keeps one XMPP connection to the gcm.googleapis.com service, sends JSON payloads wrapped as
 * GcmPacketExtension stanzas and turns the server's replies into result records written through a
 * Redis template. connect must run first, since it creates the connection that send and run use
 * and attaches the listener that handles replies; init registers the parser that turns incoming
 * elements back into GcmPacketExtension. The bounded targetMessageIds queue is shared between
 * sending threads and the listener thread: registTargetData adds an id before sending and the
 * listener removes it when a reply with that id arrives. run idles while the connection stays up
 * and clears startFlag once it drops.
 */
package com.zaltelio.tms.sender.push.google;

import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.result.ResultBuilder;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;
import com.zaltelio.tms.util.date.DateUtil;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import javax.annotation.PostConstruct;
import javax.net.ssl.SSLSocketFactory;

import net.minidev.json.JSONValue;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushActor implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(PushActor.class);

    /**
     * Supplies the XMPP server, port, element name and namespace, the server id and the Redis
     * template wrapper.
     */
    TmsSenderCommonConfig tmsCommonConfig;
    /**
     * Ids of registered messages still waiting for a reply; the listener thread removes them as
     * replies arrive.
     */
    private BlockingQueue<String> targetMessageIds;
    private final int MAX_XMPP_DOWNSTREAM = 100;

    protected Object LOCK_PUSH_DATA = new Object();
    protected Object LOCK_RESULT_DATA = new Object();

    protected int sendWaitCnt = 0;
    protected int resultWaitCnt = 0;
    
    /**
     * True only while run is looping on a live connection; exposed through isStartFlag.
     */
    private boolean startFlag = false;

    /**
     * Null until connect assigns it, so send and run throw NullPointerException if called earlier.
     */
    private XMPPTCPConnection connection;

    /**
     * Volatile because handleControlMessage sets it on the listener thread while sending threads
     * read it; nothing shown sets it back to false.
     */
    protected volatile boolean connectionDraining = false;

    /**
     * put() blocks until a slot frees, which throttles senders to at most 100 unanswered messages.
     * The id goes into the queue before sending and is removed again if the send fails.
     */
    public void registTargetData(String messageId, String targetData) {
        try {

            targetMessageIds.put(messageId);
            try {
                send(targetData,false);
            } catch (Exception e) {
                // Frees the slot taken above, because no reply will ever arrive to remove this id.
                targetMessageIds.remove(messageId);
                // Rethrown only to reach the outer catch, which logs it; the caller never sees a
                // failure, including an interrupt during put.
                throw e;
            }

        } catch (Exception e) {
            log.error("send xmpp error {}", e);
        }
    }


    /**
     * Splits the id on "-" and copies the seven parts in order, so "a-b-c-d-e-f-g" gives siteId a,
     * schdId b, sendId c, targetSeq d, workday e, memberId f and memberIdSeq g. The id must have
     * at least seven parts, otherwise indexing throws ArrayIndexOutOfBoundsException, and a null
     * id throws NullPointerException.
     */
    protected TmsResponse createResultData(String code, String messageId, String message_type, String detail) {

        TmsResponse result = new TmsResponse();
        // messageId: siteId-schdId-sendId-targetSeq-workday-memberId-memberIdSeq
        String[] commonTargetData = messageId.split("-");

        result.setSiteID(commonTargetData[0]);
        result.setSchdId(commonTargetData[1]);
        result.setSendId(commonTargetData[2]);
        result.setTargetSeq(commonTargetData[3]);
        result.setWorkday(commonTargetData[4]);
        result.setMemberId(commonTargetData[5]);
        result.setMemberIdSeq(commonTargetData[6]);
        result.setCode(message_type);
        result.setDetail(detail);
        result.setType("R");
        result.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));

        return result;

    }

    public PushActor(TmsSenderCommonConfig tmsCommonConfig) {

        this.tmsCommonConfig = tmsCommonConfig;
        // Capacity 100 is the limit on unanswered registered messages; a full queue makes
        // registTargetData wait.
        this.targetMessageIds = new LinkedBlockingDeque<String>(100);

    }

    /**
     * Registers a provider in Smack's global ProviderManager, so every incoming element with the
     * configured name and namespace is parsed into a GcmPacketExtension.
     */
    @PostConstruct
    public void init() {
        ProviderManager.addExtensionProvider(tmsCommonConfig.getXmppConfig().getElementName(),
                tmsCommonConfig.getXmppConfig().getNameSpace(), new ExtensionElementProvider<ExtensionElement>() {
                    @Override
                    public ExtensionElement parse(XmlPullParser parser, int initialDepth)
                            throws XmlPullParserException, IOException {
                        // nextText reads the element's text content, which is the JSON body
                        // carried by the extension.
                        String json = parser.nextText();

                        return new GcmPacketExtension(json, tmsCommonConfig.getXmppConfig().getElementName(),
                                tmsCommonConfig.getXmppConfig().getNameSpace());
                    }
                });
    }

    /**
     * Returns false without sending once a CONNECTION_DRAINING control message has been seen;
     * otherwise sends and returns true. Unlike registTargetData it takes no queue slot.
     */
    public boolean sendDownstreamMessage(String jsonRequest)
            throws SmackException.NotConnectedException, InterruptedException {
        if (!connectionDraining) {
            send(jsonRequest, false);
            return true;
        }
        log.info("Dropping downstream message since the connection is draining");
        return false;
    }

    /**
     * Returns a random message id to uniquely identify a message.
     */
    public String nextMessageId() {
        return "m-" + UUID.randomUUID().toString();
    }

    /**
     * Ignores both arguments and returns the same kind of random id as the no-argument overload.
     */
    public String nextMessageId(String memberId, String memberIdSeq) {
        return "m-" + UUID.randomUUID().toString();
    }

    /**
     * Builds the stanza with the configured element name and namespace and sends it on the current
     * connection; Smack throws NotConnectedException when the connection is down.
     */
    public void send(String jsonRequest, boolean ack) throws SmackException.NotConnectedException, InterruptedException {

        log.debug("xmppConfig.getGcmElementName() {}", tmsCommonConfig.getXmppConfig().getElementName());
        log.debug("tmsCommonConfig.getXmppConfig().getGcmNameSpace() {}", tmsCommonConfig.getXmppConfig().getNameSpace());    
        
        Stanza request = new GcmPacketExtension(jsonRequest, tmsCommonConfig.getXmppConfig().getElementName(),
                tmsCommonConfig.getXmppConfig().getNameSpace()).toPacket();
        connection.sendStanza(request);
    }

    /**
     * Echoes an upstream message: it adds an ECHO entry naming the category to the "data" map,
     * then builds a new message through PushContent from the sender, a fresh random id and that
     * map. A missing "data" map makes put throw NullPointerException, and the echo is dropped
     * while the connection is draining.
     */
    protected void handleUpstreamMessage(Map<String, Object> jsonObject) throws InterruptedException {
        String category = (String) jsonObject.get("category");
        String from = (String) jsonObject.get("from");
        @SuppressWarnings("unchecked")
        Map<String, String> payload = (Map) jsonObject.get("data");
        payload.put("ECHO", "Application: " + category);

        log.info("payload {}", payload);

        PushContent tmsContent = new PushContent();
        String echo = tmsContent.createJsonMessage(from, nextMessageId(), payload, "echo:CollapseKey", null, false);

        try {
            log.info("upstream message is {}", jsonObject.toString());
            sendDownstreamMessage(echo);
        } catch (SmackException.NotConnectedException e) {
            // Only logged, so a lost connection does not stop the listener from acknowledging the
            // upstream message afterwards.
            log.warn("Not connected anymore, echo message is not sent {}", e);
        }
    }

    /**
     * Handles an ACK.
     * <p>
     * Stores the result of the acknowledged message and logs an INFO message.
     */
    protected void handleAckReceipt(Map<String, Object> jsonObject) {

        String messageId = (String) jsonObject.get("message_id");
        String from = (String) jsonObject.get("from");

        String messageType = (String) jsonObject.get("message_type");
        // A message_id without seven dash-separated parts makes createResultData throw; the
        // listener's catch then logs it and no result is stored.
        TmsResponse result = createResultData("1000", messageId, messageType, null);
        resultDataProcess(result);

        log.info("ackReceipt messageId {}, from {}", messageId, from);
    }

    /**
     * Handles a NACK.
     * <p>
     * Stores the result with its error description and logs an INFO message.
     */
    protected void handleNackReceipt(Map<String, Object> jsonObject) {

        String messageId = (String) jsonObject.get("message_id");
        String messageType = (String) jsonObject.get("message_type");
        String from = (String) jsonObject.get("from");
        String errorDetail = (String) jsonObject.get("error_description");

        // Same storage path as an ack, with error_description added as the detail.
        TmsResponse result = createResultData("1000", messageId, messageType, errorDetail);
        resultDataProcess(result);

        log.info("nackReceipt messageId: {}, from: {}, errorDetail: {}", messageId, from, errorDetail);
    }

    /**
     * Handles a ControlMessage.
     * <p>
     * Marks the connection as draining on CONNECTION_DRAINING, otherwise logs
     * the unrecognized control type.
     */
    protected void handleControlMessage(Map<String, Object> jsonObject) {
        log.info("handleControlMessage(): " + jsonObject);
        String controlType = (String) jsonObject.get("control_type");

        if ("CONNECTION_DRAINING".equals(controlType)) {
            // Once set, sendDownstreamMessage drops every later message, while registTargetData
            // and send keep sending.
            connectionDraining = true;
        } else {
            log.info("Unrecognized control type: {} " + "This could happen if new features are "
                    + "added to the CCS protocol.", controlType);
        }
    }

    /**
     * Connects over the default SSLSocketFactory to the configured server and port, installs
     * listeners and pinging, then logs in. A non-numeric port makes parseInt throw
     * NumberFormatException before any connection is made.
     */
    public void connect(String senderId, String apiKey) throws XMPPException, IOException, SmackException, InterruptedException {
        final  XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(tmsCommonConfig.getXmppConfig().getXmppServer())
                .setHost(tmsCommonConfig.getXmppConfig().getXmppServer())
                .setCompressionEnabled(false)
                .setPort(Integer.parseInt(tmsCommonConfig.getXmppConfig().getXmppPort()))
                .setConnectTimeout(0)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .setSendPresence(false)
                .setDebuggerEnabled(tmsCommonConfig.getXmppConfig().isXmppDebug())
                .setSocketFactory(SSLSocketFactory.getDefault())
                .build();

        connection = new XMPPTCPConnection(config);
        Roster roster = Roster.getInstanceFor(connection);
        // Turns off roster loading before connecting, so login does not request a contact list.
        roster.setRosterLoadedAtLogin(false);
        connection.connect();
        // The listeners are attached after connect but before login, so every stanza that arrives
        // once authenticated reaches MyStanzaListener.
        connection.addConnectionListener(new LoggingConnectionListener());
        // Incoming stanzas pass through a TmsStanzaFilter built from senderId before reaching the
        // listener, which runs asynchronously.
        connection.addAsyncStanzaListener(new MyStanzaListener(), new TmsStanzaFilter(senderId));
        // The interceptor sees outgoing stanzas that pass the same filter, but it leaves them
        // unchanged.
        connection.addPacketInterceptor(new MyStanzaInterceptor(), new TmsStanzaFilter(senderId));
        final PingManager pingManager = PingManager.getInstanceFor(connection);
        // Smack's PingManager takes this interval in seconds, so the server is pinged every 100
        // seconds.
        pingManager.setPingInterval(100);
        pingManager.registerPingFailedListener(new PingFailedListener() {
            @Override
            public void pingFailed() {
                log.info("The ping failed, restarting the ping interval again ...");
                // Setting the interval again restarts the ping schedule after a failure.
                pingManager.setPingInterval(100);
            }
        });

        // User name is senderId at gcm.googleapis.com and the API key is the password.
        connection.login(senderId + "@gcm.googleapis.com", apiKey);
    }

    /**
     * Runs for each filtered incoming stanza: takes the text between the first "{" and the last
     * "}", parses it as JSON, frees the matching queue slot and dispatches on message_type.
     */
    private class MyStanzaListener implements StanzaListener {

        /**
         * Counts parsed replies that carry a message_id.
         */
        private int proccessCnt = 0;

        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {
            log.info("Received: {}", packet.toXML());


            String resultData = packet.toXML().toString();
            // For a stanza whose XML holds {"message_type":"ack"} inside the extension element,
            // startPoint is the index of "{" and endPoint is one past "}", so the substring is
            // exactly that JSON.
            int startPoint = resultData.indexOf("{");
            int endPoint = resultData.lastIndexOf("}") + 1;
            String message = null;

            // A stanza without any "{" carries no JSON and is ignored.
            if (startPoint >= 0) {
                message = resultData.substring(startPoint, endPoint);

                // Turns escaped double quotes into single quotes before parsing; a value that
                // itself contains &quot; changes its content.
                message = message.replaceAll("&quot;", "'");
                Map<String, Object> jsonObject = null;
                try {
                    // A parse failure or a result that is not a JSON object ends up in the catch
                    // below and is only logged.
                    jsonObject = (Map<String, Object>) JSONValue.parseWithException(message);
                    Object messageType = jsonObject.get("message_type");

                    // each reply carrying a message_id frees the slot of its own pending send
                    if (jsonObject.containsKey("message_id")) {
                        proccessCnt++;
                        // an id that was not registered frees nothing and does not block.
                        targetMessageIds.remove(jsonObject.get("message_id"));
                    }
                    // A reply without message_type is an upstream message from a device: it is
                    // echoed first, then acknowledged with its own from and message_id.
                    if (messageType == null) {
                        handleUpstreamMessage(jsonObject);
                        String messageId = (String) jsonObject.get("message_id");
                        String from = (String) jsonObject.get("from");
                        PushContent pushContent = new PushContent();

                        String ack = pushContent.createJsonAck(from, messageId);
                        // The ack goes through send directly, so it is sent even while the
                        // connection is draining.
                        send(ack, true);
                    } else if ("ack".equals(messageType.toString())) {
                        handleAckReceipt(jsonObject);
                    } else if ("nack".equals(messageType.toString())) {
                        handleNackReceipt(jsonObject);
                    } else if ("control".equals(messageType.toString())) {
                        handleControlMessage(jsonObject);
                    } else {
                        // Unknown types are only logged; their queue slot has already been freed
                        // above.
                        log.warn("Unrecognized message type {}", messageType.toString());
                    }

                } catch (Exception e) {
                    // Any failure in parsing or handling is logged and the stanza is dropped; the
                    // slot removal above may already have happened.
                    log.error("Failed to process packet {}", e);
                }
            }
        }
    }

    /**
     * Receives each filtered outgoing stanza and changes nothing.
     */
    private class MyStanzaInterceptor implements StanzaListener {

        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException {

        }
    }

    /**
     * Maps a TmsResponse onto a TmsSendResult with channel "XP", domain "XMPP", this server's id
     * and the response's type, using the start date as both start and end date. It then writes one
     * field through hmset on the configured Redis template wrapper, using the result's key, field
     * and value.
     */
    public void resultDataProcess(TmsResponse tmsResponse) {
        TmsSendResult result = null;
        ResultBuilder targetDataResult = TmsResult.newResult("S").channelType("XP") /* xmpp type */
                .serverId(tmsCommonConfig.getServerID()).resultType(tmsResponse.getType()).domain("XMPP");

        try {
            result = targetDataResult.memberId(tmsResponse.getMemberId()).memberIdSeq(tmsResponse.getMemberIdSeq())
                    .errorCode(tmsResponse.getCode()).errorDetail(tmsResponse.getDetail())
                    .schdId(tmsResponse.getSchdId()).sendId(tmsResponse.getSendId())
                    .targetSeq(tmsResponse.getTargetSeq()).workday(tmsResponse.getWorkday())
                    .siteId(tmsResponse.getSiteID()).startDate(tmsResponse.getStartDate())
                    .endDate(tmsResponse.getStartDate()).build();

            tmsCommonConfig.getWrapperRedisTemplate().hmset(result.getRedisKey(), result.getRedisField(),
                    result.getRedisValue()); 

        } catch (Exception e) {
            // Logs the key, field and value when they were built, or "null" when the failure came
            // before build finished; the exception itself is not logged.
            log.error("Error Process Error targetKey :{}, targetMemberId :{}, ErrorMsg :{} ",
                    (result != null && result.getRedisKey() != null ? result.getRedisKey() : "null"),
                    (result != null && result.getRedisField() != null ? result.getRedisField() : "null"),
                    (result != null && result.getRedisValue() != null ? result.getRedisValue() : "null"));
        }

    }

    /**
     * Occupies its thread, checking isConnected every 10 seconds, so it returns up to about 10
     * seconds after the connection drops. startFlag is true while it loops and false once it has
     * returned.
     */
    @Override
    public void run() {

        this.startFlag = true;
        while(connection.isConnected()) {
            try {
                Thread.sleep(10000L);
            } catch(Exception e) {
                // An interrupt is logged and the loop keeps polling.
                log.error("print stack trace", e);
            }
        }
        this.startFlag = false;
        log.error("Connection fail -> reconnect process Start");
    }


    /**
     * Returns the live queue itself, so callers see and affect the same slot accounting.
     */
    public BlockingQueue<String> getTargetMessageIds() {
        return targetMessageIds;
    }

    public boolean isStartFlag() {
        return startFlag;
    }

    public XMPPTCPConnection getConnection() {
        return connection;
    }
}
