/*
 * Holds one resend record's columns as Lombok-generated accessors, equality and hashing. It also
 * holds a list of TmsResendTarget entries that addResendTarget creates on first use and then
 * appends to.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.ObjectUtils;

import lombok.Data;

@Data
public class TmsResendInfo {

    private int RESEND_ID;
    private int SCHD_ID;
    private int SEND_ID;
    private int SEND_LIST_ID;
    private String WORKDAY;
    private String JOB_STATUS;
    private String CHANNEL_TYPE;
    private String TMS_M_ID;
    private String MAP_FILE_SAVE_YN;
    private String MAP_FILE_PATH;
    private String MAP_FILE_IP;
    private String TMS_M_EMAIL;
    private String TMS_M_PHONE;
    private String TMS_M_TOKEN;
    private String ETC;
    private String REG_ID;
    private String REG_DATE;
    private String UPT_DATE;

    private List<TmsResendTarget> tmsResendTargets;

    public void addResendTarget(TmsResendTarget tmsResendTarget) {
        // A null or empty list is replaced with a new ArrayList, so the first add works even when
        // no list was ever set.
        if (ObjectUtils.isEmpty(tmsResendTargets)) {
            tmsResendTargets = new ArrayList<>();
        }

        tmsResendTargets.add(tmsResendTarget);
    }
}
