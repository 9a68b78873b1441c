package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Common code row (MyBatis result bean).
 */
@Data
public class TmsCodeInfo {
}
