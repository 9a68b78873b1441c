/*
 * One link in an alert chain that handles a message and sets its successor.
 */
package com.zaltelio.tms.util.log.logback;

public interface ErrorLevelProcessor {

    public void processing(String message);

    public ErrorLevelProcessor addProcessor(ErrorLevelProcessor errorLevelProcessor);

}
