package com.zaltelio.tms.util.seq;

/**
 * Sequences from a time based id: the current time in milliseconds times 1000 plus a counter, so
 * each id of the JVM is larger than the one before.
 */
public abstract class TimeBasedSequenceIdFactory extends SequenceIdFactory {

	private static long lastId;

	public TimeBasedSequenceIdFactory(String key) {
		super(key);
	}

	/**
	 * the sequence text of an id
	 */
	public abstract String sequence(long id);

	@Override
	protected String createSequence() {
		return sequence(nextId());
	}

	/**
	 * Class lock: lastId is shared by every factory, so ids stay unique and rising across all of
	 * them.
	 */
	private static synchronized long nextId() {
		long id = System.currentTimeMillis() * 1000;
		// A clock that stands still or goes back continues from lastId: two calls at 5 ms give
		// 5000, then 5001.
		lastId = id > lastId ? id : lastId + 1;
		return lastId;
	}
}
