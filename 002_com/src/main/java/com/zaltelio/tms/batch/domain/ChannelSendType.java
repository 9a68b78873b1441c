/*
 * Enumerates channel send types, each carrying a code string identical to its constant name, and
 * maps a code string back to its constant.
 */
package com.zaltelio.tms.batch.domain;

public enum ChannelSendType {

    AUTO("AUTO"),
    CAMP("CAMP"),
    UNKNOWN("UNKNOWN");

    ChannelSendType(String code) {
        this.code = code;
    }

    private String code;

    public String getCode() {
        return this.code;
    }

    /**
     * Scans every constant in order; a null, unmatched or differently-cased code throws
     * IllegalArgumentException rather than returning UNKNOWN.
     */
    public static ChannelSendType valueOfCode(String code) throws IllegalArgumentException {
        for (ChannelSendType eCode : ChannelSendType.values()) {
            if (eCode.getCode().equals(code)) {
                return eCode;
            }
        }
        throw new IllegalArgumentException("No enum constant " + code);
    }
}
