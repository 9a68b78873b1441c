/*
 * Common serializable base for analytics API results, keyed by app group, workday and name and
 * carrying counts. statList can hold child entries of any subtype, so one result can nest others.
 * The int constructor sets only appGrpId.
 */
package com.zaltelio.tms.model.analytics;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class BaseAnalyticsApiInfo implements Serializable{
	
	private static final long serialVersionUID = 4382602806643807942L;

	private String statType;
	
	private int appGrpId; //앱그룹

	private String workday;
	
	private String name;
	
	private long id;
	
	private int cnt;
	private int sessCnt;
	
	//5개 까지
	private int top5Size;
	
	private List<? extends BaseAnalyticsApiInfo> statList;
	public BaseAnalyticsApiInfo(int appGrpId) {
		this.appGrpId = appGrpId;
	}

}
