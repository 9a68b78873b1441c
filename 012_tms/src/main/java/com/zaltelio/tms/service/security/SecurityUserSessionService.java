/*
 * Declares one method that yields the current user's TmsUserSession, and TmsUserSessionService
 * implements it.
 */
package com.zaltelio.tms.service.security;

import com.zaltelio.tms.model.vo.TmsUserSession;

public interface SecurityUserSessionService {

	public TmsUserSession getUserSession();
}
