/*
 * Reshapes EmDnsConfig into the map-list form the other channel settings beans use. getIps pairs
 * each resolver address with port 53. getDomainList flattens domain names, splitting comma-joined
 * ones. getMass emits domain-to-fixed-IP entries only for domains that carry an IP. Once built,
 * the domain and fixed-IP lists are stored and reused, so later changes in EmDnsConfig are not
 * seen.
 */
package com.zaltelio.tms.sender.common.domain;

import com.zaltelio.tms.send.init.EmDnsConfig;
import com.zaltelio.tms.send.init.EmDnsConfig.Domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DnsPropSetConfiger implements CommonPropSetConfiger {

	@Autowired
	private EmDnsConfig emDnsConfig;

	private List<Map<String, String>> dns = null;

	private List<String> domains = null;

	private List<Map<String, String>> fixedIpDns = null;

	public List<Map<String, String>> getIps() {
		if(dns!=null){
			return dns;
		}
		List<Map<String, String>> dnsList = new ArrayList<Map<String, String>>();
		List<String> dnses = emDnsConfig.getDns();
		for (String d : dnses) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("ip", d);
			// 53 is the standard DNS port, set on every resolver entry.
			m.put("port", "53");
			dnsList.add(m);
		}
		return dnsList;
	}

	public List<String> getDomainList() {
		if(domains != null){
			return domains;
		}
		domains  = new ArrayList<>();
		List<Domain> confDomains = emDnsConfig.getDomain();
		for(Domain domain : confDomains) {
			if(isMultiDomain(domain)){
				// A name like "a.com, b.com" yields "a.com" and "b.com" after trimming. A single
				// name is added untrimmed.
				String[] mDomains = domain.getName().split(",");
				for(String sDomain:mDomains){
					domains.add(sDomain.trim());
				}
			}else{
				domains.add(domain.getName());
			}
		}
		return domains;
	}

	private boolean isMultiDomain(Domain domain){
		return domain.getName().contains(",");
	}

	public List<Map<String, String>> getMass() {
		if(fixedIpDns!=null){
			return fixedIpDns;
		}
		fixedIpDns = new ArrayList<Map<String, String>>();
		List<Domain> confDomains = emDnsConfig.getDomain();
		for(Domain domain : confDomains) {
			// Domains with an empty or null IP are skipped here but still listed by getDomainList.
			if(StringUtils.isEmpty(domain.getIp())){
				continue;
			}
			if(isMultiDomain(domain)){
				String[] mDomains = domain.getName().split(",");
				for(String sDomain:mDomains){
					setFixedIpDns(domain, sDomain.trim());
				}
			}else{
				setFixedIpDns(domain, domain.getName());
			}
		}
		return fixedIpDns;
	}

	/**
	 * Appends to fixedIpDns, so getMass must create that list first. Names split from one entry
	 * share that entry's IP.
	 */
	private void setFixedIpDns(Domain domain,String sDomain){
		Map<String, String> m = new HashMap<String, String>();
		m.put("domain", sDomain);
		m.put("ip", domain.getIp());
		m.put("useYn", "Y");
		fixedIpDns.add(m);
	}
}
