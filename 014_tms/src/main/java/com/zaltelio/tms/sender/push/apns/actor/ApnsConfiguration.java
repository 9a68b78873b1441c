/*
 * Holds one app's certificate bytes and password and turns them into a Pushy ApnsClientBuilder on
 * demand. The topic is computed once at construction through ApnsUtil. Host, port and trusted
 * chain are read from the Spring environment on each getConfiguration call, so the builder falls
 * back to Pushy's production host and default port when no context is set.
 */
package com.zaltelio.tms.sender.push.apns.actor;

import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.zaltelio.tms.sender.config.ApplicationContextProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.net.ssl.SSLException;

import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;

/**
 * Client settings of one app's APNs connection: the PKCS#12 client certificate with its password,
 * and the topic (the certificate's UID). The server is apns.host/apns.port (APNs production by
 * default); apns.trusted-cert names a server certificate chain to trust instead of the JDK's.
 */
public class ApnsConfiguration {

	private final byte[] p12;
	private final String appGrpId;
	private final String password;
	private final String topicName;
	/**
	 * Defaults to one connection; a change affects only builders created after it.
	 */
	private int concurrentConnections = 1;

	public ApnsConfiguration(byte[] p12, String appGrpId, String password) {
		this.p12 = p12;
		this.appGrpId = appGrpId;
		this.password = password;
		// Computed once here from the certificate and password, not on each builder call.
		this.topicName = ApnsUtil.getTopicName(p12, password);
	}

	public void setConcurrentConnections(int concurrentConnections) {
		this.concurrentConnections = concurrentConnections;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getPassword() {
		return password;
	}

	public String getAppGrpId() {
		return appGrpId;
	}

	public ApnsClientBuilder getConfiguration() throws SSLException {
		String host = ApnsClientBuilder.PRODUCTION_APNS_HOST;
		int port = ApnsClientBuilder.DEFAULT_APNS_PORT;
		String trustedCert = null;
		// Null until Spring has set the provider's context, in which case the defaults above stay
		// in force.
		ApplicationContext context = ApplicationContextProvider.getApplicationContext();
		if (context != null) {
			Environment env = context.getEnvironment();
			host = env.getProperty("apns.host", host);
			port = env.getProperty("apns.port", Integer.class, port);
			trustedCert = env.getProperty("apns.trusted-cert");
		}
		try {
			ApnsClientBuilder builder = new ApnsClientBuilder()
					.setApnsServer(host, port)
					.setClientCredentials(new ByteArrayInputStream(p12), password)
					.setConcurrentConnections(concurrentConnections);
			// An unset or empty apns.trusted-cert keeps the default trust.
			if (trustedCert != null && !trustedCert.isEmpty()) {
				builder.setTrustedServerCertificateChain(new File(trustedCert));
			}
			return builder;
		} catch (SSLException e) {
			throw e;
		} catch (IOException e) {
			throw new SSLException(e);
		}
	}
}
