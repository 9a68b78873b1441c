/*
 * Looks up MX records through JNDI, orders hosts by ascending preference with ties in record
 * order, and caches the read-only list per domain in a static map with no eviction. A domain with
 * no MX answer falls back to itself as the only host, and that fallback is cached too.
 */
package com.zaltelio.tms.sender.dns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * MX hosts of a domain through the JNDI DNS provider, lowest preference first, cached per domain.
 */
public class NamingCacheManager {

	private static final Map<String, List<String>> MX_CACHE = new ConcurrentHashMap<String, List<String>>();

	/**
	 * Raw List whose elements are host strings. A NamingException from the lookup propagates
	 * before anything is cached, so the next call queries DNS again.
	 */
	public static List getMX(String domain) throws NamingException {
		List<String> cached = MX_CACHE.get(domain);
		if (cached != null) {
			return cached;
		}

		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
		// The context is closed in the finally block on success and on failure.
		DirContext context = new InitialDirContext(env);
		try {
			Attributes attributes = context.getAttributes(domain, new String[] { "MX" });
			Attribute mx = attributes.get("MX");
			TreeMap<Integer, List<String>> byPreference = new TreeMap<Integer, List<String>>();
			if (mx != null) {
				NamingEnumeration<?> values = mx.getAll();
				while (values.hasMore()) {
					// "<preference> <host>."
					String[] record = values.next().toString().trim().split("\\s+");
					// Strips the trailing root dot: "10 mx1.example.com." gives host
					// mx1.example.com with preference 10.
					String host = record[1].endsWith(".") ? record[1].substring(0, record[1].length() - 1) : record[1];
					Integer preference = Integer.valueOf(record[0]);
					if (!byPreference.containsKey(preference)) {
						byPreference.put(preference, new ArrayList<String>());
					}
					byPreference.get(preference).add(host);
				}
			}
			List<String> hosts = new ArrayList<String>();
			// TreeMap yields preferences in ascending order, so records "20 b", "10 a", "10 c"
			// give [a, c, b].
			for (List<String> list : byPreference.values()) {
				hosts.addAll(list);
			}
			if (hosts.isEmpty()) {
				hosts.add(domain);
			}
			// Callers share the cached instance, so it is wrapped to block changes.
			hosts = Collections.unmodifiableList(hosts);
			MX_CACHE.put(domain, hosts);
			return hosts;
		} finally {
			context.close();
		}
	}
}
