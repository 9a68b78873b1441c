/*
 * Adds eleven string fields to PinfoVo through Lombok accessors; three start with defaults, so an
 * instance whose fields are never set carries "N", "N" and "-1".
 */
package com.zaltelio.tms.trans.repository.model.redis;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString(callSuper = true)
@EqualsAndHashCode
public class PuPinfoVo extends PinfoVo {
    private String MULTI_DEVICE_YN = "N";
    private String DIVIDE_SEND_USE_YN = "N";
    private String DIVIDE_MINUTE = "-1";
    private String PUSH_FLAG;
    private String SMS_FLAG;
    private String AUTO_BLOCK_START;
    private String AUTO_BLOCK_END;
    private String PUSH_MSG;
    private String PUSH_TYPE;
    private String PUSH_VALUE;
    private String PUSH_IMG;

}
