/*
 * Adds eight device fields to TlistVo, filled through the package-private constructor or Lombok's
 * builder; Jackson maps each field to the upper-case JSON key named on it.
 */
package com.zaltelio.tms.trans.repository.model.redis;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@Builder
@ToString(callSuper = true)
@EqualsAndHashCode
public class PuTlistVo extends TlistVo {

    private static final long serialVersionUID = 1L;

    /**
     * Assigns each argument to the field of the same name.
     */
    PuTlistVo(long device_id, String device, String tms_m_token, String noti_flag, String uuid, String bmkt_flag, long app_grp_id, long app_id) {
        this.device_id = device_id;
        this.device = device;
        this.tms_m_token = tms_m_token;
        this.noti_flag = noti_flag;
        this.uuid = uuid;
        this.bmkt_flag = bmkt_flag;
        this.app_grp_id = app_grp_id;
        this.app_id = app_id;
    }


    @JsonProperty("DEVICE_ID")
    private long device_id;

    @JsonProperty("DEVICE")
    private String device;

    @JsonProperty("TMS_M_TOKEN")
    private String tms_m_token;

    @JsonProperty("NOTI_FLAG")
    private String noti_flag;

    @JsonProperty("UUID")
    private String uuid;

    @JsonProperty("BMKT_FLAG")
    private String bmkt_flag;

    @JsonProperty("APP_GRP_ID")
    private long app_grp_id;

    @JsonProperty("APP_ID")
    private long app_id;
}
