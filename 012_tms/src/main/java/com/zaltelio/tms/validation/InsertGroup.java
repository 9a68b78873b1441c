package com.zaltelio.tms.validation;

/**
 * 그룹 Validation(insert)
 */

public interface InsertGroup {
}
