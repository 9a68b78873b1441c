/*
 * Keeps a pool of XMPP connections to Google's GCM connection server for each API key and hands
 * them out in round-robin order. init runs the injected SQL and opens one pool per app row through
 * getConnection. getConnection advances the per-key index in storageIdxMap and returns the pooled
 * connection at that index if it is connected and not draining. Otherwise it calls connect to
 * rebuild the whole pool for that key. connect replaces the pool and resets its index together,
 * and both methods are synchronized so the pool and its index change as one step.
 */
package com.google.android.gcm.ccs.server;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.service.MqProducer;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.batch.service.PushResultService;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <pre>
 * @Class Name : CcsConnectionManager.java
 *
 * @프로그램 설명 :
 *
 *   Google CCS서버와 Xmpp를 사용하여 Connection을 맺고 관리
 *
 *  </pre>
 */
public class CcsConnectionManager {

    private static final Logger log = LoggerFactory.getLogger(CcsConnectionManager.class);

    @Autowired
    JdbcTemplate jdbcTemplate ;

    @Autowired
    PushResultService pushResultSeviceImpl;

    /**
     * Pool size for each API key, and the modulus for the round-robin index.
     */
    @Value("#{config['xmpp.connection.size']}")
    private int maxConnection;

    /**
     * init does nothing unless this equals "xmpp", ignoring case.
     */
    @Value("#{config['send.gcm.type']}")
    protected String gcmType;

    @Value("#{config['xmpp.upstream.use.flag']}")
    private boolean upstreamUseFlag;

    /**
     * SQL that init runs; it must be set through its setter before init, and its rows must have
     * GCM_PROJECT_NUM and GCM_API_KEY1 columns.
     */
    private String selectAdroidAppInfo;

    /**
     * Pools keyed by API key; ConcurrentHashMap rejects null keys, so a null apiKey fails with
     * NullPointerException.
     */
    private ConcurrentHashMap<String, List<XMPPGCMConnection>> connectionStorage = new ConcurrentHashMap<String, List<XMPPGCMConnection>>();

    /**
     * Next pool slot for each API key, kept in the range 0 to maxConnection-1.
     */
    private ConcurrentHashMap<String, Integer> storageIdxMap = new ConcurrentHashMap<String, Integer>();

    @Autowired
    private PushInfoService<App, PushMessage> pushInfoServiceImpl;
    
    @Autowired
    @Qualifier("mqCampResProducer")
    private MqProducer mqCampResProducer;
    @Autowired
    @Qualifier("mqAutoResProducer")
    private MqProducer mqAutoResProducer;

    public CcsConnectionManager() {
        // Applies to connections created after this call, so every connection built in connect
        // starts with automatic reconnection on.
        ReconnectionManager.setEnabledPerDefault(true);

        // Registers, process-wide, that a gcm element in namespace google:mobile:data is parsed by
        // reading its text content as JSON into a GcmPacketExtension.
        ProviderManager.addExtensionProvider("gcm", "google:mobile:data", new ExtensionElementProvider<ExtensionElement>() {

            @Override
            public DefaultExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {

                String json = parser.nextText();
                return new GcmPacketExtension(json);
            }
        });
    }

    public void init() {
        if (!gcmType.equalsIgnoreCase("xmpp")) return;

        List<App> appInfoList = jdbcTemplate.query(selectAdroidAppInfo, new RowMapper<App>() {
            @Override
            public App mapRow(ResultSet rs, int rowNum) throws SQLException {
                App app = new App();
                app.setGcmProjectNum(rs.getLong("GCM_PROJECT_NUM"));
                app.setGcmApiKey(rs.getString(App.GCM_API_KEY1));
                return app;
            }
        });

        // A failed app is logged and skipped, so one bad key does not stop the other pools from
        // opening.
        for (App appInfo : appInfoList) {
            long senderId = appInfo.getGcmProjectNum();
            String apiKey = appInfo.getGcmApiKey();
            if (getConnection(senderId, apiKey) == null) {
                log.error("init connect() fail!  senderId : {}", senderId);
                continue;
            }
            log.info("init connect() senderId : {}", senderId);
        }
    }

