package com.zaltelio.tms.trans.repository.model;

import java.util.Map;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 타겟 수신 임시 테이블
 *
 *
 */
@Data
public class TmsTargetTemp {

    public static final String SUCCESS_CODE = "0000";

    /**
     * The message values serve as error codes when a constraint fails.
     */
    @NotNull(message = "01") // 실패 시 에러 코드
    private long TARGET_TEMP_ID;

    @NotNull(message = "02") // 실패 시 에러 코드
    private int GRP_SEQ;

    @NotNull(message = "03") // 실패 시 에러 코드
    @Max(value = 99999999999999999L, message = "04") // 실패 시 에러 코드
    private long SEND_ID;

    @NotNull(message = "05") // 실패 시 에러 코드
    private long TARGET_ID;

    @NotNull(message = "06") // 실패 시 에러 코드
    @Min(0)
    @Max(value = 9999999999999999L, message = "07") // 실패 시 에러 코드
    private String WORKDAY;

    @NotNull(message = "08") // 실패 시 에러 코드
    private String TMS_M_ID;

    @NotNull(message = "09") // 실패 시 에러 코드
    @Max(value = 9999999999999999L, message = "10") // 실패 시 에러 코드
    private long SCHD_ID;

    private String TMS_M_EMAIL;

    private String TMS_M_NAME;

    private String TMS_M_PHONE;

    private String DATA01;

    private String DATA02;

    private String DATA03;

    private String TMS_ETC;

    private String TARGET_FLAG;

    private Map<String, String> MAPPERS;

    private String REQ_DATE;

    /**
     * Starts as true and pairs with the default errCode "0000", so a record that no error code has
     * touched counts as valid.
     */
    private boolean successValidate = true;

    private String errCode = SUCCESS_CODE;
    private String errMsg;

    /**
     * Replaces the setter Lombok would generate, so the error code and the validation flag change
     * together. Only the exact code "0000" counts as success; any other code, or null, sets
     * successValidate to false.
     */
    public void setErrCode(String errCode) {
        this.errCode = errCode;
        this.successValidate = SUCCESS_CODE.equals(errCode);
    }

}
