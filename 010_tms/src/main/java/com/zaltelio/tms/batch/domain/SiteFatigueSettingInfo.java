/*
 * Holds a site's daily and monthly fatigue limits, plus the keys under which those limits are
 * stored.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class SiteFatigueSettingInfo {

	public static final String KEY_FATIGUE_MONTH_LIMIT = "FATIGUE_MONTH_LIMIT";
	public static final String KEY_FATIGUE_DAY_LIMIT = "FATIGUE_DAY_LIMIT";
	int dayLimit;
	int monthLimit;
}
