/*
 * Holds one server's identity with HDD and DB capacity figures, each given as a maximum, an amount
 * and a percentage.
 */
package com.zaltelio.tms.model.vo;

public class StrdServerInfo {

	public String serverIndex;
	public String serverName;
	
	public int maxHdd;// HDD 최대값(GB)
	public int enableHdd;// HDD 용량(GB)
	public int enableHddPer;// HDD 용량 %
	
	public int maxDb;// DB 최대값(GB)
	public int enableDb;// DB 용량(GB)
	public int enableDbPer;// DB 용량 %

	public StrdServerInfo() {}
	/**
	 * Copies each argument into the same-named field without checks, so the percentages are never
	 * computed from the other values here.
	 */
	public StrdServerInfo(String serverIndex, String serverName, int maxHdd,
			int enableHdd, int enableHddPer, int maxDb, int enableDb,
			int enableDbPer) {
		this.serverIndex = serverIndex;
		this.serverName = serverName;
		this.maxHdd = maxHdd;
		this.enableHdd = enableHdd;
		this.enableHddPer = enableHddPer;
		this.maxDb = maxDb;
		this.enableDb = enableDb;
		this.enableDbPer = enableDbPer;
	}
	
	
}
