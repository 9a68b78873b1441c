package com.zaltelio.tms.model.form;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Lombok generates getters, setters returning this for chaining, and equals/hashCode over every
 * field, so a form mutated after being used as a map or set key will no longer be found.
 */
@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class MsgManagerForm {
    private String msgId;   // 메시지_ID
    private String campId;	// 캠페인_ID
    /**
     * Primitive ints default to zero when unset, so an absent value cannot be told apart from an
     * explicit zero.
     */
    private int siteId;	// 사이트_ID
    private int appGrpId;	// APP_GRUOP_ID
    private String channelType;	// 채널_TYPE
    private String msgName;	// 메세지_NAME
    private String msgType;	// 메세지_ID TYPE
    private String budget;	// 발송 예산(budget)사용여부
    private String abTestYn;	// A/B Test사용 여부
    private int abTestCount;	// A/B Test 건수(Count)
    private int abTestInterval;	// A/B Test 간격(Interval)
    private int abTestRate;	// A/B Test발송비율
    private String abTestPriority;	// A/B Test발송 Priority
    private String regId;	// 등록_ID
    private String regDate;	// 등록일시
    private String uptDate;	// 수정일시
}
