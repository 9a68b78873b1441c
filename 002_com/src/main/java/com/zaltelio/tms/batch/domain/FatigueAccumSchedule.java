/*
 * Schedule subtype carrying an int site id with chainable setters; equals and hashCode ignore
 * Schedule's inherited fields because callSuper is false.
 */
package com.zaltelio.tms.batch.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Setter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode(callSuper = false)
public class FatigueAccumSchedule extends Schedule {
    public static final String SITE_ID = "SITE_ID";

    @Getter
    protected int siteId;

}
