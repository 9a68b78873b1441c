/*
 * Lombok-generated data holder for one send's delivery statistics: ids plus success, failure,
 * filter, open, click and receive counters, each counter starting at zero.
 */
package com.zaltelio.tms.manager.custom.repository.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class StatCustomModel {
    long sendId;
    long schdId;
    long successCnt = 0;
    long failCnt= 0;
    long filterCnt = 0;
    long openCnt = 0;
    long clickCnt = 0;
    long uniqOpenCnt = 0;
    long uniqClickCnt = 0;
    long receivedSuccessCnt = 0;
    long receivedFailCnt= 0;
    long sendListId;
}
