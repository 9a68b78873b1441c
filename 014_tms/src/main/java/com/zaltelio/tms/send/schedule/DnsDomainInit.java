/*
 * Resets, at minute 2 of every hour, the retry and sent counters of each host in the shared DNS
 * domain container from DnsDomainFactory.INS. For every host it loops over all
 * EmDomainSenderFactory constants and marks the host as waiting on that factory while the counters
 * are zeroed, so the reset repeats once per constant.
 */
package com.zaltelio.tms.send.schedule;

import com.zaltelio.tms.send.init.DnsDomainFactory;
import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class DnsDomainInit {
	private static final Logger log = LoggerFactory.getLogger(DnsDomainInit.class);
	
	@Scheduled(cron="0 2 * * * *")
	public void countFormat() {
		Map<String, DnsDomainVo> dnsDomainContainer = DnsDomainFactory.INS.getDnsDomainContainer();
		Iterator<String> iter = dnsDomainContainer.keySet().iterator();
		while (iter.hasNext()) {
			// Empty by default so the error log still has a key when iter.next() throws; a failing
			// host is logged and the loop moves on.
			String key = "";
			try {
				key = iter.next();
		    	DnsDomainVo vo = dnsDomainContainer.get(key);
		    	for (EmDomainSenderFactory emDomainSenderFactory : EmDomainSenderFactory.values()) {
		    		try {
		    			emDomainSenderFactory.setWaitingEmSender(vo.getHOST_NAME(), true);
		    			log.info("[{}] email DNS Domain count[retry/sent] initialing Domain Vo[{}]", emDomainSenderFactory.name(), vo);
		    			vo.getRetryCount().set(0);
		    			vo.getSentCount().set(0L);
					} catch (Exception e) {
						log.error("error DNS Domain count initialing Vo[{}] ",vo, e);
					} finally {
						// Clears the waiting flag for this factory and host even when the reset
						// above threw.
						emDomainSenderFactory.setWaitingEmSender(vo.getHOST_NAME(), false);
					}
				}
		    	
			} catch (Exception e) {
				//error skip
				log.error("DNS update error. dnsDomainContainer host key[{}]", key, e);
			}
		}
	}
}
