package com.zaltelio.tms.mapper.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bytes given to it as Base64 to the stream beneath, in lines of at most the given
 * length (76 by default) ended by CRLF. flush() writes out the last partial group with padding.
 */
public class BASE64EncodeOutputStream extends FilterOutputStream {

	private static final byte[] CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	private final int lineLength;
	private final byte[] group = new byte[3];
	private int groupSize = 0;
	private int column = 0;

	public BASE64EncodeOutputStream(OutputStream out) {
		this(out, 76);
	}

	public BASE64EncodeOutputStream(OutputStream out, int lineLength) {
		super(out);
		// Rounded down to a multiple of 4 so breaks fall between groups: 78 gives 76. A result of
		// 0 or less turns breaks off.
		this.lineLength = lineLength - lineLength % 4;
	}

	@Override
	public void write(int b) throws IOException {
		group[groupSize++] = (byte) b;
		if (groupSize == 3) {
			encodeGroup();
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
		// Padding is written here, so flushing before the last byte leaves '=' inside the output.
		if (groupSize > 0) {
			encodeGroup();
		}
		out.flush();
	}

	private void encodeGroup() throws IOException {
		// The break is written before the next group, so the output never ends with CRLF.
		if (lineLength > 0 && column >= lineLength) {
			out.write('\r');
			out.write('\n');
			column = 0;
		}
		int b0 = group[0] & 0xff;
		int b1 = groupSize > 1 ? group[1] & 0xff : 0;
		int b2 = groupSize > 2 ? group[2] & 0xff : 0;
		out.write(CHARS[b0 >> 2]);
		out.write(CHARS[((b0 & 0x03) << 4) | (b1 >> 4)]);
		// One byte left gives two characters and "==", two bytes give three and "=": 'M' (0x4D)
		// gives "TQ==".
		out.write(groupSize > 1 ? CHARS[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
		out.write(groupSize > 2 ? CHARS[b2 & 0x3f] : '=');
		column += 4;
		groupSize = 0;
	}
}
