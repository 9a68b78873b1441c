package com.zaltelio.tms.mapper.util;

import java.io.ByteArrayOutputStream;

/**
 * Pool of reusable byte output streams; getInstance hands out a pooled stream when one is
 * queued, otherwise a new one. Callers reset a pooled stream before use.
 */
public class eMsByteArrayOutputStream extends ByteArrayOutputStream {

	private static final int MAX_CONTAIN_SIZE = 10;

	/**
	 * At most 10 streams are kept; further recycled ones are dropped and left to garbage
	 * collection.
	 */
	private static final FIFOBuffer INNER_CONTAINER = new FIFOBuffer(MAX_CONTAIN_SIZE);

	public eMsByteArrayOutputStream() {
		// Starts at 512 bytes and grows as written.
		super(512);
	}

	public static eMsByteArrayOutputStream getInstance() {
		Object returnValue = INNER_CONTAINER.pop();
		if (returnValue == null) {
			return new eMsByteArrayOutputStream();
		}
		return (eMsByteArrayOutputStream) returnValue;
	}

	/**
	 * A null stream is ignored, so callers may recycle in finally blocks.
	 */
	public static void recycleInstance(eMsByteArrayOutputStream tmp) {
		if (tmp == null) {
			return;
		}
		// Reset keeps the grown buffer but drops the content. The former holder must not use the
		// stream after recycling it, since getInstance may hand it out again.
		tmp.reset();
		INNER_CONTAINER.push(tmp);
	}
}
