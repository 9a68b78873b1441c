/*
 * Lombok data holder for one batch step's job execution id, step name, commit, read, write and
 * retry counts, status and exit message.
 */
package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode
@ToString
public class TmsBatchStepExecution {
    private long JOB_EXECUTION_ID;
	private String STEP_NAME;
	private int COMMIT_COUNT;
	private int READ_COUNT;
	private int WRITE_COUNT;
	private int RETRY_COUNT;
	private String STATUS;
	private String EXIT_MESSAGE;
}
