/*
 * Holds one resend target's contact columns plus a reference to its owning TmsResendInfo, with
 * Lombok-generated accessors.
 */
package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

@Data
public class TmsResendTarget {

    private long ID;
    private int RESEND_ID;
    private String TMS_M_EMAIL;
    private String TMS_M_PHONE;
    private String TMS_M_TOKEN;
    private String REG_DATE;
    private String UPT_DATE;

    private TmsResendInfo tmsResendInfo;
}
