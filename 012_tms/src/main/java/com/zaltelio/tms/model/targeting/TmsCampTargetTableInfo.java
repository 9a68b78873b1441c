package com.zaltelio.tms.model.targeting;

import lombok.Data;

/**
 * Target table row of a campaign (MyBatis result bean).
 */
@Data
public class TmsCampTargetTableInfo {
}
