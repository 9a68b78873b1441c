package com.zaltelio.tms.sender.push.apns;

import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.eatthepath.pushy.apns.ApnsClientMetricsListener;
import com.eatthepath.pushy.apns.auth.ApnsSigningKey;
import com.zaltelio.tms.sender.push.constrant.ApnsCertType;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class that sets the basic configuration information for apns certification and creates ApnsClientBuilder by maintaining the setting information.
 */
@Data
public class ApnsConfiguration {
	private static final Logger log = LoggerFactory.getLogger(ApnsConfiguration.class);

	/**
	 * The builder is created once per instance and shared by getConfiguration and
	 * setMetricsListener, so settings made after construction still reach any client built later.
	 */
	final ApnsClientBuilder configuration;	// ApnsClientBuilder

	private String username;	// App ID
	private String password;	// .p12's password
	private String topicName;	// A string used as a topic header value
	private String pushCert;	// p12 file or p8 file path
	private String bundleId;	// authentication information

	private final int maxPendingMsgCount;				// Maximum number of pending messages
	private int maxAsyncWaitTimeoutPerSec;	// Latch.Timeout await

	/**
	 * Creator.
	 * Set the configuration information of apns, generate the corresponding ApnsClientBuilder, push certificate type and topic according to production or development.
	 *
	 * @param certType apns certification type (P12, P8)
	 * @param certPath File path required for push
	 * @param username App ID
	 * @param password P12 file password
	 * @param maxPendingMsgCount The maximum number of pending messages
	 * @param teamId For certification for P8
	 * @param keyId For P8 certification
	 * @param bundleId For P8 certification
	 */
	public ApnsConfiguration(ApnsCertType certType, String certPath,
							 String username, String password,
							 int maxPendingMsgCount, String teamId, String keyId, String bundleId) {
		this.username = username;
		this.password = password;
		this.pushCert = certPath;
		this.bundleId = bundleId;
		this.maxPendingMsgCount = maxPendingMsgCount;

		// Settings for topics
		if (certType == ApnsCertType.p12) {
			// For P12 the topic is read from the UID entry of the certificate subject; it stays
			// null if the file or password cannot be read.
			this.topicName = ApnsUtil.getTopicName(this.pushCert, this.password);
		} else if (certType == ApnsCertType.p8) {
			// For P8 there is no certificate to read, so the bundle id is used as the topic; any
			// other cert type leaves topicName null.
			this.topicName = bundleId;
		}



			this.configuration = new ApnsClientBuilder();
			// P8 keys carry no production/development marker, so they always target the production
			// host.
			boolean isProduct = true;

			// Any failure here is logged and rethrown, so no object is built with a partly
			// configured builder.
			try{
				if(ApnsCertType.p8 == certType){
					this.configuration.setSigningKey(ApnsSigningKey.loadFromPkcs8File(new File(certPath) , teamId, keyId));
				}else{
					configuration.setClientCredentials(new File(certPath), password);

					//p12 In case of separating development / commercial in Client Cert generation
					isProduct = SSLChecker.isProduction(certPath, password);
				}

				// The gateway host is chosen only after the credentials, because for P12 it
				// depends on the certificate check.
				this.configuration.setGracefulShutdownTimeout(10, TimeUnit.SECONDS)	// Timeout for gracefulShutdown of connection
						.setApnsServer( isProduct ? ApnsClientBuilder.PRODUCTION_APNS_HOST : ApnsClientBuilder.DEVELOPMENT_APNS_HOST)
						.setIdlePingInterval(50, TimeUnit.SECONDS); 	// Set the interval to send Idle Ping to APNs gateway server
			} catch (Exception e){
				log.error("apns cert file error" , e);
				throw new IllegalStateException("apns cert file error", e);
			}
	}

	/**
	 * Metric information for push messages
	 * @param metricsListener
	 */
	public void setMetricsListener(ApnsClientMetricsListener metricsListener) {
		this.configuration.setMetricsListener(metricsListener);
	}

	public ApnsClientBuilder getConfiguration() {
		return configuration;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getPushCert() {
		return pushCert;
	}

	public String getBundleId() {
		return bundleId;
	}

	public int getMaxPendingMsgCount() {
		return maxPendingMsgCount;
	}

	public int getMaxAsyncWaitTimeoutPerSec() {
		return maxAsyncWaitTimeoutPerSec;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setPushCert(String pushCert) {
		this.pushCert = pushCert;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public void setMaxAsyncWaitTimeoutPerSec(int maxAsyncWaitTimeoutPerSec) {
		this.maxAsyncWaitTimeoutPerSec = maxAsyncWaitTimeoutPerSec;
	}
}
