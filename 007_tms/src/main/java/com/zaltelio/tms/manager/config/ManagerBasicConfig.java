/*
 * Builds the tmsRestTemplate bean: a RestTemplate over an Apache HttpClient whose pool limits and
 * timeouts come from tms.manager.rest.* properties.
 */
package com.zaltelio.tms.manager.config;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class ManagerBasicConfig {

    /**
     * None of the four placeholders has a default, so startup fails if any property is missing.
     * Both timeouts are in milliseconds.
     */
    @Value("${tms.manager.rest.read.timeout}")
    private int restReadTimeout;

    @Value("${tms.manager.rest.connect.timeout}")
    private int restConnectTimeout;

    @Value("${tms.manager.rest.client.maxconntotal}")
    private int maxconntotal;

    @Value("${tms.manager.rest.client.maxconnperroute}")
    private int maxconnperroute;

    @Bean(name = "tmsRestTemplate")
    public RestTemplate restTemplate() {
        HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
        factory.setReadTimeout(restReadTimeout);
        factory.setConnectTimeout(restConnectTimeout);

        HttpClient httpClient = HttpClientBuilder.create()
                .setMaxConnTotal(maxconntotal)
                .setMaxConnPerRoute(maxconnperroute)
                .build();

        // The pool limits live on the HttpClient, while the timeouts set on the factory are
        // applied to each request it creates.
        factory.setHttpClient(httpClient);

        return new RestTemplate(factory);
    }

}
