package com.zaltelio.tms.manager.custom.stat;

import lombok.Data;

@Data
public class StatDataVO {
    //'|'-separated event types, O:open, C:click
    public String statType;
    //'|'-separated date types, H:hour, D:day, W:dayOfWeek, U:uniq
    public String dateType;
    //INSERT or UPDATE
    public String procType;
    
    public String channelType;

    /**
     * Set per pass by run(), not from the constructor.
     */
    public String eventType;
    public String dateValue;
    public long schdId;
    public long sendId;
    public long uniqOpenCnt;
    public long uniqClickCnt;
    public String openWorkday;
    public String openHour;
    public String clickWorkday;
    public String clickHour;
}
