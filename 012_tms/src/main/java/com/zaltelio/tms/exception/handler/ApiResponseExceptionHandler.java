/*
 * Turns exceptions that implement ApiResponseDataProvider into an ApiResponseForm body written
 * straight to the servlet response, with no view rendered. resolveException first sets the HTTP
 * status taken from the exception's ApiStatus and builds the form through
 * ApiResponseFormConverter. It then walks the request's accepted media types in quality order and,
 * for each one, the injected message converters, and writes with the first converter that can
 * handle the form's class. afterPropertiesSet requires the converter array to be present before
 * any exception arrives.
 */
package com.zaltelio.tms.exception.handler;

import com.zaltelio.tms.api.component.ApiResponseFormConverter;
import com.zaltelio.tms.exception.ApiResponseDataProvider;
import com.zaltelio.tms.model.api.ApiResponseForm;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.http.server.ServletServerHttpResponse;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.WebUtils;

public class ApiResponseExceptionHandler
        implements HandlerExceptionResolver, Ordered, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(ApiResponseExceptionHandler.class);
    /**
     * Integer.MIN_VALUE is the highest precedence under Spring's Ordered, so this resolver is
     * consulted before other HandlerExceptionResolvers unless setOrder changes it.
     */
    int order = Integer.MIN_VALUE;

    @Autowired
    private ApiResponseFormConverter apiResponseFormConverter;

    /**
     * The array is scanned in its own order, so when several converters can write the same media
     * type, the earliest one wins.
     */
    @Autowired
    private HttpMessageConverter<?>[] messageConverters = null;


    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response,
            Object handler, Exception ex) {
        // Returning null tells the DispatcherServlet that this resolver did not handle the
        // exception, so the next resolver in order gets it.
        if (!(ex instanceof ApiResponseDataProvider)) {
            return null;
        }

        log.error("api response exception", ex);
        List<MediaType> mediaTypes = null;
        Class<?> returnValueType = null;
        try {
            ApiResponseDataProvider apiException = (ApiResponseDataProvider) ex;
            // The status is set before any body is written, because once the converter writes, the
            // response may be committed and its status fixed.
            setStatus(request, response, apiException.getApiStatus().getHttpStatus());

            mediaTypes = getMediaType(request);
            ApiResponseForm responseForm = apiResponseFormConverter.makeApiResponseForm(request,
                    apiException);
            returnValueType = responseForm.getClass();

            // Media types form the outer loop so that the client's preferred type is tried against
            // every converter before a less preferred one; e.g. with Accept
            // "application/xml;q=0.5, application/json", JSON is tried first.
            for (MediaType mediaType : mediaTypes) {
                for (HttpMessageConverter converter : messageConverters) {
                    if (converter.canWrite(returnValueType, mediaType)) {
                        HttpOutputMessage outputMessage = new ServletServerHttpResponse(response);

                        converter.write(responseForm, mediaType, outputMessage);
                        // An empty ModelAndView marks the exception as handled with nothing to
                        // render, since the body is already written.
                        return new ModelAndView();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building or writing the body is logged and falls through to the
            // null return, so a later resolver may still handle the original exception.
            log.error("create exception response error {}", e);
        }

        log.info(
                "[AjaxResponseExceptionHandler resolveException method] Could not find HttpMessageConverter that supports return type {} and {}",
                returnValueType, mediaTypes);

        return null;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The field starts as null, so if neither autowiring nor setMessageConverters supplied it,
        // bean creation fails here rather than at the first exception.
        if (messageConverters == null) {
            throw new IllegalArgumentException("messageConverters not found");
        }
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }

    public void setMessageConverters(HttpMessageConverter<?>[] messageConverters) {
        this.messageConverters = messageConverters;
    }


    public void setStatus(HttpServletRequest request, HttpServletResponse response,
            HttpStatus status) {
        // Included requests are skipped because a servlet reached through an include cannot change
        // the outer response's status.
        if (!WebUtils.isIncludeRequest(request)) {
            response.setStatus(status.value());
        }
    }

    public List<MediaType> getMediaType(HttpServletRequest request) {
        // Media types accepted by the request, sorted by quality value.
        HttpInputMessage inputMessage = new ServletServerHttpRequest(request);
        // An absent Accept header yields an empty list here.
        List<MediaType> acceptedMediaTypes = inputMessage.getHeaders().getAccept();
        if (acceptedMediaTypes.isEmpty()) {
            // With no Accept header, any type is acceptable, so the first converter able to write
            // the form is used.
            acceptedMediaTypes = Collections.singletonList(MediaType.ALL);
        }
        // Sorts the list in place, putting higher q values first.
        MediaType.sortByQualityValue(acceptedMediaTypes);

        return acceptedMediaTypes;
    }
}
