/*
 * Lets controller methods declare a TmsUserSession parameter that is filled from the current
 * Spring Security authentication. Spring asks supportsParameter first and then calls
 * resolveArgument only for parameter types it accepted.
 */
package com.zaltelio.tms.support;

import com.zaltelio.tms.model.vo.TmsUser;
import com.zaltelio.tms.model.vo.TmsUserSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.MethodParameter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * Resolves TmsUserSession arguments from the current authentication
 */
public class TmsUserSessionArgumentResolver implements HandlerMethodArgumentResolver {
    /**
     * Used only for the debug trace of the principal.
     */
    private static final Logger log = LoggerFactory.getLogger(TmsUserSessionArgumentResolver.class);

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {

        // Reads the authentication bound to the current thread's security context, which is null
        // when none is set.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        final TmsUser tmsUser;
        if (authentication != null) {
            if (log.isDebugEnabled()) {
                log.debug("authentication.getPrincipal() : " + authentication.getPrincipal());
            }
            
            // A principal of any other type, such as an anonymous string principal, yields a null
            // user rather than a cast failure.
            if (authentication.getPrincipal() instanceof TmsUser) {
            	tmsUser = (TmsUser) authentication.getPrincipal();            	
            } else {
            	tmsUser = null;
            }
        } else {
            tmsUser = null;
        }
        
        // A session object is always returned, even with a null user, so handlers receive a
        // non-null argument and must check the user inside.
        return new TmsUserSession(tmsUser);
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Also matches subtypes of TmsUserSession.
        return TmsUserSession.class.isAssignableFrom(parameter.getParameterType());
    }
}
