/*
 * Concrete Schedule with no fields of its own, given Lombok data methods.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;

@Data
public class BaseSchedule extends Schedule {
}
