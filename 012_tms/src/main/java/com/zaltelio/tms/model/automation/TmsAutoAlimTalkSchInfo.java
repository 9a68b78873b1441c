/*
 * Holds delivery statistics for one work day and sequence: target, pushed, delivered, opened,
 * clicked and failed counts, rate strings, a channel type and switched figures, with chained
 * Lombok accessors and a Gson JSON form.
 */
package com.zaltelio.tms.model.automation;

import com.google.gson.Gson;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class TmsAutoAlimTalkSchInfo {
    /**
     * Starts as an empty string, like seqNo, so Gson writes it as "" rather than dropping it; the
     * other String fields stay null until set.
     */
    public String workDay = "";

    public String seqNo = "";
    public int targetCnt;
    public int pushedCnt;
    public int deliveCnt;
    public int openCnt;
    public int clickCnt;
    public int failCnt;

    public String pushedPer;
    public String delivePer;
    public String failPer;
    public String openPer;
    public String clickPer;
    public String channelType;

    String switchedDeliveredCnt;
    String switchedFailCnt;
    String switchedDeliveredRate;
    String switchedFailRate;

    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
