package com.zaltelio.tms.sender.biz.model;

import com.zaltelio.tms.sender.common.model.EnumModel;
import com.zaltelio.tms.util.date.DateUtil;

/**
 * Columns of the IMC Kakao alimtalk send table (biz.AT.tableName); its agent moves rows to the IMC AT log table with etc1 = schdId|sendId and etc3 = memberId|memberIdSeq|targetSeq.
 * Each constant: table column, key of the target JSON, default value. getColumnList() keeps the
 * declaration order, which is the bind order of the senders' INSERT.
 */
public enum ImcBizATColumn implements EnumModel {

    /**
     * Adding, removing or moving a constant changes getColumnList() and so the INSERT bind order.
     */
    STATUS("status", "STATUS", "1"),
    PRIORITY("priority", "PRIORITY", "S"),
    /**
     * NOW is a marker that getValue turns into the current time; it is never written as is.
     */
    RESERVED_DATE("reserved_date", "RESERVED_DATE", "NOW"),
    SENDER_KEY("sender_key", "SENDER_KEY", ""),
    TMS_M_TARGET("phone_number", "TMS_M_TARGET", ""),
    TEMPLATE_CODE("template_code", "TEMPLATE_CODE", ""),
    CONTENT("message", "CONTENT", ""),
    ATTACHMENT_JSON("attachment_json", "ATTACHMENT_JSON", ""),
    RESEND_TYPE("resend_mt_type", "RESEND_TYPE", ""),
    /**
     * Key FROM_NUMBER, but BizUtil fills this column from pinfo.getFromNumber(), not from the
     * target JSON.
     */
    RESEND_CALLBACK("resend_mt_from", "FROM_NUMBER", ""),
    /**
     * BizUtil fills resend_mt_to from the TMS_M_TARGET key, the same value as phone_number.
     */
    TMS_M_PHONE("resend_mt_to", "TMS_M_PHONE", ""),
    SUBJECT("resend_mt_title", "SUBJECT", ""),
    RESEND_MT_MESSAGE_REUSE("resend_mt_message_reuse", "RESEND_MT_MESSAGE_REUSE", "Y"),
    RESEND_MT_MESSAGE("resend_mt_message", "RESEND_MT_MESSAGE", ""),
    SCHD_ID("etc1", "SCHD_ID", ""),
    DOMAIN("etc2", "DOMAIN", ""),
    TMS_M_ID("etc3", "TMS_M_ID", ""),
    WORKDAY("etc4", "WORKDAY", ""),
    BIZ_YN("etc5", "BIZ_YN", "Y");

    private final String column;
    private final String key;
    private final String defaultValue;

    ImcBizATColumn(String column, String key, String defaultValue) {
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
        // Formatted on each call, so every row gets the time it was built, as yyyyMMddHHmmss.
        return "NOW".equals(defaultValue) ? DateUtil.getFullDate("yyyyMMddHHmmss") : defaultValue;
    }

    public static String[] getColumnList() {
        ImcBizATColumn[] values = values();
        String[] columns = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            columns[i] = values[i].getColumn();
        }
        return columns;
    }
}
