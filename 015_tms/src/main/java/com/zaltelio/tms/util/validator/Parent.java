/*
 * Bean with Lombok-generated accessors whose fields carry Bean Validation constraints. SEND_ID
 * allows at most 18 integer digits and no fraction.
 */
package com.zaltelio.tms.util.validator;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Digits;

import lombok.Data;

@Data
public class Parent {
    @NotNull
    private long TARGET_TEMP_ID;
    @NotNull
    private int GRP_SEQ;
    @NotNull
    @Digits(integer = 18, fraction = 0)
    private long SEND_ID;
}
