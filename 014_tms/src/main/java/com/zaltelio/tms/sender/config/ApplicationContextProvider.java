package com.zaltelio.tms.sender.config;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring context for classes that are not beans.
 */
@Component("applicationContextProvider")
public class ApplicationContextProvider implements ApplicationContextAware {

	/**
	 * Set when Spring creates this bean and null before that. ApnsConfiguration checks for null
	 * and falls back to its defaults.
	 */
	private static ApplicationContext applicationContext;

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	@Override
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}
}
