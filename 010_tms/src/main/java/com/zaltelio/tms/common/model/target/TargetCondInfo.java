package com.zaltelio.tms.common.model.target;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Condition targeting settings: the apps and the session period that select app users.
 */
@Data
@Accessors(chain=true)
public class TargetCondInfo {

	/**
	 * The ints read 0 when unset. The session dates stay strings and are not parsed here.
	 */
	private int androidAppId;
	private int iOsAppId;
	private int appGrpId;
	private String sessionStartDate;
	private String sessionEndDate;
}
