/*
 * Lombok data holder for a batch job execution id and its instance id. Setters return the object
 * for chaining.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BatchJobExeModel {

    long jobExecutionId;
    long jobInstanceId;

}
