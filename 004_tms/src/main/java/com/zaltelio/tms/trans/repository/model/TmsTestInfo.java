/*
 * Lombok @Data bean of a test send. Its upper-case field names are the property names that
 * BeanUtils copies by, as ObjectUtil.main shows.
 */
package com.zaltelio.tms.trans.repository.model;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class TmsTestInfo {

    private int TEST_ID;
    private int SEND_ID;
    private String JOB_STATUS;
    private String REG_ID;
    private int SITE_ID;
    private String CAMP_ID;
    private int CONTENT_ID;
    private int TRIGGER_ID;
    private int TARGET_ID;
    private String TARGET_TYPE;
    private int CHANNEL_ID;
    private String CHANNEL_TYPE;
    private int SEND_ADD_ID;
    private String ADD_WHERE_QUERY;
    private int DEPT_ID;
    private Timestamp REG_DATE;
    /**
     * Starts false. Because it is a boolean, Lombok names its getter isAB_YN.
     */
    private boolean AB_YN = false;

    /**
     * Holds the linked target query next to the column values.
     */
    private TmsTargetLinkQueryInfo targetLinkQueryInfo;
}
