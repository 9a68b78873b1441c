/*
 * One resend recipient row, with a back-reference to its owning TmsResendInfo.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
public class TmsResendTarget {
    private long ID;
    private int RESEND_ID;
    private String TMS_M_EMAIL;
    private String TMS_M_PHONE;
    private String TMS_M_TOKEN;
    private String REG_DATE;
    private String UPT_DATE;

    /**
     * Excluded because TmsResendInfo's generated methods include its target list, so they would
     * recurse.
     */
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private TmsResendInfo tmsResendInfo; // 양방향 매핑에 의한 many to one 참조 객체
}
