/*
 * Holds a date range and search settings (condition, word, key, extra conditions, count) for a
 * query, with Lombok generating accessors, equals, hashCode and toString.
 */
package com.zaltelio.tms.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class PeriodInfo implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4229510277643321845L;

    private String startDate;
    private String endDate;
    private String searchCond;
    private String searchWord;
    /**
     * Starts at zero, and the no-argument constructor leaves it at zero.
     */
    private int searchKey = 0;
    private String searchCond1;
    private String searchCond2;
    private int searchCnt;

    public PeriodInfo() {

    }

    /**
     * Leaves searchCond1, searchCond2 and searchCnt unset, so they stay null or zero.
     */
    public PeriodInfo(String startDate, String endDate, String searchCond, String searchWord, int searchKey) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.searchCond = searchCond;
        this.searchWord = searchWord;
        this.searchKey = searchKey;
    }
}
