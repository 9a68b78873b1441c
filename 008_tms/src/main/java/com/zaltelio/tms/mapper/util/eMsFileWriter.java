/*
 * A PrintWriter that encodes text with a chosen charset, or eMsLocale.FILE_SYSTEM_OUT_CHAR_SET by
 * default, onto a stream or a file. A file is truncated unless append is set. The println
 * overrides flush after each line so text reaches the stream at once, and close logs failures
 * instead of throwing them.
 */
package com.zaltelio.tms.mapper.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class eMsFileWriter extends PrintWriter {
	
	private static final Logger log = LoggerFactory.getLogger(eMsFileWriter.class);
	
	public eMsFileWriter(OutputStream out, String charset) throws IOException {
		// An unknown charset name makes OutputStreamWriter throw UnsupportedEncodingException,
		// which is an IOException.
		super(new OutputStreamWriter(out, charset));
	}

	public eMsFileWriter(OutputStream out) throws IOException {
		this(out, eMsLocale.FILE_SYSTEM_OUT_CHAR_SET);
	}

	public eMsFileWriter(String fileName, boolean append, String charset) throws IOException {
		this(new FileOutputStream(fileName, append), charset);
	}

	public eMsFileWriter(String fileName) throws IOException {
		this(fileName, false, eMsLocale.FILE_SYSTEM_OUT_CHAR_SET);
	}

	public eMsFileWriter(String fileName, boolean append) throws IOException {
		this(fileName, append, eMsLocale.FILE_SYSTEM_OUT_CHAR_SET);
	}

	public eMsFileWriter(String fileName, String charset) throws IOException {
		this(fileName, false, charset);
	}

	public void println() {
		super.println();
		flush();
	}

	public void println(String text) {
		super.println(text);
		flush();
	}


	
	public void close(){
		try{
			super.close();
		}catch(Exception e){
			log.error(e.getMessage());
		}
	}
	/**
	 * Opening or writing failures are caught and logged, not rethrown, so callers never receive
	 * the declared IOException. Try-with-resources closes the writer.
	 */
	public static final void putLocalFile(String fileName, String content, String charset) throws IOException{
		try(eMsFileWriter writer = new eMsFileWriter(fileName, charset)){
			writer.print(content);
			writer.flush();
		}catch(Exception e){
			log.error("writer error", e);
		}
	}
}
