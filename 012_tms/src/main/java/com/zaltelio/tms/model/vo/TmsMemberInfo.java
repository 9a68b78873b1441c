/*
 * Holds one member's site, customer, contact, device and app-group values as strings; Lombok @Data
 * generates getters, setters, equals, hashCode and toString.
 */
package com.zaltelio.tms.model.vo;

import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.convert.bind.Masking;
import com.zaltelio.tms.convert.constant.MaskingType;

import lombok.Data;

@Data
public class TmsMemberInfo {
    private String siteId;
    private String custId;
    @Masking(type = MaskingType.NAME)
    private String custName;
    /**
     * Unlike custName, which is marked only for name masking, email and phone carry both the
     * encryption and the decrypt-and-masking markers.
     */
    @Encrypt @DecryptAndMasking
    private String custEmail;
    @Encrypt @DecryptAndMasking
    private String custPhone;
    private String appGrpId;
    private String lastDeviceId;
    private String token;
    private String appGrpName;
}
