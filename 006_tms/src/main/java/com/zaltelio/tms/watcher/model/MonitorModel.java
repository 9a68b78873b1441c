/*
 * Lombok data holder pairing a status string with a prams string.
 */
package com.zaltelio.tms.watcher.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class MonitorModel {

    private String status;
    private String prams;


}
