/*
 * Builds a TmsUserSession from the TmsUser principal held in the current SecurityContext.
 */
package com.zaltelio.tms.service.security;

import com.zaltelio.tms.model.vo.TmsUser;
import com.zaltelio.tms.model.vo.TmsUserSession;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class TmsUserSessionService implements SecurityUserSessionService {

	
	/**
	 * This needs an authenticated context whose principal is a TmsUser, as
	 * TmsAuthenticationProvider returns, because otherwise the getAuthentication() chain or the
	 * cast fails.
	 */
	public TmsUserSession getUserSession() {
		TmsUser user = (TmsUser)SecurityContextHolder
				.getContext()
				.getAuthentication()
				.getPrincipal();
		return new TmsUserSession(user);
	} 
	
}
