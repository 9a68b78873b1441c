/*
 * Carries one target database's connection settings, character sets and registration details as a
 * Lombok bean of strings.
 */
package com.zaltelio.tms.repository.model;

import lombok.Data;

@Data
public class TmsTargetDbInfo {
    /**
     * Lombok derives accessors from these names as they stand, for example getDB_ID and setDB_ID.
     */
    private String DB_ID;
    private String DB_NAME;
    private String DB_DESC;

    private String DB_TYPE;
    private String DB_IP;
    private String DB_DRV;
    private String DB_URL;
    private String DB_USR;
    private String DB_PWD;
    private String DB_CHARSET_BASE;
    private String DB_CHARSET_IN;
    private String DB_CHARSET_OUT;

    private String DB_TEST_QUERY;
    private String REG_ID;
    private String DEPT_ID;
    private String REG_DATE;
    private String UPT_DATE;

}
