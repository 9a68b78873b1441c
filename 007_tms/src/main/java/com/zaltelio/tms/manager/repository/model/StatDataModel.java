/*
 * Mutable holder of per-send counters in two prefixed groups, ct and mp, with Lombok-generated
 * setters that return this for chaining.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class StatDataModel {
    long sendId;
    long schdId;
    long ctInput;
    long ctOutput;
    long mpInput;
    long mpOutput;
    int ctCompleteCnt;
    int ctFailCnt;
    int ctCancleCnt;
    int mpCompleteCnt;
    int mpFailCnt;
    int mpCancleCnt;
}
