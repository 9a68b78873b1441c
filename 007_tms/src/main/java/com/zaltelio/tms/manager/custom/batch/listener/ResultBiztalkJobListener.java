/*
 * Holds the lock.manager.result.ka lock for the duration of a Biztalk result job. beforeJob locks
 * it and keeps the controller in a field. afterJob asks the context for a controller on the same
 * key, then unlocks and closes it. Neither override calls super, so the base class's start and end
 * log lines are not written for this channel.
 */
package com.zaltelio.tms.manager.custom.batch.listener;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;

import org.springframework.batch.core.JobExecution;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ResultBiztalkJobListener extends ResultJobListener{

    @Autowired
    private LockContexter contexter;

    private LockController lockController = null;

    @Override
    protected String getChannelName() {
        return "Biztalk";
    }

    @Override
    public void afterJob(JobExecution jobExecution) {
        LockController lockController = contexter.lock("lock.manager.result.ka");
        if (lockController != null) {
            lockController.unLock();
            lockController.close();
        }
    }

    @Override
    public void beforeJob(JobExecution jobExecution) {
        lockController = contexter.lock("lock.manager.result.ka");
        lockController.lock();
    }
}
