/*
 * Holds four string identifiers; Lombok gives each a getter and setter, and equals, hashCode and
 * toString cover all four fields.
 */
package com.zaltelio.tms.batch.lotteDuty.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class DeleteQueue {
    @Getter @Setter private String camp_id;
    @Getter @Setter private String exec_no;
    @Getter @Setter private String cell_node_id;
    @Getter @Setter private String chnl_node_id;
}
