/*
 * Carries a send's sendId, schdId and workday string as a Lombok data holder.
 */
package com.zaltelio.tms.watcher.model;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class ScheduleInfo {

    public long sendId;
    public long schdId;
    public String workday;
}
