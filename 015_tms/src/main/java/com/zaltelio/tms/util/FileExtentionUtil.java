/*
 * Decides from the file name alone whether a file is a target. The text after the last dot,
 * lower-cased, must be txt, csv or dat.
 */
package com.zaltelio.tms.util;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Tells whether a file may be a target file (delimited text).
 */
@Component
public class FileExtentionUtil {

	private static final List<String> TARGETING_EXTENTIONS = Arrays.asList("txt", "csv", "dat");

	public boolean isTargetingFileExtention(String fullPathFileName) {
		if (fullPathFileName == null || fullPathFileName.lastIndexOf('.') < 0) {
			return false;
		}
		// For example, "/in/list.CSV" gives "csv" and true, while "/in/a.b/list" gives "b/list"
		// and false, because the last dot can lie in a folder name.
		String extention = fullPathFileName.substring(fullPathFileName.lastIndexOf('.') + 1).toLowerCase();
		return TARGETING_EXTENTIONS.contains(extention);
	}
}
