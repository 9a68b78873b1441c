/*
 * Empty marker type with no members; any meaning comes from where it is referenced.
 */
package com.zaltelio.tms.validation;

public interface UpdateGroup {
}
