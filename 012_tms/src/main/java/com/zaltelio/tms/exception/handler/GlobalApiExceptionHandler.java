/*
 * Maps exceptions thrown while handling controller requests into an ApiResponseForm returned as
 * the response body. Each @ExceptionHandler method logs the exception, picks an ApiStatus and a
 * message, and calls setStatusAndGetApiResponseForm, which copies the status's HTTP code onto the
 * response and lets ApiResponseFormConverter build the form. The two validation handlers also
 * attach a FieldErrorSimpleForm that lists at most ten field errors alongside the full error
 * count. Spring picks the handler whose declared exception type is closest to the thrown one, so
 * the Exception handler receives only what no other method matches.
 */
package com.zaltelio.tms.exception.handler;

import com.fasterxml.jackson.core.JsonParseException;
import com.zaltelio.tms.api.component.ApiResponseFormConverter;
import com.zaltelio.tms.common.constant.ApiStatus;
import com.zaltelio.tms.config.WebApiBean;
import com.zaltelio.tms.model.api.ApiResponseForm;
import com.zaltelio.tms.model.api.FieldErrorForm;
import com.zaltelio.tms.model.api.FieldErrorSimpleForm;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

@WebApiBean
@ControllerAdvice
public class GlobalApiExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalApiExceptionHandler.class);


    @Autowired
    ApiResponseFormConverter apiResponseFormConverter;


    private ApiResponseForm setStatusAndGetApiResponseForm(HttpServletRequest request,
            HttpServletResponse response, ApiStatus apiStatus, String message, Object data) {
        response.setStatus(apiStatus.getHttpStatus().value());
        return apiResponseFormConverter.makeApiResponseForm(request, apiStatus, message, data);
    }

    /**
     * Copies every field error, in binding order, into a FieldErrorForm holding the object name,
     * the field and the default message; an empty binding result gives an empty list.
     */
    private ArrayList<FieldErrorForm> makeValidationErrorData(BindingResult bindingResult) {
        // add failed valid message
        List<FieldError> fieldErrors = bindingResult.getFieldErrors();
        ArrayList<FieldErrorForm> fieldErrorResources = new ArrayList<>();
        for (FieldError fieldError : fieldErrors) {
            FieldErrorForm fieldErrorResource = new FieldErrorForm();
            fieldErrorResource.setResource(fieldError.getObjectName());
            fieldErrorResource.setField(fieldError.getField());
            fieldErrorResource.setMessage(fieldError.getDefaultMessage());
            fieldErrorResources.add(fieldErrorResource);
        }
        return fieldErrorResources;
    }

    /**
     * Caps the listed errors at ten while errorCount still reports the full total; e.g. 13 field
     * errors yield a 10-slot summarize array holding errors 0 to 9 with errorCount 13, and zero
     * errors yield an empty array with count 0.
     */
    private FieldErrorSimpleForm makeValidationErrorSummaryData(BindingResult bindingResult) {
        // add failed valid message
        List<FieldError> fieldErrors = bindingResult.getFieldErrors();

        FieldErrorSimpleForm additionMsg = new FieldErrorSimpleForm();
        int errorCount = bindingResult.getFieldErrorCount();

        int msgCount = Math.min(10, errorCount);

        FieldErrorForm[] fieldErrorResources = new FieldErrorForm[msgCount];
        // Although the loop fills from the last index down, error i still lands in slot i, so the
        // array keeps the order of getFieldErrors.
        for (int i = msgCount - 1; i >= 0; i--) {
            FieldError fieldError = fieldErrors.get(i);
            FieldErrorForm fieldErrorResource = new FieldErrorForm();
            fieldErrorResource.setResource(fieldError.getObjectName());
            fieldErrorResource.setField(fieldError.getField());
            fieldErrorResource.setMessage(fieldError.getDefaultMessage());
            fieldErrorResources[i] = fieldErrorResource;
        }
        additionMsg.setSummarize(fieldErrorResources);
        additionMsg.setErrorCount(bindingResult.getFieldErrorCount());
        return additionMsg;
    }


    @ExceptionHandler(value = HttpRequestMethodNotSupportedException.class)
    public @ResponseBody ApiResponseForm handleNotSupportMethodException(HttpServletRequest request,
            HttpServletResponse response, HttpRequestMethodNotSupportedException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response,
                ApiStatus.RequestMethodNotSupported, "method type not supported", null);
    }

    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    public @ResponseBody ApiResponseForm handleValidException(HttpServletRequest request,
            HttpServletResponse response, MethodArgumentNotValidException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);

        FieldErrorSimpleForm filedErrorMsg = makeValidationErrorSummaryData(e.getBindingResult());
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.ParamNotValid,
                "method argument not valid", filedErrorMsg);
    }

    /**
     * Binding request parameters onto an object fails with this type; it gets the same status and
     * summary as argument validation, differing only in the message.
     */
    @ExceptionHandler(value = BindException.class)
    public @ResponseBody ApiResponseForm handleBindException(HttpServletRequest request,
            HttpServletResponse response, BindException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);

        FieldErrorSimpleForm filedErrorMsg = makeValidationErrorSummaryData(e.getBindingResult());
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.ParamNotValid,
                "param not valid", filedErrorMsg);
    }

    /**
     * JSON syntax errors and the general unreadable-body case below both map to JsonParseError
     * with the same message; the two methods are overloads told apart by exception type.
     */
    @ExceptionHandler(value = JsonParseException.class)
    public @ResponseBody ApiResponseForm handleJsonParseException(HttpServletRequest request,
            HttpServletResponse response, JsonParseException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.JsonParseError,
                "param not valid", null);
    }

    @ExceptionHandler(value = HttpMessageNotReadableException.class)
    public @ResponseBody ApiResponseForm handleJsonParseException(HttpServletRequest request,
            HttpServletResponse response, HttpMessageNotReadableException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.JsonParseError,
                "param not valid", null);
    }

    /**
     * Covers binding problems reported at the servlet level, such as a missing required parameter
     * or header.
     */
    @ExceptionHandler(value = ServletRequestBindingException.class)
    public @ResponseBody ApiResponseForm handleCustomException(HttpServletRequest request,
            HttpServletResponse response, ServletRequestBindingException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.NotReadableRequest,
                "servlet request bind error", null);
    }

    /**
     * Raised when the request's Content-Type has no matching reader, answered with
     * ContentTypeError.
     */
    @ExceptionHandler(value = HttpMediaTypeNotSupportedException.class)
    public @ResponseBody ApiResponseForm handleAllException(HttpServletRequest request,
            HttpServletResponse response, HttpMediaTypeNotSupportedException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.ContentTypeError,
                "media type not supported", null);
    }

    /**
     * A malformed URL is treated as a bad parameter and shares ParamNotValid with the validation
     * handlers.
     */
    @ExceptionHandler(value = MalformedURLException.class)
    public @ResponseBody ApiResponseForm handleAllException(HttpServletRequest request,
            HttpServletResponse response, MalformedURLException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.ParamNotValid,
                "param not valid", null);
    }

    /**
     * An AccessDeniedException reaching the controller layer is answered with AccessDenied and an
     * empty message.
     */
    @ExceptionHandler(value = AccessDeniedException.class)
    public @ResponseBody ApiResponseForm handleAllException(HttpServletRequest request,
            HttpServletResponse response, AccessDeniedException e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.AccessDenied, "", null);
    }

    /**
     * This is the fallback for any exception that has no more specific handler above; it answers
     * with ServerError and an empty message.
     */
    @ExceptionHandler(value = Exception.class)
    public @ResponseBody ApiResponseForm handleAllException(HttpServletRequest request,
            HttpServletResponse response, Exception e) {
        log.error("GlobalApiExceptionHandler e : {}", e);
        return setStatusAndGetApiResponseForm(request, response, ApiStatus.ServerError, "", null);
    }
}
