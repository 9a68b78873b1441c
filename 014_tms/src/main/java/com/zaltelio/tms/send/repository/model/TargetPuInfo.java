/*
 * Target record variant that adds a targetField, noted as PU-only.
 */
package com.zaltelio.tms.send.repository.model;

public class TargetPuInfo extends TargetInfoVo {
    //PU쪽에서만 사용
    private String targetField;
}
