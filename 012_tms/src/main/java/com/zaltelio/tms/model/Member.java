package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Member row (MyBatis result bean).
 */
@Data
public class Member {
}
