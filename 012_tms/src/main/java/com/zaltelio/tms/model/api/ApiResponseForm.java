package com.zaltelio.tms.model.api;

import lombok.Data;

/**
 * Body of an API error or result response: status code and name, HTTP status, message, request path
 * and any data (e.g. the field errors of a failed validation).
 */
@Data
public class ApiResponseForm {
    private int code;
    private String status;
    private String message;
    private String path;
    /**
     * Object, so this can hold a list of FieldErrorForm or any other result.
     */
    private Object data;
}
