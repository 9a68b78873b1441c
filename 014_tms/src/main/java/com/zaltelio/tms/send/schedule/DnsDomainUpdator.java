/*
 * Periodically walks every host in the shared DNS domain container and asks DnsResolver to refresh
 * that host's entry, unless RequirementForDomainUpdating rules it out. Each run starts
 * em.dns_cycle milliseconds after the previous one ends, because the schedule is a fixed delay,
 * and an exception on one host is logged with its key without stopping the others.
 */
package com.zaltelio.tms.send.schedule;

import com.zaltelio.tms.send.init.DnsDomainFactory;
import com.zaltelio.tms.send.module.dns.DnsResolver;
import com.zaltelio.tms.send.module.dns.RequirementForDomainUpdating;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Dns sub domain Update 요구사항 점검 스케줄러..
 * 
 */
@Component
@EnableScheduling
public class DnsDomainUpdator {
	private static final Logger log = LoggerFactory.getLogger(DnsDomainUpdator.class);
	
	@Autowired
	private DnsResolver dnsResolver;
	@Autowired
	private RequirementForDomainUpdating requirementForDomainUpdating;
	
	//DNS 갱신주기 (em.dns_cycle)
	@Scheduled(fixedDelayString = "${em.dns_cycle}")
	public void dnsUpdator() {
		
		Map<String, DnsDomainVo> dnsDomainContainer = DnsDomainFactory.INS.getDnsDomainContainer();
		Iterator<String> iter = dnsDomainContainer.keySet().iterator();
		while (iter.hasNext()) {
			String key = "";
			try {
				key = iter.next();
				
		    	DnsDomainVo vo = dnsDomainContainer.get(key);
		    	// A true result from the check skips the host; only a false result leads to the
		    	// resolver update below.
		    	if (requirementForDomainUpdating.whatItTakesToUpdate(vo)) continue;
		    	dnsResolver.updateDnsDomain(vo.getHOST_NAME(), vo);
		    	
			} catch (Exception e) {
				//error skip
				log.error("DNS update error. dnsDomainContainer host key[{}]", key, e);
			}
		}
	}
	
}
