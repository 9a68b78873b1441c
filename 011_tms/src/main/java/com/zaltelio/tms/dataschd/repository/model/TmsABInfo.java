/*
 * Serializable Lombok data holder keyed by SEND_ADD_ID and SEND_ID, carrying a rate, counts with a
 * start and end, an interval in minutes, a content id and a list of TmsTargetTemp rows.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * TmsABTest 정보
 */
@Data
public class TmsABInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private int SEND_ADD_ID;          
	private int SEND_ID;              
	private String TYPE;              
	private int RATE;                 
	private int COUNT;                
	private int START_COUNT;          
	private int END_COUNT;            
	private int INTERVAL_MINUTE;      
	private int CONTENT_ID;           
	private String REG_DATE;          
	private String UPT_DATE; 
	
	private List<TmsTargetTemp> targetTemp;
	/**
	 * Starts false; Lombok names its accessors isTargetLast() and setTargetLast().
	 */
	private boolean isTargetLast = false;
	

}
