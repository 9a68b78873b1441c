package com.zaltelio.tms.manager.monitor.log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a file line by line from a start position and hands each line, with the byte position it
 * starts at, to its {@link FileTailerListener}. At the end of the file it waits the delay and goes
 * on while the file keeps growing; once it stops growing the last partial line is handed on and
 * the listener is told that the end of the file was reached.
 */
public class FileTailer {

	private static final Logger log = LoggerFactory.getLogger(FileTailer.class);

	private final File file;

	private final FileTailerListener listener;

	private final long delayMillis;

	private long readPosition = 0L;

	/**
	 * Volatile so a stop() from another thread ends the read loop.
	 */
	private volatile boolean run = true;

	public FileTailer(File file, FileTailerListener listener, long delayMillis) {
		this.file = file;
		this.listener = listener;
		this.delayMillis = delayMillis;
		// Called last, so the listener sees every field set and may call setReadPosition before
		// reading starts.
		listener.init(this);
	}

	public File getFile() {
		return file;
	}

	public boolean getRun() {
		return run;
	}

	public void stop() {
		run = false;
	}

	public void setReadPosition(long readPosition) {
		this.readPosition = readPosition;
	}

	/**
	 * Reads on the calling thread until the file stops growing or stop() is called.
	 */
	public void readingFileLine() {
		if (!file.exists()) {
			listener.fileNotFound();
			stop();
			return;
		}

		// A file shorter than the saved position counts as rotated; reading restarts at 0.
		if (readPosition > file.length()) {
			listener.fileRotated();
			readPosition = 0L;
		}

		try (FileInputStream fileIn = new FileInputStream(file)) {
			// Positioned before buffering, so the buffer's first fill starts there.
			fileIn.getChannel().position(readPosition);
			BufferedInputStream reader = new BufferedInputStream(fileIn);

			ByteArrayOutputStream lineBytes = new ByteArrayOutputStream();
			long position = readPosition;
			long lineStart = position;
			long lastLength = file.length();

			while (run) {
				int b = reader.read();
				if (b == -1) {
					Thread.sleep(delayMillis);
					long length = file.length();
					if (length > lastLength) {
						lastLength = length;
						continue;
					}
					if (lineBytes.size() > 0) {
						listener.handle(lineBytes.toString(), lineStart);
						lineBytes.reset();
						lineStart = position;
					}
					if (run) {
						listener.endOfFileReached();
					}
					break;
				}

				// Positions count bytes; a line keeps any '\r' and is decoded in the platform
				// charset.
				position++;
				if (b == '\n') {
					listener.handle(lineBytes.toString(), lineStart);
					lineBytes.reset();
					lineStart = position;
				} else {
					lineBytes.write(b);
				}
			}
			// Resumes at the first line not yet handed on, so a line cut off by stop() is read
			// again whole.
			readPosition = lineStart;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			listener.handle(e);
		} catch (Exception e) {
			log.error("file[{}] tail error", file, e);
			listener.handle(e);
		} finally {
			// After any return run stays false, so a further call reads nothing.
			run = false;
		}
	}
}
