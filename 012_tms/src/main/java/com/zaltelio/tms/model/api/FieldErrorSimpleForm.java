package com.zaltelio.tms.model.api;

import lombok.Data;

/**
 * API 에러 메시지 Form
 */
@Data
public class FieldErrorSimpleForm {
	public int errorCount;
	public FieldErrorForm[] summarize;
}
