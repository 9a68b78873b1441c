/*
 * Callback contract receiving a processed file together with its backup file.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;

public interface FinishFileController {

	public void finish(File file, File backupFile);
}
