/*
 * Carries a test recipient's e-mail and phone, in both member and plain forms, each annotated with
 * DecryptAndMasking.
 */
package com.zaltelio.tms.model.account;

import com.zaltelio.tms.convert.bind.DecryptAndMasking;

import lombok.Data;

/**
 * Test recipient row (member e-mail and phone).
 */
@Data
public class TmsTestUserInfo {
    @DecryptAndMasking
    private String memberEmail;
    @DecryptAndMasking
    private String memberPhone;
    @DecryptAndMasking
    private String email;
    @DecryptAndMasking
    private String phone;
}
