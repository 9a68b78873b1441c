/*
 * Target record variant that adds nothing to the base fields.
 */
package com.zaltelio.tms.send.repository.model;

public class TargetSmInfo extends TargetInfoVo {
}
