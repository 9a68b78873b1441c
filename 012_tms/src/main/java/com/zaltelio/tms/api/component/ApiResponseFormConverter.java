package com.zaltelio.tms.api.component;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Component;

import com.zaltelio.tms.common.constant.ApiStatus;
import com.zaltelio.tms.exception.ApiResponseDataProvider;
import com.zaltelio.tms.model.api.ApiResponseForm;

/**
 * Builds the ApiResponseForm bodies of the API exception handlers.
 */
@Component
public class ApiResponseFormConverter {

    /**
     * General form: code is the number of apiStatus's HTTP status and status is its constant name.
     * For example, ParamNotValid gives code 400 and status "ParamNotValid".
     */
    public ApiResponseForm makeApiResponseForm(HttpServletRequest request, ApiStatus apiStatus, String message,
            Object data) {
        ApiResponseForm form = new ApiResponseForm();
        form.setCode(apiStatus.getHttpStatus().value());
        form.setStatus(apiStatus.name());
        form.setMessage(message);
        // A null request leaves the path null instead of failing.
        form.setPath(request == null ? null : request.getRequestURI());
        form.setData(data);
        return form;
    }

    /** The form of an exception that names its own status; its message is the exception's. */
    public ApiResponseForm makeApiResponseForm(HttpServletRequest request, ApiResponseDataProvider provider) {
        // A provider that is not a Throwable gets a null message.
        String message = provider instanceof Throwable ? ((Throwable) provider).getMessage() : null;
        return makeApiResponseForm(request, provider.getApiStatus(), message, null);
    }
}
