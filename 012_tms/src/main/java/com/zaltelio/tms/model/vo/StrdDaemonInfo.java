/*
 * Holds one daemon's status record as public fields: identifying indexes and name, last-update
 * time and a state count, then for each stored data category a numeric amount paired with a
 * delete-cycle string, followed by the auto-run settings and server type codes.
 */
package com.zaltelio.tms.model.vo;

import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so renaming a
 * field also renames its accessors.
 */
@Data
public class StrdDaemonInfo {

	public String serverIndex;
	public String daemonIndex;
	public String daemonName;			// 데몬이름
	public Date updateTime;			// 최종 업데이트 시간
	public int stateCnt;
	
	public int totalData;
	
	public int traceData;
	public String traceDeleteCycle;
	
	public int agentLogData;
	public String agentLogDeleteCycle;
	
	public int errorData;
	public String errorDeleteCycle;
	
	public int logData;
	public String logDeleteCycle;
	
	public int logProcessData;
	public String logProcessDeleteCycle;
	
	public int mqueueData;
	public String mqueueDeleteCycle;
	
	public int reportData;
	public String reportDeleteCycle;
	
	public int spoolData;
	public String spoolDeleteCycle;
	
	public int tmpData;
	public String tmpDeleteCycle;
	
	public int longMappingData;
	public String longMappingDeleteCycle;
	
	public int receiverLogsData;
	public String receiverLogsDeleteCycle;
	
	public int receiverBackLogsData;
	public String receiverBackLogsDeleteCycle;
	
	public String isAuto;				// 자동 실행시간 사용여부(Y/N)
	public String cycleTime;			// 실행시간
	public String daemonType1;			// 서버구분 type1
	public String daemonType2;			// 서버구분 type2
	
	
}
