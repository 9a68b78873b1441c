/*
 * Adds one validated string field to the fields inherited from TmsTargetTemp.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.hibernate.validator.constraints.Email;

@Data
@EqualsAndHashCode(callSuper=false)
public class TmsEmTargetTemp extends TmsTargetTemp {

	/**
	 * A malformed address yields the message "10"; a null value passes this check.
	 */
	@Email(message = "10")
	private String TMS_M_EMAIL;
}
