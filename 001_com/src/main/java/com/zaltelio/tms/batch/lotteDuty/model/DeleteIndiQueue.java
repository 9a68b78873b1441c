/*
 * Lombok data holder for one camp_id, with getCamp_id and setCamp_id.
 */
package com.zaltelio.tms.batch.lotteDuty.model;

import lombok.Data;

@Data
public class DeleteIndiQueue {
    private String camp_id;
}
