/*
 * Holds the lock.manager.result.sm lock for the duration of an SMS result job. It wraps the base
 * class's start and end logging. The lock is taken before the base start log, so it is held even
 * if that logging throws. afterJob unlocks only when the lock is held, swallows any error, and
 * then writes the base end log.
 */
package com.zaltelio.tms.manager.custom.batch.listener;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;

import org.springframework.batch.core.JobExecution;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResultSmsJobListener extends ResultJobListener{

    @Autowired
    private LockContexter contexter;

    private LockController lockController = null;

    @Override
    protected String getChannelName() {
        return "SMS";
    }

    @Override
    public void afterJob(JobExecution jobExecution) {
        try {
            if (lockController == null) {
                lockController = contexter.lock("lock.manager.result.sm");
            }
        // The isLocked check keeps afterJob from unlocking a lock this controller does not hold.
        if(lockController.isLocked()){
            lockController.unLock();
        }}catch(Exception e){
            e.printStackTrace();
        }finally{
        }
        super.afterJob(jobExecution);
    }

    @Override
    public void beforeJob(JobExecution jobExecution) {
        lockController = contexter.lock("lock.manager.result.sm");
        lockController.lock();
        super.beforeJob(jobExecution);
    }

}
