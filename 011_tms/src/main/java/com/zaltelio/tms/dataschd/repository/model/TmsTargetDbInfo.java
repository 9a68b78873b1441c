/*
 * Mutable data row whose Lombok @Data annotation generates accessors, equals, hashCode and
 * toString for these fields.
 */
package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

/**
 * <pre>
 * 기능설명    : Data Row Class
 * </pre>
 */
@Data
public class TmsTargetDbInfo {
    /**
     * Lombok keeps the upper-case field names, so accessors read getDB_ID or setDB_ID; int fields
     * default to 0 when unset.
     */
    private int DB_ID;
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
    private int DEPT_ID;
    /**
     * Both dates are held as unparsed strings.
     */
    private String REG_DATE;
    private String UPT_DATE;
}
