/*
 * Holds Spring Batch JobBuilderFactory and StepBuilderFactory fields; the class declares no
 * methods and carries no stereotype annotation.
 */
package com.zaltelio.tms.manager.handler;

import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class StatJobHandler {
    @Autowired
    private JobBuilderFactory jobBuilderFactory;

    @Autowired
    private StepBuilderFactory stepBuilderFactory;
}
