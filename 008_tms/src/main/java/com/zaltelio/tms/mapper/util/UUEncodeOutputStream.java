package com.zaltelio.tms.mapper.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bytes given to it uuencoded to the stream beneath: lines of up to 45 bytes, each led
 * by its length character and ended by CRLF. flush() writes out the last partial line.
 */
public class UUEncodeOutputStream extends FilterOutputStream {

	/**
	 * 45 bytes make 60 characters, plus the length character and CRLF, per line.
	 */
	private final byte[] line = new byte[45];
	private int lineSize = 0;

	public UUEncodeOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public void write(int b) throws IOException {
		line[lineSize++] = (byte) b;
		if (lineSize == line.length) {
			encodeLine();
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++) {
			write(b[i]);
		}
	}

	@Override
	public void flush() throws IOException {
		if (lineSize > 0) {
			encodeLine();
		}
		out.flush();
	}

	private void encodeLine() throws IOException {
		out.write(encodeChar(lineSize));
		// A last group of one or two bytes is padded with zeros; the length character tells a
		// decoder how many bytes to keep.
		for (int i = 0; i < lineSize; i += 3) {
			int b0 = line[i] & 0xff;
			int b1 = i + 1 < lineSize ? line[i + 1] & 0xff : 0;
			int b2 = i + 2 < lineSize ? line[i + 2] & 0xff : 0;
			out.write(encodeChar(b0 >> 2));
			out.write(encodeChar(((b0 & 0x03) << 4) | (b1 >> 4)));
			out.write(encodeChar(((b1 & 0x0f) << 2) | (b2 >> 6)));
			out.write(encodeChar(b2 & 0x3f));
		}
		out.write('\r');
		out.write('\n');
		lineSize = 0;
	}

	private static int encodeChar(int c) {
		// Zero maps to '`' rather than space, so lines hold no spaces; other values give 33..95.
		return c == 0 ? '`' : c + 32;
	}
}
