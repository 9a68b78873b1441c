package com.zaltelio.tms.common.constant;

import org.springframework.http.HttpStatus;

/**
 * Result status of an API call and the HTTP status it is answered with.
 */
public enum ApiStatus {
    /**
     * Several constants share BAD_REQUEST, so the constant name is what tells them apart in the
     * response. Renaming one changes the status text clients see.
     */
    Success(HttpStatus.OK),
    RequestMethodNotSupported(HttpStatus.METHOD_NOT_ALLOWED),
    ParamNotValid(HttpStatus.BAD_REQUEST),
    JsonParseError(HttpStatus.BAD_REQUEST),
    NotReadableRequest(HttpStatus.BAD_REQUEST),
    ContentTypeError(HttpStatus.UNSUPPORTED_MEDIA_TYPE),
    AccessDenied(HttpStatus.FORBIDDEN),
    ServerError(HttpStatus.INTERNAL_SERVER_ERROR);

    private final HttpStatus httpStatus;

    ApiStatus(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }
}
