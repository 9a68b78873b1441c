package com.zaltelio.tms.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FilterConfig {

  private final static Logger log = LoggerFactory.getLogger(FilterConfig.class);

  /**
   * Registers CORSFilter without URL patterns, so Spring Boot's default mapping applies it to
   * every request.
   */
  @Bean
  public FilterRegistrationBean getFilterRegistBean() {

    return new FilterRegistrationBean(new CORSFilter());
  }
}
