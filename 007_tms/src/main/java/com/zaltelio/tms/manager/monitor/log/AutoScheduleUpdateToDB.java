/*
 * Annotation with no elements and no @Retention, so it keeps the default CLASS retention.
 */
package com.zaltelio.tms.manager.monitor.log;

public @interface AutoScheduleUpdateToDB {


}
