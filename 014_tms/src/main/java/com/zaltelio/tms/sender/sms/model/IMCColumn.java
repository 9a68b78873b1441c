package com.zaltelio.tms.sender.sms.model;

import com.zaltelio.tms.sender.common.model.EnumModel;
import com.zaltelio.tms.util.date.DateUtil;

/**
 * Columns of the IMC SMS/LMS/MMS send table (sms.sms.tableName); its agent moves rows to the IMC MT log table with etc1 = schdId|sendId and etc3 = memberId|memberIdSeq|targetSeq.
 * Each constant: table column, key of the target JSON, default value. getColumnList() keeps the
 * declaration order, which is the bind order of the senders' INSERT.
 */
public enum IMCColumn implements EnumModel {

    /**
     * REG_DATE fills the reserved_date column and takes the call time through getValue().
     */
    REG_DATE("reserved_date", "REG_DATE", "NOW"),
    MT_TYPE("mt_type", "MT_TYPE", "SM"),
    STATUS("status", "STATUS", "1"),
    PRIORITY("priority", "PRIORITY", "S"),
    CONTENT("message", "CONTENT", ""),
    FROM_NUMBER("callback", "FROM_NUMBER", ""),
    TMS_M_TARGET("phone_number", "TMS_M_TARGET", ""),
    SCHD_ID("etc1", "SCHD_ID", ""),
    DOMAIN("etc2", "DOMAIN", ""),
    MEMBER_ID("etc3", "TMS_M_ID", ""),
    WORKDAY("etc4", "WORKDAY", ""),
    SMS_YN("etc5", "SMS_YN", "Y"),
    SUBJECT("title", "SUBJECT", ""),
    ATTACH_1("attach_file_01", "ATTACH_1", ""),
    ATTACH_2("attach_file_02", "ATTACH_2", ""),
    ATTACH_3("attach_file_03", "ATTACH_3", ""),
    /**
     * Adding or moving a constant changes getColumnList(), and so changes the INSERT's column
     * order and bind order together.
     */
    MKT_YN("ad_flag", "MKT_YN", "N");

    private final String column;
    private final String key;
    private final String defaultValue;

    IMCColumn(String column, String key, String defaultValue) {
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
        // Only the "NOW" marker is replaced, by the current time as 14 digits. Every other default
        // is returned as is.
        return "NOW".equals(defaultValue) ? DateUtil.getFullDate("yyyyMMddHHmmss") : defaultValue;
    }

    public static String[] getColumnList() {
        // A new array on each call, so callers may change it.
        IMCColumn[] values = values();
        String[] columns = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            columns[i] = values[i].getColumn();
        }
        return columns;
    }
}
