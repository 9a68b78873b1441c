/*
 * Carries three text keys, workDay, seqNo and channelType, with plain getters and setters and no
 * validation.
 */
package com.zaltelio.tms.model.vo;

/**
 * There is no equals or hashCode, so two instances with the same values are still distinct in sets
 * and maps.
 */
public class AutomationExcelReportVo {

    private String workDay;
    private String seqNo;
    private String channelType;


    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }


}
