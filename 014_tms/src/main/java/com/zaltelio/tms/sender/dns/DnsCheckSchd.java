/*
 * Loads the whole Redis hash at key DINFO:SD into getDnsData and then clears it again.
 * checkDnsDataService runs start and then stop in separate try blocks, so a failure in start is
 * logged and stop still runs. If getDnsData is still null at that point, stop throws
 * NullPointerException, which its own catch block logs.
 */
package com.zaltelio.tms.sender.dns;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class DnsCheckSchd {

	private static final Logger log = LoggerFactory.getLogger(DnsCheckSchd.class);
	@Value("${tms.daemon-id}")
	private String ServerID;
	Map<Object, Object> getDnsData=null;
 
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
 
	public void start () throws Exception {
		String redisKey = null;
		redisKey = "DINFO".concat(":").concat("SD");
		getDnsData = wrapperRedisTemplate.hgetAll(redisKey);
		
	}
 
	public void stop () throws Exception {
		getDnsData.clear();
		
	}

	
	public void checkDnsDataService() {
		
		try {
            start(); 
        } catch (Exception e) {
            log.error("START ] DNS data management error : {}",e);
        }
        
        try {
        	stop();
        }catch (Exception e) {
            log.error("END ] DNS data management error : {}",e);
        } 
	}
}
