/*
 * Carries one campaign's details as plain string fields, with Lombok-generated accessors.
 */
package com.zaltelio.tms.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TmsCampInfo {
    private String campId;
    private String campName;
    private String campType;
    private String campDesc;
    private String channelType;
    private String deptId;
    /**
     * Dates are held as strings, so no format or ordering is checked here.
     */
    private String startDate;
	private String endDate;
	private String period;
	private String modyDate;
	private String regDate;
	private String regId;
    private String delFlag;

}
