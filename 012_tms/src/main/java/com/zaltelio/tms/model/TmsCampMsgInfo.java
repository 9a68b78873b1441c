package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Campaign message row (TMS_CAMP_MSG_INFO) as read by the targeting services.
 */
@Data
public class TmsCampMsgInfo {
    /**
     * Flags are held as String, so a row without one leaves null here.
     */
    private String abTestYn;
    private String mktYn;
}
