/*
 * Lombok-generated accessors, equals, hashCode and toString over a nullable job execution id and
 * job instance id.
 */
package com.zaltelio.tms.batch.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class BatchJobExeRow {
    private Long jobExecutionId;
    private Long jobInstanceId;
}
