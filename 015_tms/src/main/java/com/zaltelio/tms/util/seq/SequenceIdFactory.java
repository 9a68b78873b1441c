package com.zaltelio.tms.util.seq;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sequence maker: a started factory fills a buffer of sequences ahead of use in its own thread;
 * seq() takes from the buffer and makes one on the spot when the buffer is empty.
 * The buffer is shared by all factories of the JVM.
 */
public abstract class SequenceIdFactory implements Runnable {

	/**
	 * At most 1000 sequences are made ahead.
	 */
	private static final int BUFFER_LIMIT = 1000;

	private static final BlockingQueue<String> BUFFER = new LinkedBlockingQueue<String>(BUFFER_LIMIT);

	private static volatile SequenceIdFactory current;

	protected String KEY;

	public SequenceIdFactory(String key) {
		// A null key is kept as "".
		this.KEY = key == null ? "" : key;
	}

	/**
	 * fills the buffer in a thread of its own
	 */
	public void start() {
		// The last started factory is the one that makes sequences when the buffer is empty.
		current = this;
		Thread thread = new Thread(this, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * fills the buffer up to its limit; one filler at a time and no taker meanwhile, so the buffer holds the
	 * sequences in the order they were made
	 */
	@Override
	public void run() {
		// A direct run() takes the role only when no factory has it yet.
		if (current == null) {
			current = this;
		}
		synchronized (BUFFER) {
			// offer answers false once the buffer is full. The lock is held for the whole fill, so
			// seq() waits, for up to 1000 createSequence calls.
			while (BUFFER.offer(createSequence())) {
				// until the buffer is full
			}
		}
	}

	/**
	 * the next sequence
	 */
	public static String seq() {
		synchronized (BUFFER) {
			String sequence = BUFFER.poll();
			if (sequence != null) {
				return sequence;
			}
			// Needs a factory that has been started or run; otherwise current is null.
			return current.createSequence();
		}
	}

	/**
	 * the next sequence after the given key
	 */
	public String seq(String addKey) {
		// The key goes first; a null key becomes the text null.
		return addKey + seq();
	}

	/**
	 * number of sequences made ahead
	 */
	public static int bufferSize() {
		return BUFFER.size();
	}

	protected abstract String createSequence();
}
