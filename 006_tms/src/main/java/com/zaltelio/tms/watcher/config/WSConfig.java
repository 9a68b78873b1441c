package com.zaltelio.tms.watcher.config;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.web.client.RestTemplate;

/**
 * Web service clients of the WATCHER: the RestTemplate that calls the mapper (content real view)
 * and the ObjectMapper that writes its requests, built as Spring Boot's own.
 */
@Configuration
public class WSConfig {

	@Bean(name = "tmsRestTemplate")
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}

	@Bean(name = "tmsObjectMapper")
	public ObjectMapper objectMapper(Jackson2ObjectMapperBuilder builder) {
		// Built from Boot's builder, so spring.jackson.* properties apply to this mapper.
		return builder.build();
	}
}
