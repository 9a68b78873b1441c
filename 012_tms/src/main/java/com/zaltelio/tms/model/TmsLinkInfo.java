package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Link row of a message (link code and URL), a MyBatis result bean.
 */
@Data
public class TmsLinkInfo {
}
