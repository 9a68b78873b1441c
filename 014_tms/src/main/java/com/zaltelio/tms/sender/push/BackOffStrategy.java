package com.zaltelio.tms.sender.push;

/**
 * Retry counter for reconnects: at most the given number of tries, sleeping between failures.
 */
public class BackOffStrategy {

	private int retriesLeft;
	private final long sleepMs;

	public BackOffStrategy(int retries, long sleepMs) {
		this.retriesLeft = retries;
		this.sleepMs = sleepMs;
	}

	public boolean shouldRetry() {
		return retriesLeft > 0;
	}

	public void doNotRetry() {
		retriesLeft = 0;
	}

	/**
	 * For example, with 3 retries the first two errors sleep, and the third ends retrying without
	 * sleeping.
	 */
	public void errorOccured() {
		retriesLeft--;
		if (!shouldRetry()) {
			return;
		}
		try {
			Thread.sleep(sleepMs);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			retriesLeft = 0;
		}
	}
}
