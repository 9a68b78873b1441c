/*
 * Parent's fields plus an email property checked by @Email.
 */
package com.zaltelio.tms.util.validator;

import org.hibernate.validator.constraints.Email;

import lombok.Data;

@Data
public class Child extends Parent {
    @Email
    private String TMS_M_EMAIL;
}
