package com.zaltelio.tms.model.automation;

import lombok.Data;

/**
 * Search form of the automation send results (work day, schedule seq, result type, export columns).
 */
@Data
public class AutoSendResultSearchForm {
    private String[] columnList;
    private String seqNo;
    private String type;
    /**
     * Spelled workday here, unlike workDay in the other beans, so request binding needs this
     * spelling.
     */
    private String workday;
}
