package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Fatigue limit row of a site and channel (day and month limits).
 */
@Data
public class FatigueInfo {
}
