/*
 * Adds public fromEmail and contentType to PInfoVo; the generated equality ignores inherited
 * fields.
 */
package com.zaltelio.tms.send.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = false)
public class SmPInfoVo extends PInfoVo{
	public String fromEmail;
	public String contentType;

}
