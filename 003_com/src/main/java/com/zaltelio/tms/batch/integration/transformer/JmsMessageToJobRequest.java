/*
 * Implements MessageToJobRequest over a JobRegistry given at construction; the conversion only
 * logs the incoming JobRequest and hands back null instead of a JobLaunchRequest.
 */
package com.zaltelio.tms.batch.integration.transformer;

import com.zaltelio.tms.mq.model.JobRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.configuration.JobRegistry;
import org.springframework.batch.integration.launch.JobLaunchRequest;

public class JmsMessageToJobRequest implements MessageToJobRequest {

    private static final Logger log = LoggerFactory.getLogger(JmsMessageToJobRequest.class);
    private JobRegistry jobRegistry;

    public JmsMessageToJobRequest(JobRegistry jobRegistry) {
        super();
        this.jobRegistry = jobRegistry;
    }

    /* (非 Javadoc)
     * @see com.zaltelio.tms.batch.integration.transformer.MessageToJobRequest#toRequest(com.zaltelio.tms.mq.model.JobRequest)
     */
    @Override
    public JobLaunchRequest toRequest(JobRequest request) {
        JobParametersBuilder jobParametersBuilder = new JobParametersBuilder();

         // A null request throws NullPointerException here, before anything is returned.
         log.info("toRequest :{}",request.toString());

        // Callers always get null back, so they must cope with having no launch request.
        return null;

    }

}
