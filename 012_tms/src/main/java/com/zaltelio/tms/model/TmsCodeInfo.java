package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Common code row (MyBatis result bean).
 */
@Data
public class TmsCodeInfo {
    private String codeGroup;
    /**
     * code1 to code4 carry the CODE1..CODE4 columns that CommonCodeService names.
     */
    private String code1;
    private String code2;
    private String code3;
    private String code4;
    private String codeName;
}
