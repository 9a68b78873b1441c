/*
 * Session-count statistics for one app group, covering all, new and returning users, with
 * TARGET_TABLE naming its table. getTop5Size always returns 0 here, whatever the inherited
 * top5Size field holds.
 */
package com.zaltelio.tms.model.analytics;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode(callSuper=false)
@Data
@NoArgsConstructor
@ToString
public class AnalyticsUserApiInfo extends BaseAnalyticsApiInfo {
	private static final long serialVersionUID = 4908859512321437282L;
	public static final String TARGET_TABLE = "TMS_APP_SESS_STAT";
	
	private int uqSessCnt; //전체사용자
	private int newSessCnt; //신규사용자
	private int rtSessCnt; //복귀사용자
	
	public AnalyticsUserApiInfo(int appGrpId) {
		super(appGrpId);
	}

	@Override
	public int getTop5Size() {
		return 0;
	}
}
