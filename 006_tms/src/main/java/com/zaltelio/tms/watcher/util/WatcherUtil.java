package com.zaltelio.tms.watcher.util;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.zaltelio.tms.watcher.file.FileLocalReader;

public class WatcherUtil {

	/**
	 * The whole local file as UTF-8 text (as /watcher/file serves it).
	 */
	public static String fileRead(String path) throws FileNotFoundException, IOException {
		// A new FileLocalReader per call, so calls share no reader state.
		return new FileLocalReader().read(path);
	}
}
