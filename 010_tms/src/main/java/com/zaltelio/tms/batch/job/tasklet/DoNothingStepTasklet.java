/*
 * A Spring Batch tasklet that does no work and finishes at once, for flows that need a step which
 * succeeds with no side effects.
 */
package com.zaltelio.tms.batch.job.tasklet;

import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;

public class DoNothingStepTasklet implements Tasklet {

    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
        // It returns FINISHED on the first call, so the step runs exactly once.
        return RepeatStatus.FINISHED;
    }

}
