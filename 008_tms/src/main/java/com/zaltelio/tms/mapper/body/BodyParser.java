/*
 * Contract for a parsed message body: contents are loaded through setContents, optionally with a
 * name and original text, and convert fills them from two info objects and properties.
 */
package com.zaltelio.tms.mapper.body;

import java.util.Properties;

public abstract interface BodyParser
{
	
	public abstract void setContents(String contents) throws Exception;

	public abstract void setContents(String contents, String name, String original)
			throws Exception;

	// Convert parameter by user properties
	public abstract String convert(Object info1, Object info2,Properties prop) throws Exception;

	public abstract String getName();

	public abstract String getContents();
	
	public abstract String getOriginal();
}
