package com.zaltelio.tms.sender.sms.model;

import com.zaltelio.tms.sender.common.model.EnumModel;
import com.zaltelio.tms.util.date.DateUtil;

/**
 * Columns of the Infobank SMS send table (sms.sms.tableName).
 * Each constant: table column, key of the target JSON, default value. getColumnList() keeps the
 * declaration order, which is the bind order of the senders' INSERT.
 */
public enum InfobankColumn implements EnumModel {

    /**
     * The request date is taken when getValue() is called, not when the enum loads.
     */
    REQ_DATE("req_date", "REQ_DATE", "NOW"),
    CONTENT("content", "CONTENT", ""),
    FROM_NUMBER("callback", "FROM_NUMBER", ""),
    BROADCAST_YN("broadcast_yn", "BROADCAST_YN", "N"),
    MSG_STATUS("msg_status", "MSG_STATUS", "1"),
    /**
     * "0" here, while the LMS/MMS table's SERVICE_TYPE defaults to "3".
     */
    SERVICE_TYPE("service_type", "SERVICE_TYPE", "0"),
    TMS_M_TARGET("recipient_num", "TMS_M_TARGET", ""),
    SCHD_ID("etc1", "SCHD_ID", ""),
    DOMAIN("etc2", "DOMAIN", ""),
    TMS_M_ID("etc3", "TMS_M_ID", ""),
    WORKDAY("etc4", "WORKDAY", ""),
    SMS_YN("etc5", "SMS_YN", "Y");

    private final String column;
    private final String key;
    private final String defaultValue;

    InfobankColumn(String column, String key, String defaultValue) {
        this.column = column;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Default value; the request date is the time of the call.
     */
    @Override
    public String getValue() {
        return "NOW".equals(defaultValue) ? DateUtil.getFullDate("yyyyMMddHHmmss") : defaultValue;
    }

    public static String[] getColumnList() {
        // A new array on each call.
        InfobankColumn[] values = values();
        String[] columns = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            columns[i] = values[i].getColumn();
        }
        return columns;
    }
}
