/*
 * Names the kind of write a Destination is asked to do for a row.
 */
package com.zaltelio.tms.adaptor.trans.simple;

public enum  WriterOption {
    SELECT,
    INSERT,
    UPDATE,
    DELETE,
    ADD,
    SUB
}
