/*
 * Maps each message channel to a two-letter column code and a default value, exposed through the
 * EnumModel getters.
 */
package com.zaltelio.tms.sender.handler.model;

import com.zaltelio.tms.sender.common.model.EnumModel;

/**
 * 채널 유형 정보
 */
public enum ChannelTypeInfo implements EnumModel {

    EMAIL("EM", "mail"),
    SMS("SM", "sms"),
    BIZ("KA", "biz"),
    PUSH("PU", "push");

    private String column;
    private String defaultValue;

    ChannelTypeInfo(String column, String defaultValue) {
        this.column = column;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getColumn() {
        return column;
    }

    @Override
    public String getValue() {
        return defaultValue;
    }

    @Override
    public String getKey() {
        // The key is the constant name, for example EMAIL, rather than its column code EM.
        return this.name();
    }
}
