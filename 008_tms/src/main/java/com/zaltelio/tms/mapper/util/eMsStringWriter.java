/*
 * A Writer that appends all output to a StringBuffer, which also serves as its lock. Text is read
 * with toString or getBuffer, and reset clears it for reuse. flush does nothing, and close drops
 * the buffer, so writes fail until open supplies a new one.
 */
package com.zaltelio.tms.mapper.util;

import java.io.IOException;
import java.io.Writer;

public class eMsStringWriter extends Writer {
	
	private StringBuffer __INNER_WORK_BUFFER__ = null;
	
	public eMsStringWriter(){
		this(1024);
	}
	public eMsStringWriter(int size){
		__INNER_WORK_BUFFER__ = new StringBuffer(1024);
		this.lock = this.__INNER_WORK_BUFFER__;
	}
	
	/**
	 * Writes go into the caller's buffer, so the caller sees the text as it is written.
	 */
	public eMsStringWriter(StringBuffer buffer){
		__INNER_WORK_BUFFER__ = buffer;
		this.lock = this.__INNER_WORK_BUFFER__;
	}
	
	/**
	 * A fresh buffer is created only if none exists, such as after close.
	 */
	public void open(){
		if(__INNER_WORK_BUFFER__ == null){
			__INNER_WORK_BUFFER__ = new StringBuffer(1024);
		}
		// The lock is set again because the buffer may be new after close.
		this.lock = this.__INNER_WORK_BUFFER__;
	}
	
	
	public void write(String str) throws IOException {
		__INNER_WORK_BUFFER__.append(str);
	}
	
	
	public void write(int c){
		__INNER_WORK_BUFFER__.append((char)c);
	}
	
	public void write(char cbuf[], int off, int len){
		__INNER_WORK_BUFFER__.append(cbuf, off, len);
	}
	
	public void write(String str, int off, int len){
		__INNER_WORK_BUFFER__.append(str.substring(off, off + len));
	}
	
	
	public String toString() {
		return __INNER_WORK_BUFFER__.toString();
	}
	
	public StringBuffer getBuffer(){
		return __INNER_WORK_BUFFER__;
	}
	
	public void flush(){
		
	}
	public void close() throws IOException {
		__INNER_WORK_BUFFER__ = null;
	}
	
	/**
	 * Clears the text but keeps the buffer and lock, which lets exToString reuse one instance.
	 */
	public void reset(){
		__INNER_WORK_BUFFER__.setLength(0);
	}

}
