/*
 * Keeps a pool of logged-in XMPP connections to the cloud messaging endpoint for each Android app,
 * keyed by API key, and hands them out round-robin. init reads app rows with the configured SQL
 * and, when the send type is "xmpp", opens a pool for each app whose key is long enough.
 * getConnection advances a per-key index and returns the connection at the old index. It rebuilds
 * the whole pool through connect when the key has no pool yet or the chosen connection is closed
 * or draining. Both methods that change the two maps are synchronized on this instance, so
 * advancing the index and replacing a pool cannot interleave.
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

public class CcsConnectionManager { 
	private static final Logger log = LoggerFactory.getLogger(CcsConnectionManager.class);
	@Autowired JdbcTemplate jdbcTemplate;
	@Autowired PushResultService pushResultSeviceImpl;
	/**
	 * Number of connections opened per API key. It must be at least 1, because getConnection takes
	 * the index modulo this value and reads element 0 of a new pool.
	 */
	@Value("#{config['xmpp.connection.size']}") private int maxConnection; 
	@Value("#{config['send.gcm.type']}") protected String gcmType;
	@Value("#{config['xmpp.upstream.use.flag']}") private boolean upstreamUseFlag;
	/**
	 * SQL run by init. It must be set through setSelectAdroidAppInfo before init runs, and its
	 * rows must have GCM_PROJECT_NUM and GCM_API_KEY1 columns.
	 */
	private String selectAdroidAppInfo;
	/** 
	 * <STRONG>Map<apiKey, List<XMPPGCMConnection>></STRONG><BR>
	 * maxConnection 설정 개수 만큼 XMPPGCMConnection을 생성하여 apiKey별 리스트로 관리한다.<BR>
	 * storageIdxMap.get(apiKey) 은 Default 0, getConnection() 호출마다 0->1->...->(maxConnection-1)->0 반복 한다.<BR>
	 */
	private ConcurrentHashMap<String, List<XMPPGCMConnection>> connectionStorage = new ConcurrentHashMap<String, List<XMPPGCMConnection>>();   
	//APIkey별 보내야 할 connection을 가르켜주는 Index
	private ConcurrentHashMap<String, Integer> storageIdxMap = new ConcurrentHashMap<String, Integer>(); 
	
	@Autowired private PushInfoService<App, PushMessage> pushInfoServiceImpl;
	@Autowired @Qualifier("mqCampResProducer") private MqProducer mqCampResProducer;
	@Autowired @Qualifier("mqAutoResProducer") private MqProducer mqAutoResProducer;
	
	/**
	 * Registers the parser for GCM messages.
	 */
	public CcsConnectionManager() {
		// This is set before any connection exists, so every connection created afterwards has
		// automatic reconnection on by default.
		ReconnectionManager.setEnabledPerDefault(true);
		// The provider is registered process-wide: any child element named "gcm" in namespace
		// "google:mobile:data" is parsed by reading its text as a JSON string and wrapping it in a
		// GcmPacketExtension.
		ProviderManager.addExtensionProvider("gcm", "google:mobile:data", new ExtensionElementProvider<ExtensionElement>() {
			@Override
			public DefaultExtensionElement parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {

				String json = parser.nextText();
				return new GcmPacketExtension(json);
			}
		});
	}
	
	public void init(){
		// With any other send type no connections are opened here. A null gcmType makes this call
		// throw.
		if(gcmType.equalsIgnoreCase("xmpp")) {
			List<App> appInfoList = jdbcTemplate.query(selectAdroidAppInfo, new RowMapper<App> () {

				@Override
				public App mapRow(ResultSet rs, int rowNum) throws SQLException {
					App app = new App();
					app.setGcmProjectNum(rs.getLong("GCM_PROJECT_NUM"));
					app.setGcmApiKey(rs.getString("GCM_API_KEY1"));
					return app;
				}
			} );
			for(App appInfo : appInfoList) {
				long senderId = appInfo.getGcmProjectNum();
				String apiKey = appInfo.getGcmApiKey();
								
				// Keys of 20 characters or fewer are logged and skipped without trying to connect.
				// A 39-character key, for example, goes on to getConnection, which opens the full
				// pool on first use.
				if(apiKey.length() > 20)
					if(getConnection(senderId, apiKey) == null)
						log.error("init connect() fail!  senderId : {}, apiKey : {}", senderId, maskApiKey(apiKey));
					else
						log.info("init connect() senderId : {}, apiKey : {}", senderId, maskApiKey(apiKey));
				else
					log.error("init not try connecting!  senderId : {}, apiKey : {}", senderId, maskApiKey(apiKey));
			}
		}
	}
	
	/**
	 * For a key seen for the first time, indicator stays 0 and no index entry exists yet; connect
	 * then creates that entry at 0. For a key that has an entry, the stored value is used and the
	 * entry is advanced: with maxConnection 3, successive calls use 0, 1, 2, 0. The method returns
	 * null when connecting throws.
	 */
	public synchronized XMPPGCMConnection getConnection(long senderId, String apiKey){
		int indicator = 0;
		if(storageIdxMap.containsKey(apiKey)) {
			indicator = storageIdxMap.get( apiKey );
			storageIdxMap.put(apiKey, (indicator + 1) % maxConnection );
			log.debug("getConnection indicator:{} senderId:{} apiKey:{} ", indicator, senderId, maskApiKey(apiKey));
		} 
		if(connectionStorage.containsKey(apiKey)){
			
			// A usable connection is one that is connected and not marked draining. Anything else
			// triggers a rebuild of the whole pool for this key.
			if(connectionStorage.get(apiKey).get(indicator).isConnected() && true != connectionStorage.get(apiKey).get(indicator).isDrainning() ) 
				return connectionStorage.get(apiKey).get(indicator);  
			else {  
				try {
					// connect replaces the list and resets the stored index to 0. The connection
					// returned is still the one at the index chosen before the rebuild, which
					// exists because the new list also has maxConnection entries.
					connect(senderId, apiKey);
					log.debug("Reconnect and getConncetion()! indicator: {} senderId: {} apiKey: {}", indicator, senderId, maskApiKey(apiKey));
					return connectionStorage.get(apiKey).get(indicator); 
				} catch (Exception e) {
					log.error("Retry getConncetion() error! indicator: {} senderId: {} apiKey: {}, Error : {}", indicator, senderId, maskApiKey(apiKey), e);
					return null;
				}	
			}
		} else {
			try {
				connect(senderId, apiKey);
				return connectionStorage.get(apiKey).get(indicator);
			} catch (Exception e) {
				log.error("getConncetion() error! indicator: {} senderId: {} apiKey: {}, Error : {}", indicator, senderId, maskApiKey(apiKey), e);
				return null;
			} 
		}
	}

	/**
	 * 해당 APP GROUP별 접근 해야 할 maxConnection 설정 개수 만큼의 Connection을 생성해서 apiKey라는 키값으로 List<XMPPGCMConnection> 으로 connectionStorage Map에 담아 놓는다 
	 * @param senderId
	 * @param apiKey
	 * @throws IOException
	 * @throws SmackException
	 * @throws XMPPException
	 */
	public synchronized void connect(long senderId, String apiKey) throws XMPPException, IOException, SmackException {
		List<XMPPGCMConnection> connList = new ArrayList<XMPPGCMConnection>();
		// Connections are opened one after another. If any step throws, the exception propagates
		// and neither map is updated, so an earlier pool for the key stays in place.
		for(int i =0; i< maxConnection; i++) {
			XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
					.setServiceName("fcm.googleapis.com")
					.setHost("fcm.googleapis.com")
					.setCompressionEnabled(false)
					.setPort(5235)
					.setConnectTimeout(30000)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled) 
					.setSendPresence(false)
					.setSocketFactory(SSLSocketFactory.getDefault())
					.build();
			XMPPGCMConnection connection = new XMPPGCMConnection(conf);
			connection.setApiKey(apiKey);
			connection.setProjectNumber(senderId);
			ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
			connection.connect();
			connection.addConnectionListener(new LoggingConnectionListener(connection));
			// The listeners are attached after connect but before login, so the stanza listener is
			// registered before authentication completes.
			connection.addSyncStanzaListener(
					new CcsStanzaListener(connection, mqCampResProducer, mqAutoResProducer, pushInfoServiceImpl, pushResultSeviceImpl, upstreamUseFlag), 
					new CcsStanzaFilter());
			// The sender id is the user part of the login and the API key is the password.
			connection.login(senderId + "@fcm.googleapis.com", apiKey);
			connList.add(connection);
		}
		// The list is stored only after every connection has logged in, and the index for the key
		// restarts at 0.
		connectionStorage.put(apiKey, connList); 
		storageIdxMap.put(apiKey, 0);
	}

	public void setSelectAdroidAppInfo(String selectAdroidAppInfo) {
		this.selectAdroidAppInfo = selectAdroidAppInfo;
	}
	
	// 로그에는 apiKey의 마지막 4자리만 남긴다
	private static String maskApiKey(String apiKey) {
		// Null or short keys are hidden completely. Otherwise the last four characters are kept,
		// so a key ending "abcd" is logged as "****abcd".
		if (apiKey == null || apiKey.length() <= 4)
			return "****";
		return "****" + apiKey.substring(apiKey.length() - 4);
	}
	
}
