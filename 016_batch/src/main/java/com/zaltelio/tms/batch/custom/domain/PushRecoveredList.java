package com.zaltelio.tms.batch.custom.domain;

import lombok.Data;

/**
 * One recovered push row (its ID) that the push recovery job reads and updates.
 */
@Data
public class PushRecoveredList {

    private String id;
}
