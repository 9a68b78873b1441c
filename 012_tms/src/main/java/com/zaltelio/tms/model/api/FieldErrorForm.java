package com.zaltelio.tms.model.api;

import lombok.Data;

/**
 * One field error of a request body or form that failed validation.
 */
@Data
public class FieldErrorForm {
    /**
     * resource names the checked object, and field the property that failed.
     */
    private String resource;
    private String field;
    private String message;
}
