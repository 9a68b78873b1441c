/*
 * Holds one automatic-send entry's schedule settings, message details and delivery counts as
 * public fields, with Lombok adding accessors and toString. getJson serializes the whole object
 * with Gson, and calculateDate splits periodDate into startDate and endDate once periodDate has
 * been set.
 */
package com.zaltelio.tms.model.vo;

import com.google.gson.Gson;
import com.zaltelio.tms.common.util.StringUtils;

import lombok.Data;
import lombok.ToString;

/**
 * 자동발송 오토빈
 */
@Data
@ToString
public class AutoListInfo {

    public String periodDate;
    public String startDate;
    public String endDate;
    /**
     * Fields preset to "" always appear in Gson output, while null ones such as periodDate are
     * left out by default.
     */
    public String useYn = "";
    public String cycleType = "";
    public String mailType = "";
    public String cycleDayValue = "";
    public String cycleWeekValue = "";
    public String cycleHourValue = "";
    public String cycleMinValue = "";
    public String channelType;
    public String codeName = "";
    public String regId;
    public String regDate;
    public String deptId;
    public String msgName;
    public String msgTypeSeq = "";
    public String msgType;
    public String chnUseYn = "";

    public int schCnt;
    public int cnt;
    public int pushedCnt;
    public int openCnt;
    public int successCnt;
    public int switchedCnt;
    public int switchedDeliveredRate;
    public int switchedFailedCnt;
    public int switchedFailedRate;
    public int attachedFileCnt;

    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // periodDate holds "start - end"; both parts are reduced to digits only
    public void calculateDate() {
        if (!StringUtils.isEmpty(periodDate)) {
            // Requires periodDate to be at least 10 characters long and to contain '-'; otherwise
            // substring throws.
            this.startDate = periodDate.substring(0, 10).replace("/", "").replace(" ", "");
            // Takes everything from the first '-' onward, so the dash itself is stripped here too.
            this.endDate = periodDate.substring(periodDate.indexOf("-"), periodDate.length()).replace("/", "").replace(" ", "").replace("-", "");
        }
    }

    /**
     * Prints a new instance, showing only the preset strings and the int counts at 0.
     */
    public static void main(String[] args){
        AutoListInfo a = new AutoListInfo();
        System.out.println(a.getJson());
    }
}
