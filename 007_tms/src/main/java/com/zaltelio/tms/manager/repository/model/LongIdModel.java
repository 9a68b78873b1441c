package com.zaltelio.tms.manager.repository.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One row id read by the clean readers and handed back to the matching delete or update
 * statement.
 */
@Data
@Accessors(chain = true)
public class LongIdModel {

    /**
     * Primitive, so an id that was never set reads 0, never null.
     */
    long id;

}
