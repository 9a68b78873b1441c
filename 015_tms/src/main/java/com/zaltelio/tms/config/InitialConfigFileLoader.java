/*
 * Registers application.yml as a property source, binds "tms"-prefixed properties, and supplies
 * the placeholder configurer that resolves ${...} values.
 */
package com.zaltelio.tms.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

/**
 * <pre>
 * Loads configuration info of
 * application.yml of the project.
 * </pre>
 * 
 */
@Configuration
@PropertySource(value = "classpath:application.yml")
@ConfigurationProperties(prefix = "tms")
public class InitialConfigFileLoader {

	/**
	 * Declared static because a PropertySourcesPlaceholderConfigurer is a BeanFactoryPostProcessor
	 * and must be created before this configuration class is instantiated.
	 */
	@Bean
	public static PropertySourcesPlaceholderConfigurer swaggerProperties() {
		PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
		// Leaves unresolvable placeholders as literal text instead of failing startup.
		configurer.setIgnoreUnresolvablePlaceholders(true);
		return configurer;
	}
}
