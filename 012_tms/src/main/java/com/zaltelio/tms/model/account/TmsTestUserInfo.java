package com.zaltelio.tms.model.account;

import lombok.Data;

/**
 * Test recipient row (member e-mail and phone).
 */
@Data
public class TmsTestUserInfo {
    private String memberEmail;
    private String memberPhone;
    private String email;
    private String phone;
}
