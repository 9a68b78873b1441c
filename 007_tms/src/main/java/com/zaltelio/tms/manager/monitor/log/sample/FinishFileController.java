/*
 * Contract for acting on a finished source file, given a destination directory.
 */
package com.zaltelio.tms.manager.monitor.log.sample;

import java.io.File;

public interface FinishFileController {
    public void finish(File srcFile, File destDir);
}
