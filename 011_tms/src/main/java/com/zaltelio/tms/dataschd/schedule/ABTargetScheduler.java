/*
 * Concrete ABTargetEventer that only forwards the publisher and defines the AB constant; it
 * schedules nothing itself.
 */
package com.zaltelio.tms.dataschd.schedule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;

@Deprecated
public class ABTargetScheduler extends ABTargetEventer {

    public static final String AB = "AB";

    @Autowired
    public ABTargetScheduler(final ApplicationEventPublisher publisher) {
        super(publisher);
    }

}
