package com.zaltelio.tms.sender.dns;

import com.zaltelio.tms.sender.dns.model.DnsModel;

/**
 * Static factory holder only; the private constructor throws even when called through reflection.
 */
public final class TmsDns {
	
	private TmsDns() {
		throw new AssertionError("Uninstantiable class");
	}
	
	/**
	 * @param hostName HostName
	 * @param serverId serverId
	 * @return DnsModel
	 */
	public static DnsModel dnsModel(String hostName, String serverId) {
		return new DnsModel(hostName, serverId);
	}
	
}
