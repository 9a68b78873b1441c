/*
 * Spring Batch flow decider that branches on the current day of the month. On the 1st it returns
 * EXECUTE_TRUE so the flow can run the monthly send-count update; on any other day it returns
 * EXECUTE_FALSE.
 */
package com.zaltelio.tms.batch.job.decision;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

public class UserFatigueMonthYNDecider implements JobExecutionDecider {
    private static Logger logger = LoggerFactory.getLogger(UserFatigueMonthYNDecider.class);

    @Override
    public FlowExecutionStatus decide(JobExecution jobExecution, StepExecution stepExecution){
        // Calendar.getInstance uses the JVM default time zone, so the day boundary follows the
        // server clock.
        Calendar cal = Calendar.getInstance();
        int date = cal.get(Calendar.DAY_OF_MONTH);

        if(date == 1){
            logger.info("EXECUTE UPDATE TMS_USER_FATIGUE SEND_CNT_MONTH");
            return new FlowExecutionStatus("EXECUTE_TRUE");
        }else{
            logger.info("DO NOT EXECUTE UPDATE TMS_USER_FATIGUE SEND_CNT_MONTH");
            return new FlowExecutionStatus("EXECUTE_FALSE");
        }
    }
}
