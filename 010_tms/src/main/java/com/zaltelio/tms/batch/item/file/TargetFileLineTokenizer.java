package com.zaltelio.tms.batch.item.file;

import java.util.ArrayList;
import java.util.List;

import org.springframework.batch.item.file.transform.DelimitedLineTokenizer;

/**
 * Splits a target file line and hands the header's k-th field the file column that the target's
 * column map (TARGET_FILE_IDX, e.g. "2|1|0") gives for k. Without a map the columns are taken in
 * header order.
 */
public class TargetFileLineTokenizer extends DelimitedLineTokenizer {

	private int[] fileIdx;

	public void setFileIdx(String fileIdx) {
		if (fileIdx == null || fileIdx.trim().isEmpty()) {
			this.fileIdx = null;
			return;
		}
		String[] idx = fileIdx.split("\\|");
		this.fileIdx = new int[idx.length];
		for (int i = 0; i < idx.length; i++) {
			// A part that is not a number throws NumberFormatException here, when the map is set,
			// not while reading lines.
			this.fileIdx[i] = Integer.parseInt(idx[i].trim());
		}
	}

	@Override
	protected List<String> doTokenize(String line) {
		List<String> tokens = super.doTokenize(line);
		if (fileIdx == null) {
			return tokens;
		}
		List<String> fields = new ArrayList<String>(fileIdx.length);
		for (int idx : fileIdx) {
			// An index outside the line gives an empty field instead of an error: map "0|5" on a
			// three-column line yields [col0, ""].
			fields.add(idx >= 0 && idx < tokens.size() ? tokens.get(idx) : "");
		}
		return fields;
	}
}
