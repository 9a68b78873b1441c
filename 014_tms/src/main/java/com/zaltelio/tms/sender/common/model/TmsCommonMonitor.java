/*
 * Tracks a state string and a list of denied send IDs; both helpers log rather than throw if a
 * setter has replaced the list with null.
 */
package com.zaltelio.tms.sender.common.model;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.Data;

@Data
public class TmsCommonMonitor {

	private static final Logger log = LoggerFactory.getLogger(TmsCommonMonitor.class);
	
	private String state;
    private List<String> denySendIdList = new ArrayList<>();

    public void addDenyList(String sendId) {
    	try {
    		denySendIdList.add(sendId);
    	} catch (NullPointerException e) {
    		log.error("add deny list error : {}", e);
    	}
    	
    }
    
    public void removeDenyList(String sendId) {
    	try {
    		// Only the first matching ID is removed, so an ID added twice stays listed once.
    		denySendIdList.remove(sendId);
    	} catch (NullPointerException e) {
    		log.error("add deny list error : {}", e);
    	}
    }
}
