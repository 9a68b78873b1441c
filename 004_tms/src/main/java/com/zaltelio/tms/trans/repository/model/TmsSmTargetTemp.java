/*
 * Extends TmsTargetTemp with a mobile phone field that bean validation requires to be non-null.
 */
package com.zaltelio.tms.trans.repository.model;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Generated equals and hashCode ignore inherited fields, so only TMS_M_PHONE is compared.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmsSmTargetTemp extends TmsTargetTemp {
	@NotNull
	private String TMS_M_PHONE;
}
