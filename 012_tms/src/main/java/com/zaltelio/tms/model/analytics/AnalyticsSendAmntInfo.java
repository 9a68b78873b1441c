/*
 * Holds one row of message-send analytics: strings identifying the campaign, message and channel,
 * raw counts for sends, deliveries, failures, opens and clicks, and percentage rates derived from
 * those counts. The rate fields stay at 0.0 until work() is called after the counts are set, and
 * toString prints every field, computed rates included.
 */
package com.zaltelio.tms.model.analytics;

import com.zaltelio.tms.common.util.CalculateUtils;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class AnalyticsSendAmntInfo {
	private String gubun;

    private String date;
    private String deptId;
    private String regId;
    private String campId;
    private String msgId;
    private String msgGroupName;
    private String channelType;
    private String postId;
    private String msgType;
    private String msgTypeSeq;
    private String msgName;
    
	private long msgCnt;
    private long pushedCnt;     // 전송요청수
    private long deliveredCnt;  // 성공수
    private long failCnt;       // 실패수
    private long openCnt;       // 열람수
    private long clickCnt;      // 클릭 건수
    
	public double deliveredRate;  // 성공률(%)
	public double failRate;  // 실패율(%)
	public double openRate;  // 열람률(%)
	public double clickRate;  // 클릭률(%)
	public double clickRatePerOpen; //열람당클릭률(%)

	private long switchedCnt; 			// 대체문자  발송건수
    private long switchedDeliveredCnt; 	// 대체문자  성공수
    private long switchedFailCnt; 		// 대체문자  실패수
    
    public double switchedDeliveredRate; 	// 대체문자  성공률
    public double switchedFailRate; 		// 대체문자  실패율
    
    
    private String kakaoType;
	
	/**
	 * Fills each rate from the counts through CalculateUtils.getPercentage. Delivery and failure
	 * rates are taken against pushedCnt, open and click rates against deliveredCnt, clicks per
	 * open against openCnt, and the substitute-message rates against switchedCnt. Run it again
	 * whenever a count changes.
	 */
	public void work() {
		setDeliveredRate(CalculateUtils.getPercentage(deliveredCnt, pushedCnt, 2));
		setFailRate(CalculateUtils.getPercentage(failCnt, pushedCnt, 2));
		setOpenRate(CalculateUtils.getPercentage(openCnt, deliveredCnt, 2));
		setClickRate(CalculateUtils.getPercentage(clickCnt, deliveredCnt, 2));
		setClickRatePerOpen(CalculateUtils.getPercentage(clickCnt, openCnt, 2));
		
		setSwitchedDeliveredRate(CalculateUtils.getPercentage(switchedDeliveredCnt, switchedCnt, 2));
		setSwitchedFailRate(CalculateUtils.getPercentage(switchedFailCnt, switchedCnt, 2));
	}

    /**
     * Replaces the Lombok-generated toString and prints each field reflectively on its own line.
     */
    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
        return tsb.toString();
    }
}
