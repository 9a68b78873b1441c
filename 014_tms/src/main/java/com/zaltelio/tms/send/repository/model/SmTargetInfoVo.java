/*
 * Adds no fields to TargetInfoVo; its generated equals compares no inherited fields.
 */
package com.zaltelio.tms.send.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = false)
public class SmTargetInfoVo extends TargetInfoVo {

}
