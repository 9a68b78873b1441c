/*
 * Builds a Spring Batch flat file reader from a map of settings, turning each delimited line into
 * a map from configured column names to field texts. getReaderByMap first resolves the delimiter,
 * the charset and whether to skip a header line. It then works out which file field feeds each
 * name and wires a tokenizer, a field set mapper and a FlatFileItemReader together. The reader is
 * returned unopened, so it must be opened before reading.
 */
package com.zaltelio.tms.batch;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.util.charset.FileControlUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.file.FlatFileItemReader;
import org.springframework.batch.item.file.mapping.DefaultLineMapper;
import org.springframework.batch.item.file.mapping.FieldSetMapper;
import org.springframework.batch.item.file.transform.DelimitedLineTokenizer;
import org.springframework.batch.item.file.transform.FieldSet;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindException;

/**
 * Reader of a target file described by a map (PINFO or target link info): TARGET_FILE_NAME,
 * TARGET_FILE_ENCODING (detected when absent), TARGET_FILE_HEAD_FLAG (Y: first line skipped),
 * TARGET_FILE_DELIM (default |), MAPPING_HEADER (| separated column names) and TARGET_FILE_IDX
 * (| separated file column of each name; without MAPPING_HEADER: the | or , separated column
 * names in file order). Each line becomes a name to value map.
 */
@Component
public class FileReader<T> {

	private static final Logger log = LoggerFactory.getLogger(FileReader.class);

	private static final String DEFAULT_DELIMITER = "|";

	public ItemReader<HashMap<String, Object>> getReader(HashMap<String, Object> mapPINFO) throws Exception {
		return getReaderByMap(mapPINFO);
	}

	public ItemReader<HashMap<String, Object>> getReaderByMap(Map<String, Object> map) throws Exception {
		String fileName = text(map, Column.TARGET_FILE_NAME);
		String delimiter = text(map, Column.TARGET_FILE_DELIM);
		if (delimiter == null || delimiter.isEmpty()) {
			delimiter = DEFAULT_DELIMITER;
		}
		String charset = text(map, Column.TARGET_FILE_ENCODING);
		if (charset == null || charset.isEmpty()) {
			// The encoding falls back first to detection from the file itself, then to the JVM
			// default charset when detection gives nothing.
			charset = FileControlUtil.charsetFile(fileName);
		}
		if (charset == null || charset.isEmpty()) {
			charset = Charset.defaultCharset().name();
		}
		String header = text(map, Column.MAPPING_HEADER);
		String idx = text(map, Column.TARGET_FILE_IDX);
		// With MAPPING_HEADER "NAME|PHONE" and TARGET_FILE_IDX "2|0", NAME reads field 2 and PHONE
		// reads field 0. Without a header, TARGET_FILE_IDX "NAME,PHONE" becomes the names, and
		// each name reads the field at its own position.
		if (header == null || header.isEmpty()) {
			// no mapping header: TARGET_FILE_IDX names the file's columns in order
			header = idx == null ? "" : idx;
			idx = null;
		}
		// Names split on either | or , while indexes split only on |. An empty header gives one
		// empty name, which reads field 0.
		final String[] names = header.split("[|,]");
		final List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < names.length; i++) {
			names[i] = names[i].trim();
			indexes.add(i);
		}
		if (idx != null && !idx.isEmpty()) {
			String[] idxs = idx.split("[|]");
			// Indexes beyond the number of names are ignored, and names beyond the indexes keep
			// their own position. An index that is not a number throws NumberFormatException here.
			for (int i = 0; i < idxs.length && i < names.length; i++) {
				indexes.set(i, Integer.parseInt(idxs[i].trim()));
			}
		}

		DelimitedLineTokenizer tokenizer = new DelimitedLineTokenizer(delimiter);
		tokenizer.setStrict(false);

		DefaultLineMapper<HashMap<String, Object>> lineMapper = new DefaultLineMapper<HashMap<String, Object>>();
		lineMapper.setLineTokenizer(tokenizer);
		lineMapper.setFieldSetMapper(new FieldSetMapper<HashMap<String, Object>>() {
			@Override
			public HashMap<String, Object> mapFieldSet(FieldSet fieldSet) throws BindException {
				String[] values = fieldSet.getValues();
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < names.length; i++) {
					int column = indexes.get(i);
					// A negative index or one past the line's last field is left out of the row
					// rather than failing, so short lines give maps without those keys.
					if (column >= 0 && column < values.length) {
						row.put(names[i], values[column]);
					}
				}
				return row;
			}
		});

		FlatFileItemReader<HashMap<String, Object>> reader = new FlatFileItemReader<HashMap<String, Object>>();
		// Only "Y", in any case, skips the first line; any other value or a missing flag reads
		// from line one.
		if ("Y".equalsIgnoreCase(text(map, Column.TARGET_FILE_HEAD_FLAG))) {
			reader.setLinesToSkip(1);
		}
		reader.setResource(new FileSystemResource(fileName));
		reader.setEncoding(charset);
		reader.setLineMapper(lineMapper);
		// The name keys the reader's saved state in the execution context, so including the file
		// name keeps readers of different files apart.
		reader.setName("FileReader:" + fileName);
		log.info("target file reader file[{}] charset[{}] delimiter[{}] columns[{}]", fileName, charset, delimiter, header);
		return reader;
	}

	/**
	 * Returns null for a missing or null value and the String.valueOf form for any other value.
	 */
	private static String text(Map<String, Object> map, String key) {
		Object value = map.get(key);
		return value == null ? null : String.valueOf(value);
	}
}
