/*
 * Extends Spring's SimpleMappingExceptionResolver only to log each exception it is asked to
 * resolve, first its message and then its full stack trace. It then delegates to the parent, which
 * picks an error view from its configured exception mappings or returns null when none applies.
 */
package com.zaltelio.tms.exception.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

public class NCFMappingExceptionResolver extends SimpleMappingExceptionResolver {

    private static final Logger log = LoggerFactory.getLogger(NCFMappingExceptionResolver.class);

    @Override
    public ModelAndView doResolveException(HttpServletRequest request,
            HttpServletResponse response, Object handler, Exception ex) {
        log.error("NCFMappingExceptionResolver {}", ex.getMessage());
        log.error("Exception", ex);

        return super.doResolveException(request, response, handler, ex);
    }
}
