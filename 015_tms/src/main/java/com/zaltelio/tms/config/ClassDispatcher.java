package com.zaltelio.tms.config;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static holder of the application context, for classes that are no beans (enums such as
 * TmsBatchDataSourceManager, prototypes fetched by type). Being a BeanFactoryPostProcessor it is
 * made, and holds the context, before any ordinary bean.
 */
@Component
public class ClassDispatcher implements ApplicationContextAware, BeanFactoryPostProcessor {

	/**
	 * Static, so the last context set is the one every caller sees; null until
	 * setApplicationContext has run.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		// nothing to change: implemented only to be made early
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static Object getBean(String name) {
		// Usable only after the context is set; before that, applicationContext is null.
		return applicationContext.getBean(name);
	}
}
