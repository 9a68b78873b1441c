package com.zaltelio.tms.exception;

import com.zaltelio.tms.common.constant.ApiStatus;

/**
 * An exception that is answered to an API caller as an ApiResponseForm with its own status
 * (see ApiResponseExceptionHandler).
 */
public interface ApiResponseDataProvider {

    /**
     * Status the handler writes into the ApiResponseForm it returns for this exception.
     */
    ApiStatus getApiStatus();
}