    public synchronized XMPPGCMConnection getConnection(long senderId, String apiKey) {
        // Stays 0 when the key has no stored index yet, that is before its first pool is built.
        int indicator = 0;
        if (storageIdxMap.containsKey(apiKey)) {
            indicator = storageIdxMap.get(apiKey);
            // Example: with maxConnection 3 and a stored index of 2, this call uses slot 2 and
            // stores 0 for the next caller.
            storageIdxMap.put(apiKey, (indicator + 1) % maxConnection);
            log.debug("getConnection indicator:{} senderId:{} ", indicator, senderId);
        }

        if (connectionStorage.containsKey(apiKey)) {
            // A connection that has dropped or is marked draining is not handed out; the whole
            // pool for the key is rebuilt instead.
            if (connectionStorage.get(apiKey).get(indicator).isConnected() && !connectionStorage.get(apiKey).get(indicator).isDrainning()) {
                return connectionStorage.get(apiKey).get(indicator);
            }

            try {
                connect(senderId, apiKey);
                log.debug("Reconnect and getConncetion()! indicator: {} senderId: {}", indicator, senderId);
                // Returns slot indicator from the freshly built pool, while connect has already
                // reset the stored index to 0.
                return connectionStorage.get(apiKey).get(indicator);
            } catch (Exception e) {
                log.error("Retry getConncetion() error! indicator: {} senderId: {}, Error : {}", indicator, senderId, e);
                // Null is the failure signal for callers such as init; the exception is only
                // logged.
                return null;
            }

        } else {
            try {
                connect(senderId, apiKey);
                // If connect built an empty pool, get(0) throws and is caught below, giving null.
                return connectionStorage.get(apiKey).get(indicator);
            } catch (Exception e) {
                log.error("getConncetion() error! indicator: {} senderId: {}, Error : {}", indicator, senderId, e);
                return null;
            }
        }
    }

    /**
     * Builds maxConnection fresh, logged-in connections for one sender and swaps them in for the
     * key only when all succeed; any failure throws and leaves the stored pool and index
     * untouched.
     */
    public synchronized void connect(long senderId, String apiKey) throws XMPPException, IOException, SmackException {
        List<XMPPGCMConnection> connList= new ArrayList<XMPPGCMConnection>();
        XMPPGCMConnection connection = null;
        // Set only after every connection has logged in; the finally block uses it to tell success
        // from a thrown failure.
        boolean built = false;

        try {
        for (int i = 0; i < maxConnection; i++) {
            // The socket comes from the default SSLSocketFactory, so TLS runs from the first byte
            // and in-band STARTTLS is turned off; the connect timeout is 30 seconds.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                                              .setServiceName("android.googleapis.com")
                                              .setHost("android.googleapis.com")
                                              .setCompressionEnabled(false)
                                              .setPort(5235)
                                              .setConnectTimeout(30 * 1000)
                                              .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                                              .setSendPresence(false)
                                              .setSocketFactory(SSLSocketFactory.getDefault())
                                              .build();

            connection = new XMPPGCMConnection(config);
            connection.setApiKey(apiKey);
            connection.setProjectNumber(senderId);

            ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
            connection.connect();
            // Listeners are added before login, so stanzas arriving right after authentication
            // already reach CcsStanzaListener.
            connection.addConnectionListener(new LoggingConnectionListener(connection));
            connection.addSyncStanzaListener(new CcsStanzaListener(connection, mqCampResProducer, mqAutoResProducer, pushInfoServiceImpl, pushResultSeviceImpl, upstreamUseFlag),
                    new CcsStanzaFilter());
            // The username is the sender id at gcm.googleapis.com and the password is the API key.
            connection.login(senderId + "@gcm.googleapis.com", apiKey);
            connList.add(connection);
        }
        built = true;
        } finally {
            // Closes every connection already added, and also the one that failed mid-setup and is
            // not yet in connList; the exception then keeps propagating.
            if (!built) {
                for (XMPPGCMConnection opened : connList) {
                    opened.disconnect();
                }
                if (connection != null && !connList.contains(connection)) {
                    connection.disconnect();
                }
            }
        }
        // The new pool is published before the old one is closed, and getConnection synchronizes
        // on the same object, so no later getConnection call returns a connection from the old
        // list.
        List<XMPPGCMConnection> oldList = this.connectionStorage.put(apiKey, connList);
        this.storageIdxMap.put(apiKey, 0);
        if (oldList != null) {
            for (XMPPGCMConnection old : oldList) {
                old.disconnect();
            }
        }
    }

    /**
     * Supplies the SQL used by init.
     */
    public void setSelectAdroidAppInfo(String selectAdroidAppInfo) {
        this.selectAdroidAppInfo = selectAdroidAppInfo;
    }
}
