package com.zaltelio.tms.sender.biz.model;

import com.zaltelio.tms.sender.common.model.EnumModel;
import com.zaltelio.tms.util.date.DateUtil;

/**
 * Columns of a Kakao friendtalk row (no template; an image may be attached).
 * Each constant: table column, key of the target JSON, default value. getColumnList() keeps the
 * declaration order, which is the bind order of the senders' INSERT.
 */
public enum ImcBizFTColumn implements EnumModel {

    /**
     * Adding, removing or moving a constant changes getColumnList() and so the INSERT bind order.
     */
    STATUS("status", "STATUS", "1"),
    PRIORITY("priority", "PRIORITY", "S"),
    RESERVED_DATE("reserved_date", "RESERVED_DATE", "NOW"),
    SENDER_KEY("sender_key", "SENDER_KEY", ""),
    TMS_M_TARGET("phone_number", "TMS_M_TARGET", ""),
    CONTENT("message", "CONTENT", ""),
    ATTACHMENT_JSON("attachment_json", "ATTACHMENT_JSON", ""),
    /**
     * Key PUSH_IMG, but BizUtil takes the image from pinfo.getPushImg(), so every target of a
     * message gets the same image.
     */
    IMG_URL("img_url", "PUSH_IMG", ""),
    /**
     * etc1 to etc5 carry the same values as in the AT table, so the result writers read both
     * tables alike.
     */
    SCHD_ID("etc1", "SCHD_ID", ""),
    DOMAIN("etc2", "DOMAIN", ""),
    TMS_M_ID("etc3", "TMS_M_ID", ""),
    WORKDAY("etc4", "WORKDAY", ""),
    BIZ_YN("etc5", "BIZ_YN", "Y");

    private final String column;
    private final String key;
    private final String defaultValue;

    ImcBizFTColumn(String column, String key, String defaultValue) {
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
        ImcBizFTColumn[] values = values();
        String[] columns = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            columns[i] = values[i].getColumn();
        }
        return columns;
    }
}
