/*
 * Bound from properties under xmpp. elementName and nameSpace keep their defaults unless
 * overridden, while server and port stay null and debug false when unset.
 */
package com.zaltelio.tms.sender.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * XMPP (push over XMPP) connection settings, prefix "xmpp".
 */
@Data
@Component
@ConfigurationProperties(prefix = "xmpp")
public class TmsXmppConfig {

	private String elementName = "gcm";
	private String nameSpace = "google:mobile:data";
	private String xmppServer;
	private String xmppPort;
	private boolean xmppDebug;
}
