package com.zaltelio.tms.mapper.info;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One key/value pair read by a KEY_VALUE mapping query (QUERY_TYPE 70): the odd column is the
 * key, the even column its value.
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class KeyValueInfo {
    /**
     * Plain holder; Lombok gives accessors, and equality compares both fields.
     */
    private String keys;
    private String values;
}
