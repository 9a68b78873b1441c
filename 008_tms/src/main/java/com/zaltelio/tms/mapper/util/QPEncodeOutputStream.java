package com.zaltelio.tms.mapper.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bytes given to it as quoted-printable to the stream beneath: printable ASCII other
 * than '=' as is, every other byte as =XX; CRLF line breaks are kept, longer lines get soft
 * breaks ("=" CRLF) at the given line length (76 by default).
 */
public class QPEncodeOutputStream extends FilterOutputStream {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private final int lineLength;
	private int column = 0;
	/**
	 * A CR is held until the next byte shows whether it begins a CRLF.
	 */
	private boolean pendingCr = false;

	public QPEncodeOutputStream(OutputStream out) {
		this(out, 76);
	}

	public QPEncodeOutputStream(OutputStream out, int lineLength) {
		super(out);
		this.lineLength = lineLength;
	}

	@Override
	public void write(int b) throws IOException {
		b &= 0xff;
		if (pendingCr) {
			pendingCr = false;
			// CRLF passes through as a hard line break and restarts the column count.
			if (b == '\n') {
				out.write('\r');
				out.write('\n');
				column = 0;
				return;
			}
			// A CR not followed by LF is written as =0D.
			encoded('\r');
		}
		if (b == '\r') {
			pendingCr = true;
		} else if (b > 32 && b < 127 && b != '=') {
			plain(b);
		} else {
			encoded(b);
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
		// A CR still pending at the end of the data goes out as =0D.
		if (pendingCr) {
			pendingCr = false;
			encoded('\r');
		}
		out.flush();
	}

	private void plain(int b) throws IOException {
		softBreak(1);
		out.write(b);
		column++;
	}

	private void encoded(int b) throws IOException {
		softBreak(3);
		out.write('=');
		out.write(HEX[b >> 4]);
		out.write(HEX[b & 0x0f]);
		column += 3;
	}

	private void softBreak(int width) throws IOException {
		// Room is kept for the soft break's '=': at 76 a line holds at most 75 characters plus
		// '='. An =XX is never split.
		if (column + width > lineLength - 1) {
			out.write('=');
			out.write('\r');
			out.write('\n');
			column = 0;
		}
	}
}
